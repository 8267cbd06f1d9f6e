/*
 * Screen for setting up a scrolling LED-style message: the user types text and picks colour,
 * direction, blinking, speed and size, while a background thread paints a live preview on a
 * SurfaceView. onResume reads the settings from the shared preferences; they are written back on
 * back press or when the start button opens ShowActivity. The UI thread and the draw thread share
 * the message, paint, text size, position and movement fields. Changes that use the paint or the
 * measured width are made while holding the surface holder, the same lock each frame holds.
 * onResume starts a draw thread and onPause stops and joins it, so each visible period has its own
 * thread.
 */
package com.ixlanor.call.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ixlanor.call.R;
import com.ixlanor.call.beans.CustomBar;
import com.ixlanor.call.utils.Analytics;

import java.io.InputStream;

public class LEDActivity extends UmenBaseActivity {
    /**
     * Preview surface laid over the layout in onCreate; its holder is also the lock shared with
     * the draw thread.
     */
    MarqueeSurface animView;
    private String backgroundColor;
    private ImageButton blinkButton;
    private CustomBar colorPicker;
    private EditText inputText;
    private ImageButton leftButton;
    /**
     * Text being shown; the draw thread reads it every frame and the text watcher replaces it.
     */
    private String message;
    private boolean blinking;
    private ImageButton rightButton;
    /**
     * Stored speed from 40 to 100 (seek bar progress 0 to 60, plus 40); a larger value gives a
     * smaller scrollStep, so slower movement.
     */
    private int speedSetting;
    private SeekBar speedBar;
    private SeekBar textSizeBar;
    private ImageButton startButton;
    private String textColor;
    /**
     * Display size in pixels, plus the message width as measured by the paint at the current text
     * size.
     */
    private int screenHeight, screenWidth, textWidth;
    /**
     * textX and textY are where the text is drawn; movementType is 0 for still, 1 for moving right
     * and 2 for moving left; scrollStep is how many pixels the text moves each frame.
     */
    private int textX, textY, movementType, scrollStep;
    /**
     * Created by the draw thread in run, so it is null until the first start.
     */
    private Paint paint;
    private ImageButton stopButton;
    /**
     * Size of the preview strip: the full screen width, and a height scaled from that width by the
     * display's width/height.
     */
    private int bgWidth, bgHeight;
    /**
     * textSizeRatioValue is on the seek bar's scale, 0.9 to 2.9; textSizeRatio is a third of it,
     * the share of strip height that is saved. A value of 1 gives text one third of the strip
     * high.
     */
    private float textSizeRatioValue, textSizeRatio;


    /**
     * Keeps message in step with the input box; onResume attaches it and onPause detaches it, so
     * it is never registered twice.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            message = s.toString();

            // Only still text is re-centred here. Moving text is re-measured every frame by the
            // draw loop, which holds the holder's lock while it uses the shared paint.
            if (movementType == 0) {
                synchronized (animView.holder) {
                    // Same size formula as the draw loop: with a ratio value of 1.5 and a strip
                    // 600 high, the text is 0.5 * 600 = 300 pixels.
                    paint.setTextSize((int) ((textSizeRatioValue / 3f) * bgHeight));
                    textWidth = (int) paint.measureText(message);
                    updateTextPosition();
                }
            }
        }
    };


    /**
     * Writes each editable setting under the keys onResume reads. commit writes synchronously, so
     * the values are stored before the caller starts another screen or leaves.
     */
    private void saveSettings() {
        SharedPreferences.Editor editor = LedApp.preferences.edit();

        editor.putString("printmessage", message);
        editor.putString("inputtextcolor", textColor);
        editor.putString("backroundcolor", backgroundColor);
        editor.putInt("movementtype", movementType);
        editor.putBoolean("isblinker", blinking);
        editor.putInt("speedtext", speedSetting);
        // Saved as a share of strip height, the inverse of onResume's multiply by 3; a value of
        // 1.5 is saved as 0.5.
        textSizeRatio = textSizeRatioValue / 3f;
        editor.putFloat("textsizeratio", textSizeRatio);
        editor.commit();
    }


