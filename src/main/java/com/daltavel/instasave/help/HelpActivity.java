package com.daltavel.instasave.help;

import android.os.Bundle;

import com.daltavel.instasave.R;
import com.daltavel.instasave.main.BaseActivity;

/**
 * How to save a post, opened from the main menu and the help button.
 */
public class HelpActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // The title comes from action_help; this setActionBar takes a title string.
        setActionBar(getString(R.string.action_help));
    }
}
