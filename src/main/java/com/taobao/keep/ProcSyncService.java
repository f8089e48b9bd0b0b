/*
 * Runs a bound service whose binder comes from a sync adapter that does no work when a sync runs.
 * The first onCreate in the process builds the adapter under a static lock, and onBind hands it
 * out. Subclasses can act after creation by overriding onSyncInit.
 */
package com.taobao.keep;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Service exposing a no-op sync adapter; the single adapter instance is shared across service instances.
 */
public class ProcSyncService extends Service {

  private static final byte[] syncLock = new byte[0];
  private static SyncAdapter syncAdapter = null;

  private static class SyncAdapter extends AbstractThreadedSyncAdapter {
    public SyncAdapter(Context context, boolean autoInitialize) {
      super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
        ContentProviderClient provider, SyncResult syncResult) {

    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The lock stops two service instances created at the same time from each building an adapter,
    // so every instance shares the first one.
    synchronized (syncLock) {
      if (syncAdapter == null) {
        syncAdapter = new SyncAdapter(getApplicationContext(), true);
      }
    }
    onSyncInit();
  }

  protected void onSyncInit() {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return syncAdapter.getSyncAdapterBinder();
  }
}
