/*
 * Links WranActivity's two TextView fields to the views with ids war1_tv and war2_tv under the
 * given source view. findRequiredViewAsType fails when a view is missing or has the wrong type.
 * unbind clears both fields, and a second unbind throws.
 */
package com.ixlanor.call.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlanor.call.R;

public class WranActivity_ViewBinding implements Unbinder {
  private WranActivity target;

  @UiThread
  public WranActivity_ViewBinding(WranActivity target, View source) {
    this.target = target;

    target.war1Tv = Utils.findRequiredViewAsType(source, R.id.war1_tv, "field 'war1Tv'", TextView.class);
    target.war2Tv = Utils.findRequiredViewAsType(source, R.id.war2_tv, "field 'war2Tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WranActivity target = this.target;
    // Clearing target first makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.war1Tv = null;
    target.war2Tv = null;
  }
}
