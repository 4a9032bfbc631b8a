/*
 * Asks whether the app holds a runtime permission at this moment.
 */
package com.daltavel.instasave.activity;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionControl {
    public static boolean isGetPermissionFor(Context context, String permission) {
        // Gives false both when the permission was denied and when it was never requested; the
        // user is not prompted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
