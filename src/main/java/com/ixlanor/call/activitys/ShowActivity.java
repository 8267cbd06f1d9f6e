/*
 * Shows a stored message full screen, either still, scrolling or blinking, with an inflated layout
 * placed over the drawing surface. onCreate reads the message, colors, movement type, blink flag,
 * speed and text size ratio from LedApp.preferences into fields. ScrollTextView's drawing thread
 * reads those fields. onResume starts that thread and onPause stops it and waits for it to end.
 * Each frame paints the background color, the text and then a full-screen asset bitmap, and then
 * moves the text x position.
 */
package com.ixlanor.call.activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.ixlanor.call.R;
import com.ixlanor.call.utils.Analytics;

import java.io.IOException;
import java.io.InputStream;

public class ShowActivity extends UmenBaseActivity {
	private String printMessage;
	private String textColor;
	private String backgroundColor;
	/**
	 * 0 keeps the text still, 1 moves it right and 2 moves it left; any other value leaves it
	 * still at x 0.
	 */
	private int movementType;
	private boolean isBlinker;
	/**
	 * Divides the view width to give the pixels moved per frame, so larger values scroll slower.
	 */
	private int speedText;

	/**
	 * Share of the screen height used as the text size; the default 0.33333334f is one third.
	 */
	private float textSizeRatio;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		scrollView = new ScrollTextView(ShowActivity.this);

