/*
 * Tests the LED scrolling-text feature: LEDActivity edits the message, colours, movement,
 * blinking, speed and text size, and ShowActivity displays them. The settings pass between the two
 * only through LedApp.preferences, so the editor test checks the stored keys and the display test
 * seeds them. Private fields and methods are reached through ReflectionHelpers to check the
 * editor's position and step arithmetic for chosen screen sizes.
 */
package com.ixlanor.call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ixlanor.call.activitys.LEDActivity;
import com.ixlanor.call.activitys.LedApp;
import com.ixlanor.call.activitys.ShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class LedTest extends AppTestBase {

    /**
     * setProgress fires the change callback; the stop-tracking callback is then called by hand, as
     * a finger lifting off the bar would.
     */
    private static void release(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void editorLoadsDefaultsAndSavesOnStartAndBack() {
        ActivityController<LEDActivity> c = Robolectric.buildActivity(LEDActivity.class).setup();
        LEDActivity a = c.get();
        EditText input = a.findViewById(R.id.input);
        SeekBar speed = a.findViewById(R.id.speedbar);
        // On first launch the editor shows its defaults: this message, the left movement button in
        // its selected state, and speed 40.
        assertEquals("I Love You", input.getText().toString());
        assertEquals(R.drawable.left_pre, shadowOf(((ImageButton) a.findViewById(R.id.left)).getDrawable()).getCreatedFromResId());
        assertEquals(40, speed.getProgress());

        input.setText("Hello");
        // Start must open ShowActivity and have the typed message already saved.
        a.findViewById(R.id.start).performClick();
        assertEquals(ShowActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Hello", LedApp.preferences.getString("printmessage", null));

        android.view.View bar = a.findViewById(R.id.textcolorpicker);
        // A down touch at the right edge of the text colour bar, at y=1, selects the colour that
        // is asserted below as #FF00FF.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth(), 1, 0));
        a.findViewById(R.id.right).performClick();
        a.findViewById(R.id.blink).performClick();
        // Speed 30 and text bar 11 are set through release, so both are treated as the user's
        // final choice.
        release(speed, 30);
        release(a.findViewById(R.id.textbar), 11);
        // Back must finish the editor and, together with the pause, leave every setting saved.
        a.onBackPressed();
        c.pause();
        assertTrue(a.isFinishing());
        assertEquals("#FF00FF", LedApp.preferences.getString("inputtextcolor", null));
        assertEquals("#292929", LedApp.preferences.getString("backroundcolor", null));
        assertEquals(1, LedApp.preferences.getInt("movementtype", 0));
        assertTrue(LedApp.preferences.getBoolean("isblinker", false));
        // The speed bar at 30 is stored as 70, not as the raw progress.
        assertEquals(70, LedApp.preferences.getInt("speedtext", 0));
        // Text bar 11 is stored as the ratio 2/3, compared with a tolerance because it is a float.
        assertEquals(2f / 3, LedApp.preferences.getFloat("textsizeratio", 0), 1e-6);
    }

    @Test
    public void textPositionAndBarArithmetic() {
        LEDActivity a = Robolectric.buildActivity(LEDActivity.class).create().get();
        ReflectionHelpers.setField(a, "screenWidth", 100);
        // With screenWidth 100, text 40 wide always gives textX 30; text 150 wide gives 0, 150 or
        // 100 for movement types 0, 1 and 2.
        int[] wide = {0, 150, 100};
        for (int t = 0; t < 3; t++) {
            ReflectionHelpers.setField(a, "movementType", t);
            for (int w : new int[]{40, 150}) {
                ReflectionHelpers.setField(a, "textWidth", w);
                ReflectionHelpers.callInstanceMethod(a, "updateTextPosition");
                assertEquals(w < 100 ? 30 : wide[t], (int) ReflectionHelpers.getField(a, "textX"));
            }
        }
        SeekBar speed = a.findViewById(R.id.speedbar);
        ReflectionHelpers.setField(a, "bgWidth", 900);
        ReflectionHelpers.setField(a, "screenHeight", 2000);
        // setProgress alone must update scrollStep, without the stop-tracking callback: with
        // bgWidth 900 and screenHeight 2000, progress 20 gives 30, and with screenHeight 800,
        // progress 30 also gives 30.
        speed.setProgress(20);
        assertEquals(30, (int) ReflectionHelpers.getField(a, "scrollStep"));
        ReflectionHelpers.setField(a, "screenHeight", 800);
        speed.setProgress(30);
        assertEquals(30, (int) ReflectionHelpers.getField(a, "scrollStep"));
        ((SeekBar) a.findViewById(R.id.textbar)).setProgress(11);
        // Text bar 11 gives a live ratio of 2, while the editor test stores 2/3 for the same
        // progress.
        assertEquals(2f, (float) ReflectionHelpers.getField(a, "textSizeRatioValue"), 1e-6);
    }

    /**
     * Launches ShowActivity and compares its seven settings fields, in order, against expected,
     * then presses back and pauses. assertEquals uses equals, so the boxed types must match too,
     * e.g. an Integer for movementType and a Float for textSizeRatio.
     */
    private static ShowActivity show(Object... expected) {
        ActivityController<ShowActivity> c = Robolectric.buildActivity(ShowActivity.class).setup();
        ShowActivity a = c.get();
        String[] names = {"printMessage", "textColor", "backgroundColor", "movementType", "isBlinker", "speedText", "textSizeRatio"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(expected[i], ReflectionHelpers.getField(a, names[i]));
        }
        // The back key goes straight to onKeyDown and must finish the display.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        c.pause();
        return a;
    }

    @Test
    public void displayReadsSettingsOrDefaultsAndBackCloses() {
        // With nothing stored, the display uses its own defaults, such as text colour #00FF00,
        // movement type 2 and speed 50.
        show("I Love You", "#00FF00", "#292929", 2, false, 50, 1f / 3);
        // commit() writes synchronously, so the next launch reads these values.
        LedApp.preferences.edit().putString("printmessage", "Hi").putString("inputtextcolor", "#FF0000")
                .putString("backroundcolor", "#000000").putInt("movementtype", 0).putBoolean("isblinker", true)
                .putInt("speedtext", 90).putFloat("textsizeratio", 0.5f).commit();
        // The display's content holds a SurfaceView as its first child and a LinearLayout as its
        // second.
        ViewGroup content = show("Hi", "#FF0000", "#000000", 0, true, 90, 0.5f).findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof SurfaceView);
        assertTrue(content.getChildAt(1) instanceof LinearLayout);
        assertTrue(logged("activity", "ShowActivity"));
    }
}
