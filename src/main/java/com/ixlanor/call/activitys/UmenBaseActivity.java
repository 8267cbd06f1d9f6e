package com.ixlanor.call.activitys;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen.
 */
public class UmenBaseActivity extends AppCompatActivity {
}
