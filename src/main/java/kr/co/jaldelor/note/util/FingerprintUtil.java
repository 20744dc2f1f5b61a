/*
 * Shows one of two modal dialogs, differing only in their title and message resources, each
 * offering to open the system security settings. Both are built the same way, so a behavior change
 * belongs in both.
 */
package kr.co.jaldelor.note.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import kr.co.jaldelor.note.R;

public class FingerprintUtil {

    public static void showEnableLockScreenDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so a back press or an outside touch is ignored and the user must pick a
        // button.
        builder.setTitle(R.string.enable_lockscreen_security_title)
                .setMessage(R.string.enable_lockscreen_security_message)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the security settings screen; the dialog still closes because
                        // AlertDialog buttons dismiss it after this handler runs.
                        context.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Calls cancel rather than dismiss, so a cancel listener would fire; none
                        // is set here.
                        dialog.cancel();
                    }
                });
        // The caller keeps no reference to the shown dialog, so only its own buttons can close it.
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same structure as showEnableLockScreenDialog, with the fingerprint registration strings.
     */
    public static void showRegisterFingerprintDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.register_fingerprint_title)
                .setMessage(R.string.register_fingerprint_message)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
