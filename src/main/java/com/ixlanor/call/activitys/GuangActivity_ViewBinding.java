/*
 * Binds GuangActivity's three view fields (background layout, color bar and banner container) by
 * id from a source view and nulls them in unbind, which throws IllegalStateException if called a
 * second time.
 */
package com.ixlanor.call.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlanor.call.R;
import com.ixlanor.call.beans.CustomBar;

public class GuangActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while the bindings are active.
   */
  private GuangActivity target;

  @UiThread
  public GuangActivity_ViewBinding(GuangActivity target, View source) {
    this.target = target;

    target.relaBg = Utils.findRequiredViewAsType(source, R.id.rela_bg, "field 'relaBg'", RelativeLayout.class);
    target.customBarGuang = Utils.findRequiredViewAsType(source, R.id.customBar_guang, "field 'customBarGuang'", CustomBar.class);
    target.fbBannerGuang = Utils.findRequiredViewAsType(source, R.id.fb_banner_guang, "field 'fbBannerGuang'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuangActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relaBg = null;
    target.customBarGuang = null;
    target.fbBannerGuang = null;
  }
}