    /**
     * Picks the starting x for the current movement type. Text narrower than the screen is centred
     * in every type: a 1080 screen with 400-pixel text gives 540 - 200 = 340. Wider text starts at
     * 0 when still, at its own width when moving right, and at the right edge when moving left.
     * Any other type leaves textX as it was.
     */
    void updateTextPosition() {
        if (movementType == 0) {
            if (textWidth >= screenWidth) {
                textX = 0;
            } else {
                textX = screenWidth / 2 - textWidth / 2;
            }

        } else if (movementType == 1) {
            if (textWidth >= screenWidth) {
                textX = textWidth;
            } else {
                textX = screenWidth / 2 - textWidth / 2;
            }

        } else if (movementType == 2) {
            if (textWidth >= screenWidth) {
                textX = screenWidth;
            } else {
                textX = screenWidth / 2 - textWidth / 2;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Saves before leaving so that the next onResume restores these choices.
        saveSettings();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        // Built before the content is set so it can be stacked over the inflated layout below.
        animView = new MarqueeSurface(this);
        Window window = getWindow();
        // A window feature must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_led);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Adds the preview as a second full-size content view on top of the layout; the surface's
        // own z-order setting then places it above the window.
        window.addContentView(animView, lp);
        Analytics.logEvent(this, "activity", "show", "LEDActivity");

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        bgWidth = screenWidth;
        // Guards the division below against a zero height.
        if (screenHeight == 0) {
            screenHeight = 1;
        }

        // Strip height grows with width/height: a 1080 x 1920 display gives 1080 * (1080 / 1920) =
        // 607 pixels.
        bgHeight = (int) (bgWidth * ((double) bgWidth / screenHeight));


        leftButton = findViewById(R.id.left);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each direction button sets the type, moves the text to that type's start
                // position and highlights only its own icon.
                movementType = 2;
                updateTextPosition();
                leftButton.setImageResource(R.drawable.left_pre);
                rightButton.setImageResource(R.drawable.right);
                stopButton.setImageResource(R.drawable.start);
            }
        });


