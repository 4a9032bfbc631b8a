package com.daltavel.instasave.main;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Base activity that turns layout changes into soft keyboard show and hide events, both as
 * overridable hooks and as local broadcasts.
 */
public class BaseActivity extends AppCompatActivity {
    private ViewGroup layoutContainer;

    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The root view keeps full window height while the container shrinks when the keyboard
            // opens, so the difference grows by the keyboard height.
            int heightDiff = layoutContainer.getRootView().getHeight() - layoutContainer.getHeight();

            int top = getWindow().findViewById(android.R.id.content).getTop();

            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(BaseActivity.this);
            // The content view's top offset is subtracted so a status or action bar alone is not
            // taken as an open keyboard.
            if (heightDiff <= top) {
                onKeyboardHide();

                // 广播
                broadcastManager.sendBroadcast(new Intent("KeyboardWillHide"));
            } else {
                // With a root height of 2000, a container height of 1100 and a top of 100, the
                // keyboard height is 2000 - 1100 - 100 = 800.
                int keyboardHeight = heightDiff - top;

                onKeyboardShow(keyboardHeight);

                // 广播
                Intent intent = new Intent("KeyboardWillShow");
                intent.putExtra("KeyboardHeight", keyboardHeight);
                broadcastManager.sendBroadcast(intent);
            }
        }
    };
    private boolean listening = false;

    protected void onKeyboardHide() {
    }

    protected void onKeyboardShow(int keyboardHeight) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The listener is only removed when listening is set; nothing here sets it, so it stays
        // false unless something else does.
        if (listening) {
            layoutContainer.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
        }
    }
}
