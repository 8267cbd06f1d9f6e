/*
 * Tests the launch path. MainActivity loops the intro clip, opens HomeActivity after a fixed delay
 * and fetches the feed into the led_data preference, storing error when the request fails.
 * HomeActivity shows a progress bar while led_data is empty and fills its grid once the fetch
 * completes. runUntil waits on that background work, and the system proxy properties force the
 * failure case.
 */
package com.ixlanor.call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.ixlanor.call.activitys.HomeActivity;
import com.ixlanor.call.activitys.LedApp;
import com.ixlanor.call.activitys.MainActivity;
import com.lzy.okgo.OkGo;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import okio.Okio;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class StartTest extends AppTestBase {

    /**
     * Reads led_data as MainActivity stored it; an absent key reads as the empty string.
     */
    private static String data() {
        return LedApp.preferences.getString("led_data", "");
    }

    @Test
    public void launchLoopsIntroFetchesFeedOnceThenOpensHome() throws Exception {
        // LedApp.preferences must be the application's LED_Call preferences in private mode (0),
        // so every activity reads and writes the same store.
        assertSame(LedApp.preferences, RuntimeEnvironment.getApplication().getSharedPreferences("LED_Call", 0));
        // Clears any callback MainActivity holds statically before this launch.
        MainActivity.setCallback(null);
        // With error stored the feed is fetched again and replaces it; a different stored value is
        // kept, as the second launch below shows.
        store("led_data", "error");
        // t0 and t1 bracket setup, so the idles below land just before and just after the hand-off
        // however long setup took.
        long t0 = SystemClock.uptimeMillis();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long t1 = SystemClock.uptimeMillis();
        VideoView video = main.findViewById(R.id.video_main);
        assertEquals("android.resource://com.ixlanor.call/" + R.raw.intro, shadowOf(video).getVideoPath());
        // The intro path ends in the raw resource id, which must resolve to raw/intro with the
        // same bytes as the file in the source tree.
        int intro = Integer.parseInt(Uri.parse(shadowOf(video).getVideoPath()).getLastPathSegment());
        assertEquals("com.ixlanor.call:raw/intro", main.getResources().getResourceName(intro));
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw/intro.mp4")),
                Okio.buffer(Okio.source(main.getResources().openRawResource(intro))).readByteArray());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        MediaPlayer player = new MediaPlayer();
        // The prepared callback is fired by hand with a fresh player, which the activity must set
        // to loop.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        // If setup took 50 ms, this idles 1349 ms to t0+1399, and nothing may have started yet;
        // the next idle adds 51 ms, reaching t1+1400.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t0 + 1399 - t1));
        assertNull(shadowOf(main).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t1 - t0 + 1));
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // MainActivity finishes as it hands off to HomeActivity.
        assertTrue(main.isFinishing());
        String feed = new String(Files.readAllBytes(Paths.get("stubs/feed/feed")));
        // The fetch runs off the main thread, so runUntil waits until led_data equals the feed
        // file.
        runUntil(() -> feed.equals(data()));
        assertEquals(feed, data());

        store("led_data", "stored");
        // The second launch still opens HomeActivity and leaves the stored value untouched.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        runUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals("stored", data());
    }

    @Test
    public void homeWaitsForTheFetchThenFillsIn() throws Exception {
        // Empty led_data makes HomeActivity wait, with the progress bar shown and the grid empty.
        store("led_data", "");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.recycler_home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.progress_home).getVisibility());
        assertEquals(0, grid.getAdapter().getItemCount());
        // Launching MainActivity starts the fetch; the home already open fills with five items and
        // hides its progress bar without being relaunched.
        Robolectric.buildActivity(MainActivity.class).setup();
        runUntil(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.progress_home).getVisibility());
    }

    @Test
    public void failedFetchStoresErrorAndHomeShowsBuiltInOnly() throws Exception {
        // HTTP is sent through a proxy on local port 9, so the feed request fails.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        try {
            // Pooled connections are dropped so no earlier connection is reused and the request
            // goes through the proxy.
            OkGo.getInstance().getOkHttpClient().connectionPool().evictAll();
            store("led_data", "");
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            RecyclerView grid = home.findViewById(R.id.recycler_home);
            Robolectric.buildActivity(MainActivity.class).setup();
            runUntil(() -> grid.getAdapter().getItemCount() > 0);
            // The failed fetch stores error, and home shows only the built-in item along with the
            // Network Error toast.
            assertEquals("error", data());
            assertEquals(1, grid.getAdapter().getItemCount());
            assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
        } finally {
            // The proxy properties are process-wide, so they are cleared even when an assertion
            // fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
