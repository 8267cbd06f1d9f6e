/*
 * Runs a camera flashlight screen. On creation it checks the camera permission on Android 6.0 and
 * later, then creates a FlashTorch, attaches the static FlashTorch.camera preview to a SurfaceView
 * and turns the light on. A switch image toggles the torch and plays a click sound, while three
 * other tiles turn it off and open GuangActivity, WranActivity or LEDActivity, and the home tile
 * finishes. Each handler keeps the torch, the switch image and the glow image mImgGuang in step,
 * and a banner ad is added when AdConfig allows ads. The torch is turned off on back and released
 * with the media player in onDestroy.
 */
package com.ixlanor.call.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.ixlanor.call.R;
import com.ixlanor.call.beans.FlashTorch;
import com.ixlanor.call.utils.AdConfig;
import com.ixlanor.call.utils.Analytics;

import java.util.ArrayList;
import java.util.List;

public class FlashActivity extends UmenBaseActivity implements View.OnClickListener {
    @BindView(R.id.img_guang)
    ImageView mImgGuang;
    @BindView(R.id.home_rela)
    RelativeLayout mHomeRela;
    @BindView(R.id.lin_flash)
    LinearLayout mLinFlash;
    @BindView(R.id.deng_rela)
    RelativeLayout mDengRela;
    @BindView(R.id.led_rela)
    RelativeLayout mLedRela;
    @BindView(R.id.warn_rela)
    RelativeLayout mWarnRela;
    @BindView(R.id.lin_gongneng)
    LinearLayout mLinGongneng;
    @BindView(R.id.kaiguan_img)
    ImageView mKaiguanImg;
    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;


    /**
     * Null until startFlashlight runs or the switch is first tapped; every use below either checks
     * for null or creates it first.
     */
    private FlashTorch torch;
    private SurfaceHolder surfaceHolder;
    private Intent launchIntent;
    /**
     * Created empty in onCreate; playSound releases whatever instance is held and builds a new one
     * per tap, and onDestroy releases the last one.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Single-entry list checked by hasPermissions and sent with request code 100 at startup and
     * 202 from a switch tap.
     */
    private static final String[] cameraPermissions =
            new String[]{Manifest.permission.CAMERA};

