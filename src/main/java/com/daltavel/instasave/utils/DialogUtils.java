/*
 * Shows a one-button alert dialog with the app logo, or a short toast.
 */
package com.daltavel.instasave.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.daltavel.instasave.R;

public class DialogUtils {
    public static void showAlertDialog(final Context activity, String title, String text) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setIcon(R.drawable.logo);
        alertDialog.setTitle(title);
        // A null or blank text leaves the dialog with only a title.
        if (text != null && text.trim().length() > 0) {
            alertDialog.setMessage(text);
        }
        // The listener can stay empty because AlertDialog buttons dismiss the dialog on their own.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
        // getButton returns null until the dialog has been shown, so the text colour can only be
        // set after show().
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(activity.getResources().getColor(R.color.primary_dark));

    }

    public static void showToast(final Context ctx, final String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }
}
