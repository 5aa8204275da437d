/*
 * Connects CameraCruiseFragment's six annotated view fields to the views of an inflated layout,
 * and clears them again later. ButterKnife.bind creates this object and returns it as the Unbinder
 * that the fragment keeps; the constructor fills the fields and unbind nulls them.
 */
package com.pelrora.main_function.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilix.camera.R;
import com.pelrora.view.SettingItemSwitchView;

public class CameraCruiseFragment_ViewBinding implements Unbinder {
  private CameraCruiseFragment target;

  @UiThread
  public CameraCruiseFragment_ViewBinding(CameraCruiseFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type, so a layout mismatch shows up at bind time.
    target.sisv_mobile_tracking = Utils.findRequiredViewAsType(source, R.id.sisv_mobile_tracking, "field 'sisv_mobile_tracking'", SettingItemSwitchView.class);
    target.sisv_icon_cruise = Utils.findRequiredViewAsType(source, R.id.sisv_icon_cruise, "field 'sisv_icon_cruise'", SettingItemSwitchView.class);
    target.iv_cruise_point = Utils.findRequiredViewAsType(source, R.id.iv_cruise_point, "field 'iv_cruise_point'", ImageView.class);
    target.iv_cruise_time = Utils.findRequiredViewAsType(source, R.id.iv_cruise_time, "field 'iv_cruise_time'", ImageView.class);
    target.tv_cruise_point = Utils.findRequiredViewAsType(source, R.id.tv_cruise_point, "field 'tv_cruise_point'", TextView.class);
    target.tv_cruise_time = Utils.findRequiredViewAsType(source, R.id.tv_cruise_time, "field 'tv_cruise_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraCruiseFragment target = this.target;
    // Clearing target first makes a second unbind call throw instead of repeating silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sisv_mobile_tracking = null;
    target.sisv_icon_cruise = null;
    target.iv_cruise_point = null;
    target.iv_cruise_time = null;
    target.tv_cruise_point = null;
    target.tv_cruise_time = null;
  }
}
