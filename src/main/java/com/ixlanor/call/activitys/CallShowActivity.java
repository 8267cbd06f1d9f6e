/*
 * Plays a preview video for a call screen, either from a local path or after downloading a remote
 * file, and also shows a banner ad and a one-time rating prompt. onCreate binds the views, and
 * initVideo reads the "video" and "preview" intent extras to either play at once, show a preview
 * image, or wait for the download button. A successful download calls back into playVideo.
 * SharedPreferences record which file names have played, so later visits skip the download.
 * Playing a video starts CallService, guarded by a static flag shared by every instance; onPause
 * and onDestroy stop it, and onResume restarts it while a video is showing.
 */
package com.ixlanor.call.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.ixlanor.call.R;
import com.ixlanor.call.beans.CustomProgressBar;
import com.ixlanor.call.beans.CustomVideoView;
import com.ixlanor.call.utils.AdConfig;
import com.ixlanor.call.utils.Analytics;
import com.ixlanor.call.utils.CallService;
import com.ixlanor.call.utils.DownloadManager;
import com.lzy.okgo.OkGo;

public class CallShowActivity extends UmenBaseActivity implements View.OnClickListener{
    /**
     * Passed to requestPermissions when the download button is tapped on API 23 and up without
     * write access; the result comes back in onRequestPermissionsResult.
     */
    private static String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * A previewUrl of "0" marks a local video whose videoPath is played directly; any other
     * non-empty value is an image URL shown until the remote video is downloaded.
     */
    private String videoPath, previewUrl;
    /**
     * Set only for remote videos; playVideo joins them as localVideoDir + videoName, and the
     * download writes to the same pair.
     */
    private String localVideoDir, videoName;
    /**
     * True once a remote video has played, either in this visit or an earlier one; onResume uses
     * it to replay.
     */
    private boolean videoPlayed;
    private String writeStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @BindView(R.id.videoView_show)
    CustomVideoView videoViewShow;
    @BindView(R.id.bg_show)
    ImageView bgShow;
    @BindView(R.id.title_show)
    ImageView titleShow;
    @BindView(R.id.name_show)
    TextView nameShow;
    @BindView(R.id.reject_show)
    ImageView rejectShow;
    @BindView(R.id.accept_show)
    ImageView acceptShow;
    @BindView(R.id.btn_download)
    Button btnDownload;
    @BindView(R.id.progress_show)
    CustomProgressBar progressShow;
    @BindView(R.id.tv_show)
    TextView tvShow;

    private SharedPreferences prefs;
    /**
     * Last value reported by the rating bar; it stays 0 if the user never touches the bar, which
     * leads to the "Thank You" branch.
     */
    private float rating;
    private AlertDialog ratingDialog;
    /**
     * Static, so it is shared by all instances of the activity, and CallService is not started
     * again until stopCallService clears it.
     */
    private static boolean serviceStarted = false;

    /**
     * Keeps the text after the last slash, so "videos/clip.mp4" gives "clip.mp4"; with no slash,
     * lastIndexOf is -1, nothing is deleted, and the whole path is returned.
     */
    private String getFileName(String path) {
        StringBuffer sb = new StringBuffer(path);
        sb.delete(0, sb.lastIndexOf("/") + 1);
        return sb.toString();
    }

    /**
     * Records fileName as played in prefs, which lets initVideo skip the download next time. It
     * then loops the video and swaps the download button and background for the video view. The
     * directory and name are concatenated directly, so filePath has to end with a separator.
     */
    private void playVideo(String filePath, String fileName) {
        prefs.edit().putBoolean(fileName, true).apply();
        videoPlayed = true;
        videoViewShow.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        videoViewShow.setVideoPath(filePath + fileName);
        videoViewShow.start();
        btnDownload.setVisibility(View.GONE);
        videoViewShow.setVisibility(View.VISIBLE);
        bgShow.setVisibility(View.GONE);
        acceptShow.startAnimation(AnimationUtils.loadAnimation(this, R.anim.accept_anim));
        startCallService();
    }

