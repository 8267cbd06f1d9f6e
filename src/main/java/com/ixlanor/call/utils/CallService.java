package com.ixlanor.call.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while a call show is playing. CallShowActivity starts and stops it; it is not bound.
 */
public class CallService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
