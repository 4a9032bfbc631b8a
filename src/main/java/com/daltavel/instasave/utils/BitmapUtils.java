/*
 * Encodes an Android Bitmap as PNG bytes in memory, and can recycle the bitmap afterwards.
 */
package com.daltavel.instasave.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean isRecycleBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Recycling comes after compress has written every byte into baos, so the result is
        // complete; with true, the caller must not use the bitmap again.
        if (isRecycleBitmap) {
            bitmap.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
