/*
 * Keeps one static loading dialog. It is reused while calls come from the same Context, and when
 * another Context asks, the old dialog is dismissed and a new one built. Each show inflates a
 * fresh dialog_loading view, sets its text and swaps it in. Every Throwable is swallowed, so a
 * call may silently show nothing.
 */
package com.daltavel.instasave.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltavel.instasave.R;

public class LoadingDialog {

    private static AlertDialog dialog;
    /** The screen the dialog was made for; another screen gets a dialog of its own. */
    private static Context owner;

    /**
     * Leaves dialog and owner set, so a later showLoading from the same Context shows this same
     * dialog again.
     */
    public static void dismissLoading() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Throwable t) {

        }
    }

    public static void showLoading(Context ctx) {
        try {
            // Owner is compared by reference, so only the very same Context object reuses the
            // dialog.
            if (dialog == null || owner != ctx) {
                dismissLoading();
                dialog = new AlertDialog.Builder(ctx, R.style.MyDialog).create();
                owner = ctx;
            }

            View v = LayoutInflater.from(ctx).inflate(R.layout.dialog_loading,
                    null);
            dialog.setView(v, 0, 0, 0, 0);
            // Outside taps won't close the dialog; cancelable keeps its default, so Back still
            // can.
            dialog.setCanceledOnTouchOutside(false);
            TextView text = (TextView) v.findViewById(R.id.text);
            text.setText("加载中...");
            dialog.show();
        } catch (Throwable t) {
        }
    }

    public static void showLoading(Context ctx, String message) {
        try {
            if (TextUtils.isEmpty(message)) {
                // A null or empty message gets the same default text that the one-argument
                // overload shows.
                message = "加载中...";
            }
            if (dialog == null || owner != ctx) {
                dismissLoading();
                dialog = new AlertDialog.Builder(ctx, R.style.MyDialog).create();
                owner = ctx;
            }
            View v = LayoutInflater.from(ctx).inflate(R.layout.dialog_loading,
                    null);
            dialog.setView(v, 0, 0, 0, 0);
            dialog.setCanceledOnTouchOutside(false);
			TextView
			text = (TextView) v.findViewById(R.id.text);
            text.setText(message);
            dialog.show();
        } catch (Throwable t) {
        }
    }
}
