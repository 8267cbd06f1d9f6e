/*
 * Application setup that runs before any activity: it initialises the analytics and Facebook SDKs
 * and opens the private preferences file. The screens read and write that file through the static
 * preferences field.
 */
package com.ixlanor.call.activitys;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.ixlanor.call.utils.AdConfig;
import com.umeng.commonsdk.UMConfigure;

public class LedApp extends Application {
    public static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        //facebook init
        FacebookSdk.setApplicationId(AdConfig.FACEBOOK_APP_ID);
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);

        preferences = this.getSharedPreferences("LED_Call", Context.MODE_PRIVATE);


        //友盟统计
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