    /** ADMOB */
    private void loadBannerAd(){
        // The ad is only created when AdConfig allows it; otherwise the banner container stays
        // empty.
        if(AdConfig.shouldShowAds(this)){
            MobileAds.initialize(this);
            RelativeLayout layout = findViewById(R.id.rela_admob_callshow);
            AdView adView = new AdView(this);
            adView.setAdUnitId(AdConfig.resolveAdUnitId(AdConfig.BANNER_AD_UNIT));
            layout.addView(adView);

            adView.setAdSize(getAdSize());
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    Analytics.logEvent(CallShowActivity.this, "admob_banner", "banner1", "callshow-left");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Analytics.logEvent(CallShowActivity.this, "admob_banner", "banner1", "callshow-show");
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Converts the screen width from pixels to dp for a full-width banner 60 dp high; for example,
     * 1080 px at density 3.0 gives a 360 x 60 ad. The cast truncates, so 1080 px at density 2.625
     * gives 411 rather than 411.4.
     */
    private AdSize getAdSize() {
        // The ad width is the screen width in dp.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        int AD_HEIGHT = 60;

        return new AdSize(adWidth, AD_HEIGHT);
    }

    /**
     * With either extra missing or empty, a fixed drawable is shown and no download is offered;
     * otherwise previewUrl decides between the local and the remote path.
     */
    private void initVideo() {
        btnDownload.setOnClickListener(this);
        acceptShow.setOnClickListener(this);
        rejectShow.setOnClickListener(this);

        videoPath = getIntent().getStringExtra("video");
        previewUrl = getIntent().getStringExtra("preview");
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(previewUrl)) {
            Glide.with(this).load(R.drawable.review).into(bgShow);
            btnDownload.setVisibility(View.GONE);
            return;
        }
        if ("0".equals(previewUrl)) {//本地视频
            videoViewShow.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                }
            });
            videoViewShow.setVideoPath(videoPath);
            videoViewShow.start();
            btnDownload.setVisibility(View.GONE);
            videoViewShow.setVisibility(View.VISIBLE);
            bgShow.setVisibility(View.GONE);
            acceptShow.startAnimation(AnimationUtils.loadAnimation(this, R.anim.accept_anim));
            startCallService();
        } else {//网络视频
            // The file name doubles as the prefs key that marks the video as played.
            videoName = getFileName(videoPath);
            localVideoDir = DownloadManager.getLocalDir("videoled");
            videoPlayed = prefs.getBoolean(videoName, false);
            if (videoPlayed) {//已经播放，读取本地视频
                playVideo(localVideoDir, videoName);
            } else {//没有播放。显示预览图
                Glide.with(this).load(previewUrl).into(bgShow);
            }
        }
    }

    /**
     * Registers UI callbacks on the shared DownloadManager, then downloads videoPath into
     * localVideoDir under videoName. Progress arrives as a fraction, and the cast truncates, so
     * 0.457 shows as "Loading...45%". onSuccess plays the saved file, onFail restores the button
     * so it can be tapped again, and onComplete hides the progress views.
     */
    private void startDownload() {
        DownloadManager.getInstance().setListener(new DownloadManager.DownloadListener() {
            @Override
            public void onStart() {
                btnDownload.setBackgroundResource(R.drawable.loadingbg);
                btnDownload.setText("");
                tvShow.setText("Loading...0%");
            }

            @Override
            public void onProgress(float progress) {
                tvShow.setText("Loading..." + (int) (progress * 100) + "%");
                progressShow.setVisibility(View.VISIBLE);
                progressShow.setProgress((int) (progress * 100));
            }

            @Override
            public void onSuccess() {
                Toast.makeText(CallShowActivity.this, "download success", Toast.LENGTH_SHORT).show();
                playVideo(localVideoDir, videoName);
            }

            @Override
            public void onFail() {
                Toast.makeText(CallShowActivity.this, "download fail", Toast.LENGTH_SHORT).show();
                btnDownload.setBackgroundResource(R.drawable.xiazai_bg);
                btnDownload.setText(getResources().getString(R.string.download));
            }

            @Override
            public void onComplete() {
                tvShow.setVisibility(View.GONE);
                progressShow.setVisibility(View.GONE);
            }
        });
        DownloadManager.getInstance().download(this, videoPath, localVideoDir, videoName);
    }

    /**
     * Does nothing while the static flag is set, so repeated calls from initVideo, playVideo and
     * onResume start CallService once until stopCallService clears the flag.
     */
    private void startCallService() {
        if (!serviceStarted) {
            try {
                Intent startServiceIntent = new Intent(this, CallService.class);
                getApplicationContext().startService(startServiceIntent);
            }catch (Exception e){}
            serviceStarted = true;
        }
    }

    /**
     * Builds the rating dialog from its layout; touching outside does not close it, and both of
     * its buttons finish the activity. A rating of exactly 5 opens the app's store page in a new
     * task; anything lower shows a toast.
     */
    private void showRatingDialog(){

        View contentView = LayoutInflater.from(this).inflate(R.layout.rating_dialog, null);
        RatingBar ratingBar = contentView.findViewById(R.id.star_bar);
        Button ok = contentView.findViewById(R.id.ok_btn);
        Button cancel = contentView.findViewById(R.id.cancel_btn);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                rating = v;
            }
        });
        ratingDialog = new AlertDialog.Builder(this).create();
        ratingDialog.setTitle(getResources().getString(R.string.rating));
        ratingDialog.setView(contentView);
        ratingDialog.setCanceledOnTouchOutside(false);
        ratingDialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingDialog.dismiss();
                finish();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The try covers the store launch, which throws if no app handles the market URI;
                // finish() runs either way.
                try{
                    if(rating < 5){
                        Toast.makeText(CallShowActivity.this, "Thank You", Toast.LENGTH_SHORT).show();
                    }else{
                        Uri uri = Uri.parse("market://details?id=com.ixlanor.call");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    ratingDialog.dismiss();
                } catch (Exception e){
                    e.printStackTrace();
                }
                finish();
            }
        });

    }

    /**
     * Below API 23, permissions are granted at install time, so this returns true without
     * checking.
     */
    public boolean hasStoragePermission(){
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(this, writeStoragePermission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Clearing the flag lets the next startCallService call start the service again.
     */
    public void stopCallService(){
        Intent stopServiceIntent = new Intent(this, CallService.class);
        stopService(stopServiceIntent);
        serviceStarted = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so it comes directly after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_callshow);
        // loadBannerAd looks up its container by id, so it needs the layout set just above.
        loadBannerAd();
        Analytics.logEvent(this, "activity", "show", "CallShowActivity");
        // prefs has to be assigned before initVideo, which reads it for remote videos, and
        // ButterKnife.bind has to run before initVideo touches the bound views.
        prefs = LedApp.preferences;
        ButterKnife.bind(this);
        initVideo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download:
                // On API 23 and up, storage access is checked and requested at runtime before
                // downloading; older versions download directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        startDownload();
                    } else {
                        ActivityCompat.requestPermissions(this, storagePermissions, 301);
                    }
                } else {
                    startDownload();
                }
                break;
            // Both call buttons go through onBackPressed, so the first exit shows the rating
            // dialog.
            case R.id.accept_show:
            case R.id.reject_show:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        stopCallService();
        super.onDestroy();
        // Cancels every pending OkGo request and drops the listener, so download callbacks no
        // longer reach this activity's views.
        OkGo.getInstance().cancelAll();
        DownloadManager.getInstance().setListener(null);
    }

    @Override
    protected void onPause() {
        // The service runs only while the activity is in the foreground; onResume restarts it.
        stopCallService();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Replaying either video also restarts the call service that onPause stopped.
        if (videoPlayed){
            playVideo(localVideoDir, videoName);
        }
        // A local video is restarted directly rather than through playVideo, because playVideo
        // builds its path from localVideoDir and videoName, which the local case never sets.
        if ("0".equals(previewUrl)){
            videoViewShow.start();
            startCallService();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // "isFirst" defaults to true, so the first back press shows the rating dialog and clears
        // the flag; later presses leave normally.
        if (prefs.getBoolean("isFirst", true)) {
            showRatingDialog();
            prefs.edit().putBoolean("isFirst", false).apply();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry aborts with a toast. An empty result array means the request was
        // interrupted, so nothing starts.
        if (grantResults.length == 0) {
            return;
        }
        // Walks permissions and indexes grantResults with the same index, relying on both arrays
        // having equal length as Android delivers them.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this, getResources().getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Reached only when every requested permission was granted.
        startDownload();
    }

}
