package com.ixlanor.call.utils;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

/**
 * Screen and ad events, logged through Facebook app events (initialised in LedApp).
 */
public class Analytics {

    /**
     * Logs an event named after the category, with the action and label as its parameters.
     */
    public static void logEvent(Context context, String category, String action, String label) {
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);
        AppEventsLogger.newLogger(context).logEvent(category, params);
    }
}
