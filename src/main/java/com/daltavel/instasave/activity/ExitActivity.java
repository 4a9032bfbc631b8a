/*
 * Full-screen closing screen that always finishes itself on a timer. Free users with an
 * "exit_inter" ad id configured get an interstitial load and a 10-second limit; everyone else gets
 * 3 seconds. Ad callbacks shorten or extend this: a loaded ad is shown and closes the screen 5
 * seconds later, closing the ad finishes at once, and a failure finishes after 3 seconds. Clicks,
 * exposures and failures are sent as analytics events. Every finish is posted to mHandler, so the
 * timers and callbacks run through one queue.
 */
package com.daltavel.instasave.activity;

import com.daltavel.instasave.main.BaseActivity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.daltavel.instasave.R;
import com.daltavel.instasave.config.AdConfig;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.umeng.analytics.MobclickAgent;
import com.zh.pocket.ads.interstitial.InterstitialADListener;
import com.zh.pocket.error.ADError;

public class ExitActivity extends BaseActivity implements InterstitialADListener {

  public Handler mHandler = new Handler();
  private boolean needShowAds = false;
  private boolean displayAds;
  private long showTime;

  private void loadAds() {
    loadIadAds(mHandler, false, "exit_inter", "ad_inter_exit");
  }

  @Override
  public void onADClicked() {
    MobclickAgent.onEvent(this, "ad_inter_exit_click");
  }

  @Override
  public void onADClosed() {
    // Posting moves finish onto mHandler's queue instead of calling it inside the ad callback.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        finish();
      }
    });
  }

  @Override
  public void onADExposure() {
    MobclickAgent.onEvent(this, "ad_inter_exit_imp");
  }

  @Override
  public void onADLoaded() {
    iad.showAD();
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        finish();
      }
    }, 5000);
  }

  @Override
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);

    // Android requires requestWindowFeature before setContentView, so this order must stay.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_exit);

    if (InstaSaveAPP.isFreeUser()) {
      needShowAds = true;
    }

    // An empty ad id overrides the free-user check, so no load is attempted.
    if (TextUtils.isEmpty(AdConfig.getConfigValue("exit_inter"))) {
      needShowAds = false;
    }

    if (needShowAds) {
      loadAds();
      // This cap closes the screen even if no ad callback ever arrives.
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          finish();
        }
      }, 10000);
    } else {
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          finish();
        }
      }, 3000);
    }
  }

  @Override
  public void onFailed(ADError reason) {
    MobclickAgent.onEvent(this, "ad_inter_exit_failed");
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        finish();
      }
    }, 3000);
  }

  @Override
  public void onSuccess() {

  }

  @Override
  protected void onPause() {
    super.onPause();
    // Page end here pairs with the page start in onResume so the analytics tool can time the
    // visit.
    MobclickAgent.onPageEnd("SplashV2Screen");
    MobclickAgent.onPause(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("SplashV2Screen");
    MobclickAgent.onResume(this);
  }

}