    /**
     * Runs only when AdConfig.shouldShowAds allows it; the banner is added to rela_admob_flash
     * before its size is set, load failures are ignored, and only loads and clicks that leave the
     * app are logged to Analytics.
     */
    private void loadBannerAd() {
        if (AdConfig.shouldShowAds(this)) {
            MobileAds.initialize(this);
            RelativeLayout layout = findViewById(R.id.rela_admob_flash);
            AdView adView = new AdView(this);
            adView.setAdUnitId(AdConfig.resolveAdUnitId(AdConfig.BANNER_AD_UNIT));
            layout.addView(adView);
            adView.setAdSize(createAdSize());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    Analytics.logEvent(FlashActivity.this, "admob_banner", "banner1", "flash-left");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Analytics.logEvent(FlashActivity.this, "admob_banner", "banner1", "flash-show");
                }
            });
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);

        }
    }
    /**
     * Stops and releases any current player before creating a new one, so a repeated tap cuts off
     * the previous sound instead of overlapping it and each tap starts from the beginning.
     */
    private void playSound(int rawResId) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();


            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        mediaPlayer = MediaPlayer.create(this, rawResId);
        mediaPlayer.start(); // no need to call prepare(); create() does that for you
    }


    /**
     * Builds a full-width banner size by dividing the screen width in pixels by density and
     * truncating to dp, e.g. 1080 px at density 2.625 gives 411 dp (411.43 truncated), with a
     * fixed height of 60 dp.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return new AdSize(adWidth, 60);
    }

    private void setupClickListeners() {
        mKaiguanImg.setOnClickListener(this);
        mDengRela.setOnClickListener(this);
        mLedRela.setOnClickListener(this);
        mWarnRela.setOnClickListener(this);
        mHomeRela.setOnClickListener(this);
    }

    /**
     * Below Android 6.0 the camera permission is granted at install time, so the light starts
     * without a check; otherwise a missing grant asks the user with request code 100 and startup
     * continues in onRequestPermissionsResult.
     */
    private void checkPermissionsAndStart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (hasPermissions(cameraPermissions, FlashActivity.this)) {
                startFlashlight();
            } else {
                ActivityCompat.requestPermissions(this, cameraPermissions, 100);
            }

        } else {

            startFlashlight();

        }
    }

    /**
     * Creates a new FlashTorch on each call. The surface callback and the direct setPreviewDisplay
     * call below both attach the shared static FlashTorch.camera: the callback covers a surface
     * not yet created, the direct call covers one that already exists, and exceptions from either
     * are swallowed.
     */
    private void startFlashlight() {

        torch = new FlashTorch();

        surfaceHolder = surfaceView.getHolder();

        SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {

            @Override

            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    if (FlashTorch.camera != null) {
                        FlashTorch.camera.setPreviewDisplay(surfaceHolder);
                    }
                } catch (Exception ignore) {
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        };

        surfaceHolder.addCallback(surfaceHolderCallback);
        // Push-buffer is the surface type older Android versions need for a camera preview; newer
        // versions set it automatically and ignore this call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        //Start flashlight
        torch.turnOn();
        // The switch and glow images move to the on state right after turnOn, matching the on
        // branch of the toggle in onClick.
        mKaiguanImg.setImageResource(R.drawable.button_on);
        mImgGuang.setVisibility(View.VISIBLE);
        try {
            if (FlashTorch.camera != null) {
                FlashTorch.camera.setPreviewDisplay(surfaceHolder);
            }
        } catch (Exception ignore) {

        }


    }


    /**
     * Returns true when no permission in the array is denied, which also holds for an empty array
     * and, because the check is skipped below Android 6.0, for any array on older versions.
     */
    public boolean hasPermissions(String[] permissions, Activity activity) {
        boolean hasAllPermissions = false;

        List<String> permissionsNotGranted = new ArrayList<>();

        for (String permission : permissions) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNotGranted.add(permission);
                }
            }
        }

        if (permissionsNotGranted.size() <= 0) {
            hasAllPermissions = true;
        }

        return hasAllPermissions;

    }

    /**
     * Turns the torch off before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {

        if (torch != null) {
            torch.turnOff();
        }
        super.onBackPressed();
    }

    /**
     * Dispatches on the clicked view id; the three tiles that open another screen all turn the
     * torch off and show the off images, so on return the light reads as off until the switch is
     * tapped again.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_rela:
                finish();
                break;
            case R.id.deng_rela:
                if (torch != null) {
                    torch.turnOff();
                }
                mKaiguanImg.setImageResource(R.drawable.btn_off);
                mImgGuang.setVisibility(View.GONE);
                launchIntent = new Intent(this, GuangActivity.class);
                startActivity(launchIntent);
                break;
            case R.id.warn_rela://警示灯
                launchIntent = new Intent(this, WranActivity.class);
                startActivity(launchIntent);
                if (torch != null) {
                    torch.turnOff();
                }
                mKaiguanImg.setImageResource(R.drawable.btn_off);
                mImgGuang.setVisibility(View.GONE);
                break;
            case R.id.led_rela:
                launchIntent = new Intent(this, LEDActivity.class);
                startActivity(launchIntent);
                if (torch != null) {
                    torch.turnOff();
                }
                mKaiguanImg.setImageResource(R.drawable.btn_off);
                mImgGuang.setVisibility(View.GONE);
                break;
            case R.id.kaiguan_img:
                // The switch acts only with the camera permission or below Android 6.0; otherwise
                // it requests with code 202, and a grant then reaches onRequestPermissionsResult,
                // which turns the light on through startFlashlight.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermissions(cameraPermissions, FlashActivity.this)) {
                    playSound(R.raw.sound);
                    if (torch == null) {
                        torch = new FlashTorch();
                    }
                    // Toggles on the torch's own isOn flag, not on the button image, so the images
                    // follow the torch state.
                    if (torch.isOn) {
                        torch.turnOff();
                        mKaiguanImg.setImageResource(R.drawable.btn_off);
                        mImgGuang.setVisibility(View.GONE);
                    } else {
                        torch.turnOn();
                        mKaiguanImg.setImageResource(R.drawable.button_on);
                        mImgGuang.setVisibility(View.VISIBLE);
                    }

                } else {
                    ActivityCompat.requestPermissions(this, cameraPermissions, 202);
                }
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView or the framework throws; the
        // full-screen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_flash);
        // Views must be bound here, before setupClickListeners and checkPermissionsAndStart use
        // mKaiguanImg, mImgGuang and surfaceView.
        ButterKnife.bind(this);
        Analytics.logEvent(this, "activity", "show", "FlashActivity");
        loadBannerAd();
        setupClickListeners();
        mediaPlayer = new MediaPlayer();
        checkPermissionsAndStart();
    }

    /**
     * The torch is null-checked because it may never have been created if permission was denied
     * and the switch never tapped.
     */
    @Override
    public void onDestroy() {
        if (torch != null) {
            torch.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any single denial shows the failure toast, sets the off state and returns. An empty
        // result array means the request was interrupted, so the torch stays off.
        if (grantResults.length == 0) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {

            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getResources().getString(R.string.flash_fail), Toast.LENGTH_LONG).show();
                mKaiguanImg.setImageResource(R.drawable.btn_off);
                mImgGuang.setVisibility(View.GONE);
                return;
            }
        }

        // Reached only when every result is a grant, for either request code 100 or 202, so both
        // the startup request and a switch-tap request end with the light on.
        startFlashlight();
    }
}
