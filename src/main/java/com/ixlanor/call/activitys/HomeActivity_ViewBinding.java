/*
 * Connects HomeActivity's view fields to the views of an inflated layout and releases them later.
 * The constructor fills six fields by id: toolbar, list, progress bar, menu button, a plain view
 * and a layout. unbind sets the same fields to null and works only once.
 */
package com.ixlanor.call.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlanor.call.R;

public class HomeActivity_ViewBinding implements Unbinder {
    private HomeActivity target;

    @UiThread
    public HomeActivity_ViewBinding(HomeActivity homeActivity, View view) {
        this.target = homeActivity;
        homeActivity.mToolBar = Utils.findRequiredViewAsType(view, R.id.home_toolBar, "field 'mToolBar'", Toolbar.class);
        homeActivity.mRecycler = Utils.findRequiredViewAsType(view, R.id.recycler_home, "field 'mRecycler'", RecyclerView.class);
        homeActivity.progressHome = Utils.findRequiredViewAsType(view, R.id.progress_home, "field 'progressHome'", ProgressBar.class);
        homeActivity.menuHome = Utils.findRequiredViewAsType(view, R.id.menu_home, "field 'menuHome'", ImageButton.class);
        homeActivity.viewHome = Utils.findRequiredView(view, R.id.view_home, "field 'viewHome'");
        homeActivity.shoudiantong = Utils.findRequiredViewAsType(view, R.id.shoudiantong, "field 'shoudiantong'", RelativeLayout.class);
    }

    @CallSuper
    public void unbind() {
        HomeActivity target = this.target;
        // Clearing target first makes a second unbind call throw instead of repeating the work.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mToolBar = null;
        target.mRecycler = null;
        target.progressHome = null;
        target.menuHome = null;
        target.viewHome = null;
        target.shoudiantong = null;
    }
}
