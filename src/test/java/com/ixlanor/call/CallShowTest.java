/*
 * Robolectric tests of CallShowActivity that open it with or without video and preview extras and
 * check its views, toasts, preferences, services and analytics logs. They cover the built-in raw
 * video, a feed item downloaded and then played locally, a refused permission, a failed download,
 * an item already marked as downloaded, no extras at all, the rating dialog on leaving and a
 * download cut short by destroy.
 */
package com.ixlanor.call;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.google.android.gms.ads.AdView;
import com.ixlanor.call.activitys.CallShowActivity;
import com.ixlanor.call.activitys.LedApp;
import com.ixlanor.call.utils.CallService;
import com.ixlanor.call.utils.DownloadManager;

import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

public class CallShowTest extends AppTestBase {
    /**
     * INTRO points at the packaged raw video and needs no download; FEED prefixes remote items,
     * and each local copy takes the name that follows it, as video1.mp4 shows.
     */
    static final String INTRO = "android.resource://com.ixlanor.call/" + R.raw.intro, FEED = "http://api.example/";
    ActivityController<CallShowActivity> ctl;
    ShadowApplication app;

    @Before
    public void reset() {
        // The flag is static, so it is cleared before each test to keep an earlier test's value
        // from deciding whether the activity starts CallService.
        ReflectionHelpers.setStaticField(CallShowActivity.class, "serviceStarted", false);
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * Extras are added only for a non-null video, so open(null, null) gives neither video nor
     * preview; setup takes the activity through create, start and resume.
     */
    private CallShowActivity open(String video, String preview) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CallShowActivity.class);
        if (video != null) i.putExtra("video", video).putExtra("preview", preview);
        ctl = Robolectric.buildActivity(CallShowActivity.class, i).setup();
        return ctl.get();
    }

    /**
     * Pulls intents until the queue is empty or one names CallService, and filterEquals ignores
     * extras. Pulled intents are gone, so a later call sees only newer ones.
     */
    private boolean callService(Supplier<Intent> next) {
        for (Intent i; (i = next.get()) != null; )
            if (new Intent(RuntimeEnvironment.getApplication(), CallService.class).filterEquals(i)) return true;
        return false;
    }

    private void assertPlays(CallShowActivity a, String path) {
        VideoView v = a.findViewById(R.id.videoView_show);
        assertEquals(View.VISIBLE, v.getVisibility());
        assertEquals(path, shadowOf(v).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(v).getCurrentVideoState());
        // The prepared listener is fed a fresh player, and the looping check reads back what the
        // activity set on it.
        MediaPlayer mp = new MediaPlayer();
        shadowOf(v).getOnPreparedListener().onPrepared(mp);
        assertTrue(mp.isLooping());
        assertEquals(View.GONE, a.findViewById(R.id.btn_download).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bg_show).getVisibility());
        assertNotNull(a.findViewById(R.id.accept_show).getAnimation());
        assertTrue(callService(app::getNextStartedService));
    }

    @Test
    public void builtInVideoPlaysWithBanner() {
        CallShowActivity a = open(INTRO, "0");
        assertPlays(a, INTRO);
        assertTrue(((ViewGroup) a.findViewById(R.id.rela_admob_callshow)).getChildAt(0) instanceof AdView);
        assertTrue(logged("admob_banner", "callshow-show"));
        assertTrue(logged("activity", "CallShowActivity"));
        // Pause records one stop of CallService, and stop with destroy records another, so each
        // check finds its own.
        ctl.pause();
        assertTrue(callService(app::getNextStoppedService));
        ctl.stop().destroy();
        assertTrue(callService(app::getNextStoppedService));
    }

    @Test
    public void feedItemDownloadsThenPlaysLocalCopy() throws Exception {
        app.grantPermissions(WRITE_EXTERNAL_STORAGE);
        CallShowActivity a = open(FEED + "video1.mp4", FEED + "preview1.png");
        ImageView bg = a.findViewById(R.id.bg_show);
        View b = a.findViewById(R.id.btn_download);
        assertEquals(View.VISIBLE, b.getVisibility());
        // Waits, for at most 10 s, until the preview image has reached the background.
        runUntil(() -> bg.getDrawable() != null);
        assertNotNull(bg.getDrawable());
        b.performClick();
        String local = DownloadManager.getLocalDir("videoled") + "video1.mp4";
        VideoView v = a.findViewById(R.id.videoView_show);
        // Playback moves to the local path only once the download ends, so this wait spans the
        // whole transfer.
        runUntil(() -> local.equals(shadowOf(v).getVideoPath()));
        assertPlays(a, local);
        assertArrayEquals(Files.readAllBytes(new File("stubs/feed/video1.mp4").toPath()), Files.readAllBytes(new File(local).toPath()));
        TextView tv = a.findViewById(R.id.tv_show);
        ProgressBar p = a.findViewById(R.id.progress_show);
        assertEquals("Loading...100%", tv.getText().toString());
        assertEquals(100, p.getProgress());
        assertEquals(View.GONE, tv.getVisibility());
        assertEquals(View.GONE, p.getVisibility());
        // A preference keyed by the file name marks the finished download; playedItemOrNoExtras
        // relies on it.
        assertTrue(LedApp.preferences.getBoolean("video1.mp4", false));
    }

    @Test
    public void deniedPermissionOrFailedDownload() throws Exception {
        CallShowActivity a = open(FEED + "missing.mp4", FEED + "preview1.png");
        TextView b = a.findViewById(R.id.btn_download), tv = a.findViewById(R.id.tv_show);
        b.performClick();
        // With no grant beforehand the click asks for permission, using request code 301.
        assertEquals(301, shadowOf(a).getLastRequestedPermission().requestCode);
        answerPermissions(a, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("", tv.getText().toString());
        b.performClick();
        // The second try is granted, but missing.mp4 fails, giving the fail toast and resetting
        // the button's text and background.
        answerPermissions(a, true);
        runUntil(() -> "download fail".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("download fail", ShadowToast.getTextOfLatestToast());
        assertEquals(a.getString(R.string.download), b.getText().toString());
        assertEquals(R.drawable.xiazai_bg, shadowOf(b.getBackground()).getCreatedFromResId());
    }

    @Test
    public void playedItemOrNoExtras() throws Exception {
        // Marking video2.mp4 as downloaded makes the activity play the local path at once, with no
        // progress text.
        LedApp.preferences.edit().putBoolean("video2.mp4", true).commit();
        CallShowActivity a = open(FEED + "video2.mp4", FEED + "preview2.png");
        assertPlays(a, DownloadManager.getLocalDir("videoled") + "video2.mp4");
        assertEquals("", ((TextView) a.findViewById(R.id.tv_show)).getText().toString());
        // Without extras only the background image shows: no download button, no video path and no
        // CallService start.
        a = open(null, null);
        ImageView bg = a.findViewById(R.id.bg_show);
        runUntil(() -> bg.getDrawable() != null);
        assertNotNull(bg.getDrawable());
        assertEquals(View.VISIBLE, bg.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_download).getVisibility());
        assertNull(shadowOf((VideoView) a.findViewById(R.id.videoView_show)).getVideoPath());
        assertFalse(callService(app::getNextStartedService));
    }

    /**
     * A via of 0 means the back key, otherwise the id of the view to click. Removing isFirst makes
     * the dialog appear, and showing it sets isFirst to false.
     */
    private AlertDialog rate(CallShowActivity a, int via, int stars, int button) {
        LedApp.preferences.edit().remove("isFirst").commit();
        if (via == 0) a.onBackPressed(); else a.findViewById(via).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertFalse(LedApp.preferences.getBoolean("isFirst", true));
        ((RatingBar) d.findViewById(R.id.star_bar)).setRating(stars);
        d.findViewById(button).performClick();
        assertTrue(a.isFinishing());
        return d;
    }

    @Test
    public void leavingRatesOnceThenCloses() {
        CallShowActivity a = open(INTRO, "0");
        rate(a, R.id.accept_show, 5, R.id.ok_btn);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ixlanor.call", store.getDataString());
        a = open(null, null);
        rate(a, R.id.reject_show, 4, R.id.ok_btn);
        assertEquals("Thank You", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        a = open(null, null);
        AlertDialog d = rate(a, 0, 5, R.id.cancel_btn);
        assertFalse(d.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // isFirst is now false, so back finishes at once and the latest dialog is still d.
        a = open(null, null);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void destroyCancelsDownload() throws Exception {
        // answers 404 after 500 ms, so the cancel surely comes first
        ServerSocket server = new ServerSocket(0);
        new Thread(() -> {
            try (Socket c = server.accept()) {
                Thread.sleep(500);
                c.getOutputStream().write("HTTP/1.0 404 NF\r\n\r\n".getBytes());
            } catch (Exception e) {
            }
        }).start();
        app.grantPermissions(WRITE_EXTERNAL_STORAGE);
        CallShowActivity a = open("http://localhost:" + server.getLocalPort() + "/v.mp4", "p");
        a.findViewById(R.id.btn_download).performClick();
        ctl.pause().stop().destroy();
        // 1500 ms outlasts the server's delay, so a 404 that reached the activity would have shown
        // a toast by now.
        AppHost.runFor(1500);
        TextView tv = a.findViewById(R.id.tv_show);
        // The text stays visible at 0% and no fail toast appears, so the cancelled request never
        // reported back.
        assertEquals("Loading...0%", tv.getText().toString());
        assertEquals(View.VISIBLE, tv.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
        server.close();
    }
}
