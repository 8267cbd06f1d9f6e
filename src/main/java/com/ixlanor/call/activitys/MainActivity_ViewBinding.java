/*
 * Binds MainActivity's intro video field to its view by id and clears it on unbind. The lookup
 * fails at once if the layout lacks that id or the view is not a CustomVideoView, and a second
 * unbind throws.
 */
package com.ixlanor.call.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlanor.call.R;
import com.ixlanor.call.beans.CustomVideoView;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity mainActivity, View view) {
        this.target = mainActivity;
        mainActivity.videoMain = Utils.findRequiredViewAsType(view, R.id.video_main, "field 'videoMain'", CustomVideoView.class);
    }

    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.videoMain = null;
    }
}
