/*
 * Binds FlashActivity's nine annotated view fields to views found by id in a source view, and
 * clears them again in unbind. Each lookup goes through Utils.findRequiredViewAsType, which fails
 * with an exception naming the field when the id is absent or the view has another type.
 */
package com.ixlanor.call.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlanor.call.R;

public class FlashActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private FlashActivity target;

  @UiThread
  public FlashActivity_ViewBinding(FlashActivity target, View source) {
    this.target = target;

    target.mImgGuang = Utils.findRequiredViewAsType(source, R.id.img_guang, "field 'mImgGuang'", ImageView.class);
    target.mHomeRela = Utils.findRequiredViewAsType(source, R.id.home_rela, "field 'mHomeRela'", RelativeLayout.class);
    target.mLinFlash = Utils.findRequiredViewAsType(source, R.id.lin_flash, "field 'mLinFlash'", LinearLayout.class);
    target.mDengRela = Utils.findRequiredViewAsType(source, R.id.deng_rela, "field 'mDengRela'", RelativeLayout.class);
    target.mLedRela = Utils.findRequiredViewAsType(source, R.id.led_rela, "field 'mLedRela'", RelativeLayout.class);
    target.mWarnRela = Utils.findRequiredViewAsType(source, R.id.warn_rela, "field 'mWarnRela'", RelativeLayout.class);
    target.mLinGongneng = Utils.findRequiredViewAsType(source, R.id.lin_gongneng, "field 'mLinGongneng'", LinearLayout.class);
    target.mKaiguanImg = Utils.findRequiredViewAsType(source, R.id.kaiguan_img, "field 'mKaiguanImg'", ImageView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlashActivity target = this.target;
    // A second unbind call throws here, because the first call already dropped the target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the activity drop its view references once unbound.
    target.mImgGuang = null;
    target.mHomeRela = null;
    target.mLinFlash = null;
    target.mDengRela = null;
    target.mLedRela = null;
    target.mWarnRela = null;
    target.mLinGongneng = null;
    target.mKaiguanImg = null;
    target.surfaceView = null;
  }
}