		Window window = getWindow();
		// requestWindowFeature must run before any content is set on the window, or Android throws
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setContentView(scrollView);
		// Added after the surface, so this layout sits above the drawn text.
		LinearLayout mLinearLayout = (LinearLayout) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.activity_show, null);
		int currentApiVersion = Build.VERSION.SDK_INT;
		LayoutParams params = null;
		if (currentApiVersion < Build.VERSION_CODES.FROYO) {
			params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
		} else {
			params = new LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
		}

		window.addContentView(mLinearLayout, params);
		SharedPreferences sharedPreferences = LedApp.preferences;
		printMessage = sharedPreferences.getString(
				"printmessage", "I Love You");
		textColor = sharedPreferences.getString(
				"inputtextcolor", "#00FF00");
		backgroundColor = sharedPreferences.getString(
				"backroundcolor", "#292929");
		movementType = sharedPreferences.getInt("movementtype", 2);
		isBlinker = sharedPreferences.getBoolean("isblinker",
				false);
		speedText = sharedPreferences.getInt("speedtext", 50);
		textSizeRatio = sharedPreferences.getFloat(
				"textsizeratio", 0.33333334f);
		// Keeps the display on while the message is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Analytics.logEvent(this, "activity", "show", "ShowActivity");
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	ScrollTextView scrollView;

	@Override
	public void onPause() {
		super.onPause();
		// onResume makes a new thread each time, so stopping here keeps a single thread drawing
		// and none while paused.
		scrollView.stop();
	}

	@Override
	public void onResume() {
		super.onResume();
		scrollView.start();
	}

	/**
	 * Full-screen surface that draws the message, scrolling or blinking it.
	 */
	class ScrollTextView extends SurfaceView implements Runnable {
		/**
		 * Written on the UI thread and polled by the drawing loop, so it must be volatile for the
		 * loop to see a stop.
		 */
		volatile boolean running = false;
		/**
		 * animation thread
		 */
		Thread animThread;
		Context context;
		SurfaceHolder surfaceHolder;
		/**
		 * screen width
		 */
		private int viewWidth;
		/**
		 * screen height
		 */
		private int viewHeight;

		/**
		 * text size
		 */
		private int textSize;
		private Bitmap backgroundBitmap;

		/**
		 * Reads the screen size used for drawing.
		 * 
		 * @param context owning context
		 */
		public ScrollTextView(Context context) {
			super(context);
			surfaceHolder = getHolder();
			this.context = context;
			WindowManager wm = (WindowManager) this.context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Pixel size of the whole display; it sets the text size, the background scale and the
			// scroll bounds.
			this.viewWidth = display.getWidth();
			this.viewHeight = display.getHeight();
		}

		/**
		 * start the animation
		 */
		public void start() {
			running = true;
			animThread = new Thread(this);
			animThread.start();
		}

		/**
		 * animation stop
		 */
		public void stop() {
			running = false;
			// Keeps joining through interruptions until the thread has really ended, so nothing
			// draws after onPause returns.
			while (true) {
				try {
					animThread.join();
					break;
				} catch (Exception e) {
				}
			}
		}

		/**
		 * rendering process
		 */
		public void run() {
			int textX = 0;
			int textY = 0;

			Bitmap bitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();

			// RGB_565 uses half the memory of ARGB_8888.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = 1;
			options.inDither = true;
			options.inPurgeable = false;
			InputStream is = null;
			try {
				is = getApplicationContext().getAssets().open("backshow.png");
			} catch (IOException e) {
			}

			bitmap = BitmapFactory.decodeStream(is, null, options);
			try {
				is.close();
			} catch (IOException e) {
			}

			backgroundBitmap = Bitmap.createScaledBitmap(bitmap, viewWidth,
					viewHeight, false);
			// createScaledBitmap can return the same bitmap when the size already matches, so only
			// a separate source is recycled.
			if (bitmap != backgroundBitmap) {
				bitmap.recycle();
			}
			Paint paint = new Paint();
			paint.setDither(true);
			paint.setFilterBitmap(true);
			Typeface fontFace = Typeface.create(Typeface.SANS_SERIF,
					Typeface.BOLD);
			paint.setTypeface(fontFace);

			// For example, a height of 1080 and the default ratio give a text size of 360.
			textSize = (int) (viewHeight * textSizeRatio);
			paint.setTextSize(textSize);
			int textLen = (int) paint.measureText(printMessage);

			// ascent is negative, so subtracting half of descent plus ascent centers the glyphs
			// vertically around the mid height.
			textY = (int) (viewHeight / 2 - ((paint.descent() + paint.ascent()) / 2));

			// Text narrower than the screen starts centered in every mode. Wider text starts at x
			// 0 in mode 0, at its own width in mode 1 and at the right edge in mode 2.
			if (movementType == 0) {
				if (textLen < viewWidth) {
					textX = viewWidth / 2 - textLen / 2;
				}
			} else if (movementType == 1) {
				if (textLen < viewWidth) {
					textX = viewWidth / 2 - textLen / 2;
				} else {
					textX = textLen;
				}
			} else if (movementType == 2) {
				if (textLen < viewWidth) {
					textX = viewWidth / 2 - textLen / 2;
				} else {
					textX = viewWidth;
				}
			}

			int isBlinkerTime = 0;
			// whether the text is shown in the current blink phase
			boolean blinkerDraw = true;
			while (running) {
				Canvas canvas = surfaceHolder.lockCanvas();
				// lockCanvas gives null while the surface is not ready, so that frame is skipped
				// but the loop still sleeps.
				if (canvas != null) {
					try {
						synchronized (surfaceHolder) {
							paint.setColor(Color.parseColor(backgroundColor));
							canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
							paint.setColor(Color.parseColor(textColor));
							if (isBlinker) {
								// Counts 10 per frame: text shows until the count reaches 150 (15
								// frames) and is hidden until it reaches 100 (10 frames).
								isBlinkerTime = isBlinkerTime + 10;
								if (blinkerDraw) {
									if (isBlinkerTime == 150) {
										blinkerDraw = false;
										isBlinkerTime = 0;
									}

									canvas.drawText(printMessage, textX, textY,
											paint);
								} else {
									if (isBlinkerTime == 100) {
										blinkerDraw = true;
										isBlinkerTime = 0;
									}
									canvas.drawText("", textX, textY,
											paint);
								}

							} else {
								canvas.drawText(printMessage, textX, textY,
										paint);
							}
							// Drawn after the text, so it lies above it in each frame.
							canvas.drawBitmap(backgroundBitmap, 0, 0, paint);

							if (movementType == 0) {
							} else if (movementType == 1) {
								if (viewWidth >= textX) {
									// For example, a width of 1080 and a speed of 50 move the text
									// 21 px per frame (integer division). Once the text passes the
									// right edge it restarts at -textLen.
									textX = textX + viewWidth / speedText;

								} else {
									textX = -textLen;
								}
							} else if (movementType == 2) {
								// Moves left until the text has fully left the screen at -textLen,
								// then restarts at the right edge.
								if (textX >= -textLen) {
									textX = textX - viewWidth / speedText;

								} else {
									textX = viewWidth;
								}
							}

						}

					} finally {
						surfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
				try {
					Thread.sleep(10);
				} catch (Exception e) {
				}
			}
			// Frees the scaled bitmap once the thread stops; the next start loads it again.
			if (backgroundBitmap != null && backgroundBitmap.isRecycled() == false) {
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}
		}
	}
}
