/*
 * A static screen that inflates the VIP description layout and titles the action bar; it keeps no
 * state.
 */
package com.daltavel.instasave.activity;

import android.os.Bundle;

import com.daltavel.instasave.R;
import com.daltavel.instasave.main.BaseActivity;

/**
 * What VIP membership gives, opened from the payment screen.
 */
public class VipDescActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_desc);
        setActionBar(getString(R.string.vip_description));
    }
}
