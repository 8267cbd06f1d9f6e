/*
 * Shows a full-screen colored light: the background starts black and switches to whatever color
 * the CustomBar reports, while the window brightness rises from 0.7 in steps of 0.05 every 100 ms
 * until it reaches 1.0. The ramp is built in onCreate and posted once, on the first onResume.
 */
package com.ixlanor.call.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixlanor.call.R;
import com.ixlanor.call.beans.CustomBar;
import com.ixlanor.call.utils.Analytics;

public class GuangActivity extends UmenBaseActivity {

    @BindView(R.id.rela_bg)
    RelativeLayout relaBg;
    @BindView(R.id.customBar_guang)
    CustomBar customBarGuang;

    @BindView(R.id.fb_banner_guang)
    RelativeLayout fbBannerGuang;



    private int[] colorPalette;

    private void setupColorBar() {
        colorPalette = new int[]{
                Color.rgb(255, 255, 255), // White
                Color.rgb(255, 0, 0),     // Red
                Color.rgb(0, 255, 0),     // Green
                Color.rgb(0, 0, 255),     // Blue
                Color.rgb(255, 255, 0),   // Yellow
        };

        customBarGuang.setBarHeight(6.0f);

        customBarGuang.setOnColorChangeListener(new CustomBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(int color, int x, int y) {

                // Reads the bar's current color rather than the color argument, masks off the
                // alpha byte and formats six hex digits, so 0x80FF8800 becomes "#FF8800" and
                // parses back as fully opaque 0xFFFF8800.
                String formattedColor = String.format("#%06X", (0xFFFFFF & customBarGuang.getColor()));

                relaBg.setBackgroundColor(Color.parseColor(formattedColor));
            }

        });
    }
    /**
     * Starting brightness, raised in place by the ramp runnable.
     */
    private float brightness = 0.7f;
    private Handler handler;
    private Runnable runnable;

    public void setScreenBrightness(float brightness) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = brightness; // 0.0 to 1.0
        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guang);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ButterKnife.bind(this);
        setupColorBar();
        // The black background is set after setupColorBar, so the screen stays black until the bar
        // reports a color change.
        relaBg.setBackgroundColor(Color.parseColor("#000000"));
        Analytics.logEvent(this, "activity", "show", "GuangActivity");
        setScreenBrightness(brightness);

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // The step is applied before the check, so the last value set is the first one not
                // below 1.0; from 0.7, six steps of 0.05 span the 0.3 gap, 100 ms apart.
                brightness += 0.05f;
                setScreenBrightness(brightness);

                if (brightness < 1.0f) {
                    handler.postDelayed(this, 100);
                }
            }
        };


    }

    /**
     * Lets the ramp be posted only on the first onResume of this instance; later resumes, such as
     * returning from another screen, do not restart it.
     */
    private boolean startPending = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (startPending) {
            startPending = false;
            handler.postDelayed(runnable, 100);
        }
    }
}