        rightButton = findViewById(R.id.right);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                movementType = 1;
                updateTextPosition();
                leftButton.setImageResource(R.drawable.left);
                rightButton.setImageResource(R.drawable.right_pre);
                stopButton.setImageResource(R.drawable.start);
            }
        });


        stopButton = findViewById(R.id.stop);
        stopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                movementType = 0;
                updateTextPosition();
                leftButton.setImageResource(R.drawable.left);
                rightButton.setImageResource(R.drawable.right);
                stopButton.setImageResource(R.drawable.stop);
            }
        });


        colorPicker = findViewById(R.id.textcolorpicker);
        colorPicker.setBarHeight(4f);
        colorPicker.setOnColorChangeListener(new CustomBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(int color, int x, int y) {

                // Keeps only the RGB bits as six hex digits and drops alpha, so 0xFF00FF00 becomes
                // #00FF00; the draw loop parses this string every frame.
                textColor = String.format("#%06X", 0xFFFFFF & colorPicker.getColor());
            }
        });

        blinkButton = findViewById(R.id.blink);
        blinkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag and the icon change here; the draw loop reads blinking on each
                // frame.
                if (blinking) {
                    blinking = false;
                    blinkButton.setImageResource(R.drawable.blink);
                } else {
                    blinking = true;
                    blinkButton.setImageResource(R.drawable.blink_pre);
                }
            }
        });

        speedBar = findViewById(R.id.speedbar);
        textSizeBar = findViewById(R.id.textbar);

        // Progress 0 to 60 maps to speeds 40 to 100.
        speedBar.setMax(60);
        speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                try {
                    // gap is the display's height/width ratio, truncated to an int in the next
                    // line. For 1080 x 1920 it is 1.77 and truncates to 1, so progress 40 gives
                    // 1080 / (80 / 1) = 13 pixels a frame. If the truncated gap is 0 the division
                    // throws, the catch swallows it and scrollStep keeps its old value.
                    float gap = (float) screenHeight / bgWidth;
                    scrollStep = bgWidth / ((i + 40) / ((int) gap));
                } catch (Exception e) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the stored speed changes when the finger lifts; scrollStep has already
                // followed each change above.
                speedSetting = seekBar.getProgress() + 40;
            }

        });

        // Progress 0 to 20 gives ratio values 0.9 to 2.9 in steps of 0.1; progress 6 gives (9 + 6)
        // / 10 = 1.5.
        textSizeBar.setMax(20);
        textSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                textSizeRatioValue = (9f + i) / 10;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Resizes and re-centres only when the finger lifts. The catch swallows any
                // failure here, for example when the draw thread has not yet created paint.
                try {
                    synchronized (animView.holder) {
                        paint.setTextSize((int) ((textSizeRatioValue / 3f) * bgHeight));
                        textWidth = (int) paint.measureText(message);
                        updateTextPosition();
                    }
                } catch (Exception e) {
                }
            }
        });

        startButton = findViewById(R.id.start);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings are committed before ShowActivity starts.
                saveSettings();
                startButton.setImageResource(R.drawable.view);
                startActivity(new Intent(LEDActivity.this, ShowActivity.class));
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Waits for the draw thread to leave its loop, so the next onResume starts a fresh one.
        animView.stop();
        // onResume adds the watcher again.
        inputText.removeTextChangedListener(textWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = LedApp.preferences;

        // Defaults apply on first run: a green message on dark grey, moving left, not blinking,
        // speed 80.
        message = prefs.getString("printmessage", "I Love You");
        textColor = prefs.getString("inputtextcolor", "#00FF00");
        backgroundColor = prefs.getString("backroundcolor", "#292929");
        movementType = prefs.getInt("movementtype", 2);
        blinking = prefs.getBoolean("isblinker", false);
        speedSetting = prefs.getInt("speedtext", 80);

        // Unlike the seek bar listener, this keeps gap fractional: 1080 x 1920 at speed 80 gives
        // 1080 / (80 / 1.77) = 24 pixels a frame.
        try {
            float gap = (float) screenHeight / bgWidth;
            scrollStep = (int) (bgWidth / ((float) speedSetting / gap));
        } catch (Exception e) {
            scrollStep = 1;
        }

        textSizeRatio = prefs.getFloat("textsizeratio", 1f / 3f);
        // Back to the seek bar's scale; the default of one third gives 1.0.
        textSizeRatioValue = textSizeRatio * 3f;

        // The watcher is attached after setText, so restoring the saved message does not trigger
        // it.
        inputText = findViewById(R.id.input);
        inputText.setText(message);
        inputText.addTextChangedListener(textWatcher);

        // Highlights the saved direction; any type other than 0 or 1 shows the left icon.
        if (movementType == 0) {
            stopButton.setImageResource(R.drawable.stop);

        } else if (movementType == 1) {
            rightButton.setImageResource(R.drawable.right_pre);

        } else {
            leftButton.setImageResource(R.drawable.left_pre);
        }
        if (blinking) {
            blinkButton.setImageResource(R.drawable.blink_pre);
        }
        // If this changes the bar's progress, the speed listener runs and replaces scrollStep
        // using its own integer formula.
        speedBar.setProgress(speedSetting - 40);
        // Started last, after every shared field above is set, because the thread reads them at
        // once.
        animView.start();
    }

    /**
     * Surface whose run method is the draw thread: start spawns a new thread and stop clears
     * running and joins it. Each run loads the background and builds the paint, then redraws about
     * every 10 ms until running turns false.
     */
    class MarqueeSurface extends SurfaceView implements Runnable {
        /**
         * volatile, so the draw thread sees stop's write and leaves its loop.
         */
        volatile boolean running = false;
        Context context;
        SurfaceHolder holder;
        Thread thread;
        private Bitmap background;
        private int textPixelSize;

        public MarqueeSurface(Context context) {
            super(context);
            holder = getHolder();
            this.context = context;
            // Placed above the window with a translucent format, so any area left unpainted shows
            // what lies beneath.
            setZOrderOnTop(true);
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        public void start() {
            running = true;
            thread = new Thread(this);
            thread.start();
        }

        /**
         * The join is retried until it returns normally, so an interrupt cannot end the wait
         * early.
         */
        public void stop() {
            running = false;
            boolean retry = true;
            while (retry) {
                try {
                    thread.join();
                    retry = false;
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void run() {
            // Decodes the asset as RGB_565, two bytes per pixel, at full size.
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inSampleSize = 1;
            opt.inDither = true;
            opt.inPurgeable = false;
            InputStream is = null;
            try {
                is = getApplicationContext().getAssets().open("backtemp.png");
            } catch (Exception e) {
            }
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);

            try {
                is.close();
            } catch (Exception e) {
            }
            // createScaledBitmap can return the same bitmap when the size already matches, so the
            // source is recycled only when a new one was made.
            background = Bitmap.createScaledBitmap(bitmap, bgWidth, bgHeight, false);

            if (bitmap != background) {
                bitmap.recycle();
            }

            paint = new Paint();
            paint.setDither(true);
            paint.setFilterBitmap(true);
            paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

            textPixelSize = (int) ((textSizeRatioValue / 3f) * bgHeight);
            paint.setTextSize(textPixelSize);

            textWidth = (int) paint.measureText(message);

            textX = 0;
            // Baseline that centres the glyphs vertically. Ascent is negative, so with ascent -150
            // and descent 40 on a 607 strip the baseline is 303 + 55 = 358.
            textY = (int) ((bgHeight / 2) - ((paint.descent() + paint.ascent()) / 2));

            // Same start positions as updateTextPosition, computed from the width just measured.
            if (movementType == 0) {
                if (textWidth >= screenWidth) {
                    textX = 0;
                } else {
                    textX = screenWidth / 2 - textWidth / 2;
                }

            } else if (movementType == 1) {
                if (textWidth >= screenWidth) {
                    textX = textWidth;
                } else {
                    textX = screenWidth / 2 - textWidth / 2;
                }

            } else if (movementType == 2) {
                if (textWidth >= screenWidth) {
                    textX = screenWidth;
                } else {
                    textX = screenWidth / 2 - textWidth / 2;
                }
            }


            // Blink cycle: text is drawn for 15 frames, then hidden for 10.
            int countvar = 0;
            boolean blinkingtoggle = true;

            while (running) {
                // lockCanvas gives null while the surface is not ready; that frame is skipped but
                // the loop still sleeps.
                Canvas canvas = holder.lockCanvas();

                if (canvas != null) {
                    try {
                        // All use of paint and the text fields happens under the holder lock,
                        // matching the UI-thread handlers.
                        synchronized (holder) {
                            // Size, baseline and width are recomputed each frame, so changes made
                            // to the message or ratio on the UI thread show on the next frame.
                            textPixelSize = (int) ((textSizeRatioValue / 3f) * bgHeight);
                            paint.setTextSize(textPixelSize);
                            textY = (int) ((bgHeight / 2) - ((paint.descent() + paint.ascent()) / 2));
                            textWidth = (int) paint.measureText(message);

                            // The strip is filled with the background colour before the text is
                            // drawn.
                            paint.setColor(Color.parseColor(backgroundColor));
                            canvas.drawRect(0, 0, bgWidth, bgHeight, paint);

                            paint.setColor(Color.parseColor(textColor));

                            if (blinking) {
                                countvar = countvar + 10;
                                if (blinkingtoggle) {
                                    if (countvar == 150) {
                                        blinkingtoggle = false;
                                        countvar = 0;
                                    }
                                    canvas.drawText(message, textX, textY, paint);
                                } else {
                                    if (countvar == 100) {
                                        blinkingtoggle = true;
                                        countvar = 0;
                                    }
                                    // Hidden frames draw an empty string, leaving only the fill.
                                    canvas.drawText("", textX, textY, paint);
                                }
                            } else {
                                canvas.drawText(message, textX, textY, paint);
                            }

                            // The background bitmap is drawn after the text, from the top-left
                            // corner across the strip.
                            canvas.drawBitmap(background, 0, 0, paint);


                            // Advance for the next frame. Moving right wraps to just off the left
                            // edge (-textWidth) once x passes the screen width. Moving left wraps
                            // to the right edge once the text's end has passed x = 0.
                            if (movementType == 0) {
                            } else if (movementType == 1) {
                                if (screenWidth >= textX) {
                                    textX = textX + scrollStep;
                                } else {
                                    textX = -textWidth;
                                }

                            } else if (movementType == 2) {
                                if (textX >= -textWidth) {
                                    textX = textX - scrollStep;
                                } else {
                                    textX = screenWidth;
                                }
                            }
                        }
                    }
                    finally {
                        try {
                            // Done in finally so the canvas is posted even if drawing throws, for
                            // example when parseColor rejects a colour string.
                            holder.unlockCanvasAndPost(canvas);
                        } catch (Exception e) {
                        }
                    }
                }

                try {
                    // About 10 ms between frames, plus drawing time.
                    Thread.sleep(10);
                } catch (Exception e) {
                }
            }


            // Frees the background when the loop ends; the next start decodes it again.
            if (background != null && !background.isRecycled()) {
                background.recycle();
                background = null;
            }

        }
    }
}
