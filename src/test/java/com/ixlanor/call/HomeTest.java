/*
 * Drives HomeActivity under Robolectric on a fixed tall mdpi screen, storing the led_data value
 * through home() before each launch. With the feed file as data, the grid must show a built-in
 * intro item followed by every feed entry, each opening CallShowActivity with matching video and
 * preview extras. Malformed or failing data must shrink the grid to the built-in item and show a
 * Network Error toast. The remaining tests cover the popup menu, the permission request and banner
 * at startup, and the flashlight shortcut.
 */
package com.ixlanor.call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;
import com.ixlanor.call.activitys.CallShowActivity;
import com.ixlanor.call.activitys.FlashActivity;
import com.ixlanor.call.activitys.HomeActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/**
 * At mdpi one dp is one pixel, so the pixel offsets below are dp values, and the 1600dp height
 * lets all five grid cells be laid out as children.
 */
@Config(qualifiers = "w360dp-h1600dp-mdpi")
public class HomeTest extends AppTestBase {

    /**
     * setup() runs the whole start-up lifecycle, so the activity has already read led_data when
     * the controller is returned; the value must be stored before this call.
     */
    private static ActivityController<HomeActivity> home(String data) {
        store("led_data", data);
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    private static String feed() throws Exception {
        // The path is relative to the working directory, and the bytes are decoded with the
        // platform default charset.
        return new String(Files.readAllBytes(Paths.get("stubs/feed/feed")));
    }

    @Test
    public void gridShowsBuiltInThenWholeFeedAndOpensCallShow() throws Exception {
        ActivityController<HomeActivity> c = home(feed());
        HomeActivity h = c.get();
        RecyclerView grid = h.findViewById(R.id.recycler_home);
        assertEquals(View.GONE, h.findViewById(R.id.progress_home).getVisibility());
        // One built-in item plus four feed entries, all laid out as children.
        assertEquals(5, grid.getChildCount());
        // Index 0 is the intro clip from raw resources; the rest are expected in feed order.
        String[] videos = {"android.resource://com.ixlanor.call/" + R.raw.intro, "http://api.example/video1.mp4",
                "http://api.example/video2.mp4", "http://api.example/video3.mp4", "http://api.example/video4.mp4"};
        for (int i = 0; i < 5; i++) {
            // getNextStartedActivity consumes the intent, so each round sees only the activity
            // started by its own click.
            grid.getChildAt(i).performClick();
            Intent it = shadowOf(h).getNextStartedActivity();
            assertEquals(CallShowActivity.class.getName(), it.getComponent().getClassName());
            assertEquals(videos[i], it.getStringExtra("video"));
            // The built-in item passes the string "0" as preview; a feed item's preview comes from
            // its video URL, e.g. video2.mp4 gives preview2.png.
            assertEquals(i == 0 ? "0" : videos[i].replace("video", "preview").replace("mp4", "png"), it.getStringExtra("preview"));
            // Only feed cells show the bg_item view; the built-in cell hides it.
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, grid.getChildAt(i).findViewById(R.id.bg_item).getVisibility());
        }
        assertTrue(logged("adx_inter", "item-show"));
        VideoView video = grid.getChildAt(0).findViewById(R.id.video_item);
        // The built-in cell plays the intro inline: its VideoView is visible, holds the intro path
        // and has been started.
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(videos[0], shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        View a = grid.getChildAt(0), b = grid.getChildAt(1);
        // Positions are in pixels: first cell at the origin, second flush with the grid's right
        // edge, and a 26 px gap both between columns and between rows.
        assertEquals(0, a.getLeft());
        assertEquals(0, a.getTop());
        assertEquals(grid.getWidth(), b.getRight());
        assertEquals(26, b.getLeft() - a.getRight());
        assertEquals(26, grid.getChildAt(2).getTop() - a.getBottom());
        // After playback is stopped, a pause and resume cycle must start the intro video again.
        video.stopPlayback();
        c.pause().resume();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void badDataGivesBuiltInOnlyAndNetworkError() throws Exception {
        String f = feed();
        // Four failing inputs: text that is not valid JSON, the feed with every "200" replaced by
        // "500", the feed with its caller field removed, and the literal error value.
        for (String data : new String[]{"{oops", f.replace("200", "500"), f.replace("\"caller\": \"Anna Berg\",", ""), "error"}) {
            // Toasts are reset so each case checks only the toast its own launch showed.
            ShadowToast.reset();
            RecyclerView grid = home(data).get().findViewById(R.id.recycler_home);
            // The data string is the assertion message, naming the case that failed.
            assertEquals(data, 1, grid.getAdapter().getItemCount());
            assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void menuOpensPrivacyPolicy() throws Exception {
        // The error value keeps the grid to the built-in item; only the menu matters here.
        HomeActivity h = home("error").get();
        h.findViewById(R.id.menu_home).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's captured click listener is called directly with the policy item, as if the
        // user had chosen it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.policy));
        Intent it = shadowOf(h).getNextStartedActivity();
        // The policy opens as an ACTION_VIEW intent on its web address.
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        assertEquals("https://policy.example/privacy", it.getDataString());
    }

    @Test
    public void startAsksPermissionsShowsBannerAndFlashlightOpens() throws Exception {
        HomeActivity h = home("error").get();
        // The request is made during start-up, so it is already recorded once setup() returns.
        ShadowActivity.PermissionsRequest asked = shadowOf(h).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        // assertArrayEquals compares element by element, so the permission order is part of the
        // check.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // The banner container must hold an AdView as its first child.
        assertTrue(((ViewGroup) h.findViewById(R.id.rela_admob_home)).getChildAt(0) instanceof AdView);
        assertTrue(logged("admob_banner", "home-show"));
        assertTrue(logged("activity", "HomeActivity"));
        // The flashlight shortcut opens FlashActivity and logs its own adx_inter event.
        h.findViewById(R.id.shoudiantong).performClick();
        assertEquals(FlashActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logged("adx_inter", "shoudian-show"));
    }
}
