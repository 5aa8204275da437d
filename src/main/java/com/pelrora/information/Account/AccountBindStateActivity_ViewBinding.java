/*
 * Connects the activity's seven annotated view fields to views in its layout, and clears them
 * again on unbind.
 */
package com.pelrora.information.Account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldalia.tcpp.R;
import com.pelrora.view.SettingItemView;

public class AccountBindStateActivity_ViewBinding implements Unbinder {
  private AccountBindStateActivity target;

  @UiThread
  public AccountBindStateActivity_ViewBinding(AccountBindStateActivity target) {
    // Uses the window's decor view as the root, so each lookup searches the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountBindStateActivity_ViewBinding(AccountBindStateActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type, so
    // a layout mismatch shows up at bind time.
    target.title_rl = Utils.findRequiredViewAsType(source, R.id.title, "field 'title_rl'", RelativeLayout.class);
    target.title_name = Utils.findRequiredViewAsType(source, com.telvilix.camera.R.id.title_name, "field 'title_name'", TextView.class);
    target.iv_left = Utils.findRequiredViewAsType(source, com.telvilix.camera.R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.siv_phone = Utils.findRequiredViewAsType(source, com.telvilix.camera.R.id.account_bind_phone_state, "field 'siv_phone'", SettingItemView.class);
    target.siv_email = Utils.findRequiredViewAsType(source, com.telvilix.camera.R.id.account_bind_email_state, "field 'siv_email'", SettingItemView.class);
    target.siv_weixin = Utils.findRequiredViewAsType(source, com.telvilix.camera.R.id.account_bind_weixin_state, "field 'siv_weixin'", SettingItemView.class);
    target.tv_again_get_email = Utils.findRequiredViewAsType(source, com.telvilix.camera.R.id.tv_again_get_email, "field 'tv_again_get_email'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountBindStateActivity target = this.target;
    // A second unbind throws. Otherwise target is cleared first, and then all seven view fields
    // are set to null so the activity no longer holds the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_rl = null;
    target.title_name = null;
    target.iv_left = null;
    target.siv_phone = null;
    target.siv_email = null;
    target.siv_weixin = null;
    target.tv_again_get_email = null;
  }
}
