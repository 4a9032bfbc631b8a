/*
 * Feedback screen that shows the device's user ID under a titled action bar. For free users it
 * also loads a banner ad into a container on the layout. The banner id is read from the
 * "feedback_banner" config value, and no banner is loaded when that value is empty. The banner's
 * listener only writes log lines, so ad results never change the screen.
 */
package com.daltavel.instasave.activity;

import com.daltavel.instasave.main.BaseActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltavel.instasave.R;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.utils.AdUtils;
import com.zh.pocket.ads.banner.BannerAD;
import com.zh.pocket.ads.banner.BannerADListener;
import com.zh.pocket.error.ADError;

public class FeedbackActivity extends BaseActivity {

  private ViewGroup bannerContainer;
  private BannerAD bannerAd;

  private void loadBanner() {
    String bannerId = AdUtils.getConfigValue("feedback_banner");
    InstaSaveAPP.log("load feedback banner " + bannerId);
    // With no configured id, nothing is created and the container stays empty.
    if (TextUtils.isEmpty(bannerId)) {
      return;
    }
    bannerAd = new BannerAD(this, bannerId);
    bannerAd.setBannerADListener(new BannerADListener() {
      @Override
      public void onADClicked() {
        InstaSaveAPP.log("feedback banner onADClicked ");
      }

      @Override
      public void onADClosed() {
        InstaSaveAPP.log("feedback banner onADClosed ");
      }

      @Override
      public void onADExposure() {
        InstaSaveAPP.log("feedback banner onADExposure ");
      }

      @Override
      public void onFailed(ADError adError) {
        InstaSaveAPP.log("feedback banner failed " + adError.toString());
      }

      @Override
      public void onSuccess() {
        InstaSaveAPP.log("feedback banner onSuccess ");
      }
    });
    // The ad is placed into bannerContainer, which onCreate must have found before this runs.
    bannerAd.loadAD(bannerContainer);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback_content);
    setActionBar(getString(R.string.feedback));

    ((TextView) findViewById(R.id.id)).setText("用户ID:  " + InstaSaveAPP.androidId);

    // The container is looked up before loadBanner, which depends on it being set.
    bannerContainer = (ViewGroup) findViewById(R.id.banner_container);

    if (InstaSaveAPP.isFreeUser()) {
      loadBanner();
    }
  }
}
