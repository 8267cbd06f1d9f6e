// A stand-in for the statistics SDK's start call, written for this project's call in LedApp. It
// only logs that the call was made.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public class a_2 {

    public static void a(Context context, int type, String key) {
        Log.i("a_2", "statistics start: type " + type + ", key " + key);
    }
}
