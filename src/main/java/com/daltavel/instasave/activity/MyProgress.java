package com.daltavel.instasave.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The horizontal progress bar of a direct download.
 */
public class MyProgress extends ProgressBar {
    public MyProgress(Context context, AttributeSet attrs) {
        // Makes the bar horizontal by default, so layouts need not set a style.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
