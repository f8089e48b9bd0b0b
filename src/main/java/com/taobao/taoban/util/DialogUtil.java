/*
 * Builds and shows the app's dialogs: a single-button alert, the upgrade prompt and the
 * network-error prompt. The upgrade prompt is kept in the package-visible static updateDialog, and
 * the upgrade button listeners dismiss it through this class, so showUpdateDialog must set it
 * before any of them runs. The network prompt is cached in networkDialog, so while one is showing,
 * later requests get that dialog back instead of a new one.
 */
package com.taobao.taoban.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.model.NewVersion;
import com.taobao.taoban.ui.dialog.BaseButtonDialog;

public class DialogUtil {
    private static DismissClickListener dismissListener = new DismissClickListener();
    private static SettingsDialogListener settingsListener = new SettingsDialogListener();

    public static void showAlert(Context context, String title, String content, DialogInterface.OnClickListener listener) {
        // Compares by identity with the context that TaobanApplication.getContext returns; when
        // they differ, it only logs a warning and shows nothing.
        if (context != TaobanApplication.getContext()) {
            Logger.warn("DialogUtil", "cur page changed by oldActivity=" + context + ",curActivity=" + TaobanApplication.getContext());
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (StringUtil.isNotBlank(title))
            builder.setTitle(title);
        if (StringUtil.isNotBlank(content))
            builder.setMessage(content);
        // A null listener is swapped for a no-op one, so the OK button still just closes the
        // alert.
        if (listener == null)
            listener = new NoOpClickListener();
        builder.setPositiveButton(R.string.ok, listener);
        builder.create().show();
    }

    static BaseButtonDialog updateDialog;

    public static void showUpdateDialog(final Context c, final NewVersion newVersion) {
        // newVersion must be non-null; nothing is shown unless it reports a new version.
        if (!newVersion.hasNewVersion) return;
        // Forced upgrade: the right button opens the download but leaves the dialog up, and the
        // left one exits the app. In both modes back press cannot cancel the dialog.
        if (newVersion.forceVersion) {
            updateDialog = new BaseButtonDialog(c, new UpgradeConfirmListener());
            updateDialog.setMessage(newVersion.updateMsg);
            updateDialog.setLeftText("退出应用");
            updateDialog.setRightText("立即升级");
            updateDialog.setBackPressCancelable(false);
            updateDialog.setLeftClickListener(new ForceExitListener());
            updateDialog.show();
        } else {
            updateDialog = new BaseButtonDialog(c, new UpgradeLaterConfirmListener());
            updateDialog.setMessage(newVersion.updateMsg);
            updateDialog.setLeftText("暂不升级");
            updateDialog.setRightText("立即升级");
            updateDialog.setBackPressCancelable(false);
            updateDialog.setLeftClickListener(new UpgradeCancelListener());
            updateDialog.show();
        }
    }

    private static Dialog networkDialog;

    public static Dialog showNetworkErrorDialog(final Context context) {
        return createNetworkDialog(context, settingsListener, null);
    }

    public static Dialog createNetworkDialog(final Context context, DialogInterface.OnClickListener clickListener,
                                      DialogInterface.OnDismissListener dismissListener) {
        // Returns the cached dialog as long as it is showing, so repeated calls do not stack
        // prompts.
        if (networkDialog != null && networkDialog.isShowing())
            return networkDialog;
        BaseButtonDialog dialog = new BaseButtonDialog(context);
        dialog.setMessage(context.getString(R.string.error_network_settings));
        dialog.setLeftText(context.getString(R.string.cancel));
        dialog.setLeftClickListener(new DialogDismissListener(dialog));
        dialog.setRightText(context.getString(R.string.setting));
        dialog.setOnDismissListener(dismissListener);
        dialog.setRightClickListener(new DialogSettingsClickListener(dialog));
        // The new dialog is cached but not shown here; the caller has to show it.
        networkDialog = dialog;
        return networkDialog;
    }

    public static void dismissDialog(final Dialog d) {
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
    }

}
