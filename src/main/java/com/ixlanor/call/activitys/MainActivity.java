/*
 * Splash screen: plays a looping intro video, requests a feed when no usable copy is stored, then
 * after 1.4 seconds opens HomeActivity and finishes. The result is stored in preferences under
 * led_data, either as the response body or as the marker "error". It is then reported to whatever
 * DataCallback was registered through the static setter.
 */
package com.ixlanor.call.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixlanor.call.R;
import com.ixlanor.call.beans.CustomVideoView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class MainActivity extends UmenBaseActivity {

    @BindView(R.id.video_main)
    CustomVideoView videoMain;
    /**
     * Static, so another screen can register it and still be reached when the request ends after
     * this activity is gone; the reference is kept until it is replaced.
     */
    static DataCallback callback;

    private SharedPreferences prefs;


    private String ledData;

    private final Handler handler = new Handler();

    private void playIntroAndOpenHome() {

        videoMain.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Loops so the video keeps playing until the delayed switch to HomeActivity.
                mediaPlayer.setLooping(true);
            }
        });

        videoMain.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.intro);
        videoMain.start();
        // The switch happens after a fixed 1400 ms, whatever state the video or the request is in.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(MainActivity.this, HomeActivity.class));
                finish();
            }
        }, 1400);
    }

    public static void setCallback(DataCallback cb) {
        callback = cb;
    }


    private void fetchLedData() {
        // A stored body skips the request; only a missing value or the error marker fetches again.
        if (TextUtils.isEmpty(ledData) || "error".equals(ledData)) {

            OkGo.<String>get("http://api.example/feed?start=0&limit=20")
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.NO_CACHE)
                    .cacheTime(10000L)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // Storing the marker makes the next launch retry.
                            prefs.edit().putString("led_data", "error").apply();
                            if (callback != null) {
                                callback.onDataFailed();
                            }
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            // Any successful body is stored as-is; an empty one counts as missing,
                            // so the next launch fetches again.
                            prefs.edit().putString("led_data", response.body()).apply();
                            if (callback != null) {
                                callback.onDataLoaded();
                            }
                        }
                    });

        }

    }


    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        prefs = LedApp.preferences;
        // Read once here; the request callbacks write only to preferences, not to this field.
        ledData = prefs.getString("led_data", "");
        fetchLedData();
        playIntroAndOpenHome();
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early cancels the pending switch to HomeActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public interface DataCallback {
        void onDataLoaded();

        void onDataFailed();
    }
}
