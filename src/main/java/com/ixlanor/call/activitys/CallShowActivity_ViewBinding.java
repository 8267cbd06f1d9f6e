/*
 * Binds CallShowActivity's annotated view fields to views found in a source view tree, with one
 * lookup per field by resource id. The field name is used in any error message. ButterKnife.bind
 * creates this binding for the activity, and unbind reverses it by nulling all nine fields.
 */
package com.ixlanor.call.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlanor.call.R;
import com.ixlanor.call.beans.CustomProgressBar;
import com.ixlanor.call.beans.CustomVideoView;

public class CallShowActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which is how a second unbind call is detected.
   */
  private CallShowActivity target;

  @UiThread
  public CallShowActivity_ViewBinding(CallShowActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another type, so a
    // layout missing any of these views can't be bound.
    target.videoViewShow = Utils.findRequiredViewAsType(source, R.id.videoView_show, "field 'videoViewShow'", CustomVideoView.class);
    target.bgShow = Utils.findRequiredViewAsType(source, R.id.bg_show, "field 'bgShow'", ImageView.class);
    target.titleShow = Utils.findRequiredViewAsType(source, R.id.title_show, "field 'titleShow'", ImageView.class);
    target.nameShow = Utils.findRequiredViewAsType(source, R.id.name_show, "field 'nameShow'", TextView.class);
    target.rejectShow = Utils.findRequiredViewAsType(source, R.id.reject_show, "field 'rejectShow'", ImageView.class);
    target.acceptShow = Utils.findRequiredViewAsType(source, R.id.accept_show, "field 'acceptShow'", ImageView.class);
    target.btnDownload = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'btnDownload'", Button.class);
    target.progressShow = Utils.findRequiredViewAsType(source, R.id.progress_show, "field 'progressShow'", CustomProgressBar.class);
    target.tvShow = Utils.findRequiredViewAsType(source, R.id.tv_show, "field 'tvShow'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallShowActivity target = this.target;
    // Calling unbind twice throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.videoViewShow = null;
    target.bgShow = null;
    target.titleShow = null;
    target.nameShow = null;
    target.rejectShow = null;
    target.acceptShow = null;
    target.btnDownload = null;
    target.progressShow = null;
    target.tvShow = null;
  }
}
