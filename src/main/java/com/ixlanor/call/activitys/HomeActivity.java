/*
 * Drives the home screen: a two-column grid of call items parsed from a JSON string stored under
 * "led_data" in the shared LedApp.preferences, with a bundled default item placed first. If that
 * string is still empty, a callback registered on MainActivity runs the parse or the failure path
 * later, and the string "error" goes straight to the failure path. Tapping the flashlight tile or
 * a grid item opens FlashActivity or CallShowActivity, then shows an interstitial if one has
 * loaded, and a closed interstitial requests the next. A banner ad, a privacy-policy menu and a
 * startup permission request complete the screen.
 */
package com.ixlanor.call.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.ixlanor.call.R;
import com.ixlanor.call.adapters.HomeRecyclerAdapter;
import com.ixlanor.call.beans.CallContent;
import com.ixlanor.call.beans.CustomVideoView;
import com.ixlanor.call.utils.AdConfig;
import com.ixlanor.call.utils.Analytics;
import com.ixlanor.call.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends UmenBaseActivity {
    @BindView(R.id.home_toolBar)
    Toolbar mToolBar;
    @BindView(R.id.menu_home)
    ImageButton menuHome;
    @BindView(R.id.view_home)
    View viewHome;
    @BindView(R.id.shoudiantong)
    RelativeLayout shoudiantong;
    @BindView(R.id.recycler_home)
    RecyclerView mRecycler;
    @BindView(R.id.progress_home)
    ProgressBar progressHome;


    /**
     * Shared by reference with HomeRecyclerAdapter, so changes show only after
     * notifyDataSetChanged; index 0 holds the bundled item once loading finishes.
     */
    private List<CallContent.CallData.CallItem> items;
    private HomeRecyclerAdapter adapter;
    private SharedPreferences prefs;
    /**
     * Raw JSON text from preferences; empty means not yet available and "error" marks a failed
     * fetch.
     */
    private String ledData;
    /**
     * Stays null when AdConfig disallows ads, which is why both click handlers check it before
     * use.
     */
    private PublisherInterstitialAd interstitialAd;
    /**
     * All three are requested together at startup with request code 100; the result is not acted
     * on in this class.
     */
    private static String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Same banner flow as the flashlight screen but in rela_admob_home, logging home-show on load
     * and home-left when a click leaves the app.
     */
    private void loadBannerAd() {
        if (AdConfig.shouldShowAds(this)) {
            MobileAds.initialize(this);
            RelativeLayout layout = findViewById(R.id.rela_admob_home);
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
                    Analytics.logEvent(HomeActivity.this, "admob_banner", "banner1", "home-left");

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Analytics.logEvent(HomeActivity.this, "admob_banner", "banner1", "home-show");
                }
            });
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }
    }

    /**
     * Anchored to viewHome rather than the tapped button; the policy entry opens the privacy page
     * through an ACTION_VIEW intent, and every item click is reported as handled.
     */
    private void showPolicyMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.policy, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.policy:
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://policy.example/privacy"));
                        startActivity(intent);
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Runs at the end of every load path, successful or not: it inserts the bundled item at index
     * 0 with android.resource URIs built from the package name and resource ids, so a failed load
     * still leaves one item in the grid, then hides the progress bar and refreshes the adapter.
     */
    private void finishLoading(boolean isSuccess) {

        CallContent.CallData.CallItem callItem = new CallContent.CallData.CallItem();
        callItem.setPreview("android.resource://" + getPackageName() + "/" + R.drawable.preview_default);
        callItem.setVideo("android.resource://" + getPackageName() + "/" + R.raw.intro);
        items.add(0, callItem);

        progressHome.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();

        // Only failure adds the toast; the grid is refreshed either way.
        if (!isSuccess) {
            Toast.makeText(this, "Network Error", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * For example, a 720 px wide screen at density 2.0 yields a 360 dp by 60 dp banner.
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


    /**
     * Loads one interstitial up front; the click handlers request the next one when a shown ad is
     * closed.
     */
    private void loadInterstitialAd() {
        if (AdConfig.shouldShowAds(this)) {
            interstitialAd = new PublisherInterstitialAd(this);
            interstitialAd.setAdUnitId(AdConfig.resolveAdUnitId(AdConfig.INTERSTITIAL_AD_UNIT));
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }


    /**
     * Three cases: an empty string registers a MainActivity callback so parsing waits for the
     * data, "error" fails at once, and anything else is parsed now.
     */
    private void loadLedData() {
        ledData = prefs.getString("led_data", "");
        if (TextUtils.isEmpty(ledData)) {
            MainActivity.setCallback(new MainActivity.DataCallback() {
                @Override
                public void onDataLoaded() {
                    HomeActivity.this.parseLedData();
                }

                @Override
                public void onDataFailed() {
                    HomeActivity.this.finishLoading(false);
                }
            });
        } else {
            if ("error".equals(ledData)) {
                finishLoading(false);
            } else {
                parseLedData();
            }
        }
    }

    private void parseLedData() {
        // Rereads preferences because on the callback path ledData still holds the empty string
        // read earlier.
        ledData = prefs.getString("led_data", "");
        try {
            // Items go into a temporary list and are added only after the whole array parses, so a
            // missing key in any entry leaves items untouched and takes the failure path.
            List<CallContent.CallData.CallItem> dataItems = new ArrayList<CallContent.CallData.CallItem>();
            JSONObject object = new JSONObject(ledData);
            // Expects {"status_code":200,"data":{"list":[...]}} with each entry holding title,
            // caller, portrait, refuse, answer, preview and video strings; any other status code
            // is treated as a failure.
            int status_code = object.getInt("status_code");
            if (status_code == 200) {
                JSONArray jsonArray = object.getJSONObject("data").getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    CallContent.CallData.CallItem callItem = new CallContent.CallData.CallItem();
                    callItem.setTitle(json.getString("title"));
                    callItem.setCaller(json.getString("caller"));
                    callItem.setPortrait(json.getString("portrait"));
                    callItem.setRefuse(json.getString("refuse"));
                    callItem.setAnswer(json.getString("answer"));
                    callItem.setPreview(json.getString("preview"));
                    callItem.setVideo(json.getString("video"));
                    dataItems.add(callItem);
                }
                items.addAll(dataItems);
                finishLoading(true);
            } else {
                finishLoading(false);
            }
        } catch (Exception e) {
            finishLoading(false);
        }
    }

    /**
     * Creates items and the adapter, so it must run before loadLedData, which adds to items and
     * notifies the adapter.
     */
    private void initViews() {
        setSupportActionBar(mToolBar);
        shoudiantong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, FlashActivity.class);

                // The next screen starts first and the interstitial is shown over it only if one
                // has already loaded; otherwise the tap shows no ad. The listener is replaced on
                // each show, logging shoudian events here and item events for grid taps.
                startActivityForResult(intent, 200);
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                Analytics.logEvent(HomeActivity.this, "adx_inter", "inter1", "shoudian-click");
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                                Analytics.logEvent(HomeActivity.this, "adx_inter", "inter1", "shoudian-show");
                            }
                        });
                        interstitialAd.show();
                    }
                }
            }
        });
        menuHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPolicyMenu(viewHome);
            }
        });
        items = new ArrayList<CallContent.CallData.CallItem>();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecycler.setLayoutManager(layoutManager);

        adapter = new HomeRecyclerAdapter(this, items);
        mRecycler.addItemDecoration(new SpaceItemDecoration(2, 26, false));
        mRecycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new HomeRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                Intent intent = new Intent(HomeActivity.this, CallShowActivity.class);
                // Position 0 is the bundled item, so it sends the preview marker "0" instead of
                // its android.resource preview URI; other positions pass their own preview value.
                if (position == 0) {
                    intent.putExtra("video", items.get(position).getVideo());
                    intent.putExtra("preview", "0");

                } else {
                    intent.putExtra("video", items.get(position).getVideo());
                    intent.putExtra("preview", items.get(position).getPreview());
                }
                startActivityForResult(intent, 200);
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                Analytics.logEvent(HomeActivity.this, "adx_inter", "inter1", "item-click");

                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                                Analytics.logEvent(HomeActivity.this, "adx_inter", "inter1", "item-show");

                            }
                        });
                        interstitialAd.show();
                    }

                }
            }
        });

    }


    /**
     * On Android 6.0 and later, asks for all three permissions at once whenever any one of them is
     * missing.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions(permissions, HomeActivity.this)) {
                ActivityCompat.requestPermissions(this, permissions, 100);

            }
        }

    }


    /**
     * Same check as in FlashActivity: true when none is denied, and true for any array below
     * Android 6.0 or for an empty array.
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
     * Results of the request-code-200 launches arrive here but are only passed to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        loadBannerAd();
        Analytics.logEvent(this, "activity", "show", "HomeActivity");
        // Read from the static LedApp field, which has to be set before this activity is created
        // because loadLedData reads from it at once.
        prefs = LedApp.preferences;

        // The interstitial starts loading before the views exist; the click handlers read it only
        // when tapped.
        loadInterstitialAd();
        initViews();
        loadLedData();
        requestStoragePermissions();


    }



    /**
     * Results for request code 100 are only passed to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while items is still empty, which is the case until finishLoading has run.
        if (items.size() > 0) {
            // getChildAt(0) is the first attached row, which after scrolling is not always item 0.
            // The lookup expects every row to hold a CustomVideoView under video_item.
            View view = mRecycler.getChildAt(0);
            if (view != null) {
                CustomVideoView videoView = view.findViewById(R.id.video_item);
                videoView.start();
            }
        }

    }
}
