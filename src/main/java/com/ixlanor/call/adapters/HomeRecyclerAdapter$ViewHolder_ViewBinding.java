/*
 * Fills the seven view fields of a HomeRecyclerAdapter row holder from the row's inflated view,
 * matching each field to its layout id. The expected type of each view is checked. A missing or
 * mistyped view ends binding with an error that names the field. unbind sets every field back to
 * null. It may run only once, since target is cleared and a repeat call throws
 * IllegalStateException.
 */
package com.ixlanor.call.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlanor.call.R;
import com.ixlanor.call.beans.CustomVideoView;

public class HomeRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeRecyclerAdapter.ViewHolder target;

  @UiThread
  public HomeRecyclerAdapter$ViewHolder_ViewBinding(HomeRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.bgItem = Utils.findRequiredViewAsType(source, R.id.bg_item, "field 'bgItem'", ImageView.class);
    target.titleItem = Utils.findRequiredViewAsType(source, R.id.title_item, "field 'titleItem'", ImageView.class);
    target.nameTvItem = Utils.findRequiredViewAsType(source, R.id.nameTv_item, "field 'nameTvItem'", TextView.class);
    target.phoneTvItem = Utils.findRequiredViewAsType(source, R.id.phoneTv_item, "field 'phoneTvItem'", TextView.class);
    target.refuseItem = Utils.findRequiredViewAsType(source, R.id.refuse_item, "field 'refuseItem'", ImageView.class);
    target.acceptItem = Utils.findRequiredViewAsType(source, R.id.accept_item, "field 'acceptItem'", ImageView.class);
    // The video view must be a CustomVideoView, not just any view with this id.
    target.videoItem = Utils.findRequiredViewAsType(source, R.id.video_item, "field 'videoItem'", CustomVideoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeRecyclerAdapter.ViewHolder target = this.target;
    // target is cleared before the fields, so the guard catches a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgItem = null;
    target.titleItem = null;
    target.nameTvItem = null;
    target.phoneTvItem = null;
    target.refuseItem = null;
    target.acceptItem = null;
    target.videoItem = null;
  }
}
