/*
 * Shows a full-screen warning screen at full brightness, with two text views whose backgrounds
 * swap every 750 ms. It also shows a banner ad when AdConfig allows it. onCreate builds the blink
 * runnable, the first onResume posts it, and each run reposts itself until onDestroy removes it.
 * Volume keys change the music volume; back and any other key close the screen.
 */
package com.ixlanor.call.activitys;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.ixlanor.call.R;
import com.ixlanor.call.utils.AdConfig;
import com.ixlanor.call.utils.Analytics;

public class WranActivity extends UmenBaseActivity {

    @BindView(R.id.war1_tv)
    TextView war1Tv;
    @BindView(R.id.war2_tv)
    TextView war2Tv;
    /**
     * Incremented on each blink tick; its parity picks which view is highlighted.
     */
    private int blinkCount = 0;
    private Handler handler;
    private Runnable blinkRunnable;

    private void loadBannerAd() {
        // Ads are only initialized and requested when AdConfig allows them.
        if (AdConfig.shouldShowAds(this)) {
            MobileAds.initialize(this);
            RelativeLayout layout = findViewById(R.id.rela_admob_wran);
            AdView adView = new AdView(this);
            adView.setAdUnitId(AdConfig.resolveAdUnitId(AdConfig.BANNER_AD_UNIT));
            layout.addView(adView);
            // The size is set after the view is added but before loadAd is called.
            adView.setAdSize(getAdSize());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    Analytics.logEvent(WranActivity.this, "admob_banner", "banner1", "wran-left");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Analytics.logEvent(WranActivity.this, "admob_banner", "banner1", "wran-show");
                }
            });
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }
    }

    /**
     * Banner as wide as the screen in dp, 60 dp tall. For example, 1080 px at density 3 gives an
     * ad 360 dp wide.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return new AdSize(adWidth, 60);
    }

    /**
     * Brightness from 0 to 1 for this window only; 1.0 is full brightness and the system setting
     * is left unchanged.
     */
    public void setScreenBrightness(float brightness) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        this.getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wran);
        ButterKnife.bind(this);
        loadBannerAd();
        Analytics.logEvent(this, "activity", "show", "WranActivity");
        setScreenBrightness(1.0f);

        handler = new Handler();
        blinkRunnable = new Runnable() {
            public void run() {
                // The first tick gives a count of 1, so war1Tv is highlighted first; then the two
                // views alternate.
                ++blinkCount;
                if (blinkCount % 2 == 1) {
                    war1Tv.setBackgroundResource(R.drawable.tra_select);
                    war2Tv.setBackgroundResource(R.drawable.tra_normal);
                } else {
                    war1Tv.setBackgroundResource(R.drawable.tra_normal);
                    war2Tv.setBackgroundResource(R.drawable.tra_select);
                }
                // Reposts itself, so the blink goes on until the callbacks are removed.
                handler.postDelayed(this, 750);
            }
        };
    }

    @Override
    public void onDestroy() {

        // Removes the pending tick so the runnable no longer touches the views after destroy.
        handler.removeCallbacks(blinkRunnable);
        super.onDestroy();
    }

    /**
     * volume keys adjust the music stream
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Returning true for volume keys stops the system from also handling them.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
            ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
            ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            ret = super.onKeyDown(keyCode, event);
        } else {
            // Any key other than volume and back closes the screen.
            finish();
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private boolean firstResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Posts the blink only once; posting on every resume would add more self-reposting chains
        // and speed up the blink.
        if (firstResume) {
            firstResume = false;
            handler.postDelayed(blinkRunnable, 750);
        }
    }
}
