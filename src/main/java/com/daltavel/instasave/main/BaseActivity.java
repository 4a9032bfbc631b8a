/*
 * Gives the app's activities two shared pieces of behaviour. A global-layout listener infers the
 * soft keyboard from how much shorter a container is than the root view, calls the onKeyboardShow
 * or onKeyboardHide hooks, and repeats the result as local broadcasts. loadIadAds loads an
 * interstitial and either forwards its events to a subclass that implements InterstitialADListener
 * or shows the ad itself through a Handler. The listener reads layoutContainer, so that field must
 * be set before the listener runs, and onDestroy removes the listener only while the listening
 * flag is set.
 */
package com.daltavel.instasave.main;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.daltavel.instasave.config.AdConfig;
import com.daltavel.instasave.utils.AdUtils;
import com.umeng.analytics.MobclickAgent;
import com.zh.pocket.ads.interstitial.InterstitialAD;
import com.zh.pocket.ads.interstitial.InterstitialADListener;
import com.zh.pocket.error.ADError;

public class BaseActivity extends AppCompatActivity {
    private ViewGroup layoutContainer;

    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The gap covers whatever sits above the content view plus any keyboard; top, read
            // next, is the part that is present even without a keyboard.
            int heightDiff = layoutContainer.getRootView().getHeight() - layoutContainer.getHeight();

            int top = getWindow().findViewById(android.R.id.content).getTop();

            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(BaseActivity.this);
            // A gap no larger than the content's top offset means nothing else is taking space.
            // Example: root 2000, container 1200 and top 80 give a gap of 800, so the else branch
            // reports a keyboard height of 720.
            if (heightDiff <= top) {
                onKeyboardHide();

                // 广播
                broadcastManager.sendBroadcast(new Intent("KeyboardWillHide"));
            } else {
                int keyboardHeight = heightDiff - top;

                onKeyboardShow(keyboardHeight);

                // 广播
                Intent intent = new Intent("KeyboardWillShow");
                // Receivers registered with LocalBroadcastManager for KeyboardWillShow read the
                // height from this extra; the hide broadcast carries no extras.
                intent.putExtra("KeyboardHeight", keyboardHeight);
                broadcastManager.sendBroadcast(intent);
            }
        }
    };
    /**
     * Must be true only while keyboardListener is attached, because onDestroy decides from this
     * flag whether to detach it.
     */
    private boolean listening = false;

    /** The interstitial loadIadAds loaded last, and whether it has loaded. */
    public InterstitialAD iad;
    public boolean loadAds = false;

    public void setActionBar(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Loads the interstitial for adKey (the id from AdConfig.getConfigValue) and shows it once
     * loaded; an activity that is itself an InterstitialADListener gets the events and shows it.
     * The full flag is kept for BaseFragment's form of the call.
     */
    public void loadIadAds(final Handler handler, boolean full, String adKey, final String sub) {
        // A missing or empty id returns before any ad is created, leaving iad and loadAds as they
        // were.
        String adId = AdConfig.getConfigValue(adKey);
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        // Decided once per call. When the activity implements the listener, it must show the ad
        // itself in onADLoaded, because the posted show below is skipped.
        final InterstitialADListener host = this instanceof InterstitialADListener ? (InterstitialADListener) this : null;
        // Each call replaces iad, so the field tracks only the latest interstitial.
        iad = AdUtils.createInterstitialAd(this, adId);
        iad.setInterstitialADListener(new InterstitialADListener() {
            @Override
            public void onADLoaded() {
                // Set on load and never reset here, so it stays true once any interstitial has
                // loaded.
                loadAds = true;
                // Analytics event ids are sub plus a suffix: sub "home" logs home_impl here and
                // home_failed, home_exposure or home_click below.
                MobclickAgent.onEvent(BaseActivity.this, sub + "_impl");
                if (host != null) {
                    host.onADLoaded();
                } else {
                    // handler must be non-null on this path. The Runnable reads the iad field when
                    // it runs, so it shows whatever iad holds at that moment.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            iad.showAD();
                        }
                    });
                }
            }

            @Override
            public void onSuccess() {
                if (host != null) {
                    host.onSuccess();
                }
            }

            @Override
            public void onFailed(ADError adError) {
                MobclickAgent.onEvent(BaseActivity.this, sub + "_failed");
                if (host != null) {
                    host.onFailed(adError);
                }
            }

            @Override
            public void onADExposure() {
                MobclickAgent.onEvent(BaseActivity.this, sub + "_exposure");
                if (host != null) {
                    host.onADExposure();
                }
            }

            @Override
            public void onADClicked() {
                MobclickAgent.onEvent(BaseActivity.this, sub + "_click");
                if (host != null) {
                    host.onADClicked();
                }
            }

            @Override
            public void onADClosed() {
                if (host != null) {
                    host.onADClosed();
                }
            }
        });
        iad.load();
    }

    /**
     * Hook for subclasses, called from the layout listener just before the KeyboardWillHide
     * broadcast.
     */
    protected void onKeyboardHide() {
    }

    protected void onKeyboardShow(int keyboardHeight) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (listening) {
            // The same listener instance is passed so the observer can match and remove it.
            layoutContainer.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
        }
    }
}
