/*
 * Gives a content provider whose operations all do nothing. onCreate reports success, update and
 * delete report zero rows, insert and query return null, and getType returns an empty string, so
 * callers never receive data.
 */
package com.taobao.keep;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Empty provider that pairs with the sync adapter in {@link ProcSyncService}; it stores no data.
 */
public class ProcSyncProvider extends ContentProvider {

  @Override
  public boolean onCreate() {
    // Returning true marks the provider as started successfully.
    return true;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public String getType(Uri uri) {
    return "";
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    return null;
  }
}
