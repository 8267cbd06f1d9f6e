/*
 * Covers the light screens: FlashActivity, whose camera torch is held in the static
 * FlashTorch.camera; the colour light GuangActivity; the blinking warning light WranActivity; and
 * the entry that opens LEDActivity. assertLit checks the switch image, the glow view and, when a
 * camera is open, the torch flash mode together, so the screen and the camera state are verified
 * in one place. Timed behaviour is driven by idling the main looper for fixed durations.
 */
package com.ixlanor.call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.ixlanor.call.activitys.FlashActivity;
import com.ixlanor.call.activitys.GuangActivity;
import com.ixlanor.call.activitys.LEDActivity;
import com.ixlanor.call.activitys.WranActivity;
import com.ixlanor.call.beans.CustomBar;
import com.ixlanor.call.beans.FlashTorch;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LightsTest extends AppTestBase {

    /**
     * Requires the switch icon, the glow view's visibility and the flash mode to agree; the flash
     * mode is skipped when no camera was opened, as in the denied case.
     */
    private static void assertLit(FlashActivity a, boolean on) {
        ImageView sw = a.findViewById(R.id.kaiguan_img);
        assertEquals(on ? R.drawable.button_on : R.drawable.btn_off, shadowOf(sw.getDrawable()).getCreatedFromResId());
        assertEquals(on ? View.VISIBLE : View.GONE, a.findViewById(R.id.img_guang).getVisibility());
        if (FlashTorch.camera != null) {
            assertEquals(on ? "torch" : "off", FlashTorch.camera.getParameters().getFlashMode());
        }
    }

    private static int bg(View v) {
        // Returns the drawable resource the view's background was created from, so the blink
        // states can be compared by id.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void flashlightTogglesWithSoundOpensEntriesAndReleases() {
        // FlashTorch.camera is static and outlives a single activity, so it is cleared before each
        // launch.
        FlashTorch.camera = null;
        // The camera permission is granted before setup, so the activity can open the torch at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<FlashActivity> c = Robolectric.buildActivity(FlashActivity.class).setup();
        FlashActivity a = c.get();
        assertNotNull(FlashTorch.camera);
        // The torch is lit as soon as the screen opens.
        assertLit(a, true);
        assertTrue(((ViewGroup) a.findViewById(R.id.rela_admob_flash)).getChildAt(0) instanceof AdView);
        assertTrue(logged("admob_banner", "flash-show"));
        assertTrue(logged("activity", "FlashActivity"));

        View sw = a.findViewById(R.id.kaiguan_img);
        // Switching off plays the switch sound: the private mediaPlayer must be started on the raw
        // sound resource.
        sw.performClick();
        assertLit(a, false);
        ShadowMediaPlayer sound = shadowOf((MediaPlayer) ReflectionHelpers.getField(a, "mediaPlayer"));
        assertEquals(R.raw.sound, sound.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
        sw.performClick();
        assertLit(a, true);

        int[] entries = {R.id.deng_rela, R.id.warn_rela, R.id.led_rela};
        Class<?>[] opens = {GuangActivity.class, WranActivity.class, LEDActivity.class};
        // Each entry (colour light, warning light, LED) must open its screen and turn the torch
        // off; the switch click after each round turns it back on for the next.
        for (int i = 0; i < 3; i++) {
            a.findViewById(entries[i]).performClick();
            assertEquals(opens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertLit(a, false);
            sw.performClick();
        }
        // The home entry finishes this activity instead of starting another one.
        a.findViewById(R.id.home_rela).performClick();
        assertTrue(a.isFinishing());

        // Back turns the flash mode off but keeps the camera; only destroy releases it, leaving
        // FlashTorch.camera null.
        a.onBackPressed();
        assertEquals("off", FlashTorch.camera.getParameters().getFlashMode());
        c.pause().stop().destroy();
        assertNull(FlashTorch.camera);
    }

    @Test
    public void flashlightDeniedShowsFailureAndOffState() {
        FlashTorch.camera = null;
        // No permission was granted, so the activity asks for it with request code 100 and the
        // answer is a denial.
        FlashActivity a = Robolectric.buildActivity(FlashActivity.class).setup().get();
        assertEquals(100, shadowOf(a).getLastRequestedPermission().requestCode);
        answerPermissions(a, false);
        // A denial shows the flash_fail toast, opens no camera and leaves the switch off.
        assertEquals(a.getString(R.string.flash_fail), ShadowToast.getTextOfLatestToast());
        assertNull(FlashTorch.camera);
        assertLit(a, false);
    }

    @Test
    public void colourLightTakesBarColourAndRampsBrightness() {
        GuangActivity a = Robolectric.buildActivity(GuangActivity.class).setup().get();
        View bgView = a.findViewById(R.id.rela_bg);
        // The colour light starts on opaque black at 70% window brightness.
        assertEquals(0xFF000000, ((ColorDrawable) bgView.getBackground()).getColor());
        assertEquals(0.7f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(logged("activity", "GuangActivity"));

        CustomBar bar = a.findViewById(R.id.customBar_guang);
        long t = SystemClock.uptimeMillis();
        // A touch a quarter of the way along the bar picks a colour other than white; the
        // background takes that colour with its alpha forced to opaque, hence the OR with
        // 0xFF000000.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, 10, 0));
        assertNotEquals(0xFFFFFFFF, bar.getColor());
        assertEquals(bar.getColor() | 0xFF000000, ((ColorDrawable) bgView.getBackground()).getColor());

        // After one second of main-looper time the brightness must have risen to at least 0.99.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(a.getWindow().getAttributes().screenBrightness >= 0.99f);
    }

    @Test
    public void warningLightBlinksAndHandlesKeys() {
        WranActivity a = Robolectric.buildActivity(WranActivity.class).setup().get();
        // The warning light sets the window to full brightness.
        assertEquals(1.0f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(((ViewGroup) a.findViewById(R.id.rela_admob_wran)).getChildAt(0) instanceof AdView);
        assertTrue(logged("admob_banner", "wran-show"));

        View w1 = a.findViewById(R.id.war1_tv), w2 = a.findViewById(R.id.war2_tv);
        // The two lamps alternate: after 750 ms the first is selected and the second normal, and
        // after another 750 ms they swap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        assertEquals(R.drawable.tra_select, bg(w1));
        assertEquals(R.drawable.tra_normal, bg(w2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        assertEquals(R.drawable.tra_normal, bg(w1));
        assertEquals(R.drawable.tra_select, bg(w2));

        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        // The volume starts at 5 so each key press can be checked as a step of one.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Volume keys are consumed, since onKeyDown returns true, and they change the music volume
        // without closing the screen.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(a.isFinishing());
        // Any other key, here A, finishes the activity.
        a.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertTrue(a.isFinishing());
    }
}
