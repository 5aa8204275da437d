/*
 * Connects each annotated view field of the activity to its view: the constructor looks every id
 * up in the source view, the window's decor view by default, and assigns it with a type check.
 * unbind sets all those fields back to null and drops its reference to the activity. Lookups go
 * through ButterKnife's findRequiredViewAsType, which throws when an id is missing or the view has
 * another type, so layout and fields must match.
 */
package com.pelrora.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilix.camera.R;
import com.pelrora.view.MyEditText;

public class WXLoginBindPhoneActivity_ViewBinding implements Unbinder {
  private WXLoginBindPhoneActivity target;

  @UiThread
  public WXLoginBindPhoneActivity_ViewBinding(WXLoginBindPhoneActivity target) {
    // The one-argument form, used for activities, searches the whole decor view of the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WXLoginBindPhoneActivity_ViewBinding(WXLoginBindPhoneActivity target, View source) {
    this.target = target;

    // The field-name strings only appear in the exception message when a lookup fails.
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.title_name = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'title_name'", TextView.class);
    target.user_avatar_image = Utils.findRequiredViewAsType(source, R.id.user_avatar_image, "field 'user_avatar_image'", ImageView.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.wx_bind_input_phone_et = Utils.findRequiredViewAsType(source, R.id.wx_bind_input_phone_et, "field 'wx_bind_input_phone_et'", MyEditText.class);
    target.get_sms_code_tv = Utils.findRequiredViewAsType(source, R.id.get_sms_code_tv, "field 'get_sms_code_tv'", TextView.class);
    target.sms_code_et = Utils.findRequiredViewAsType(source, R.id.sms_code_et, "field 'sms_code_et'", EditText.class);
    target.wx_bind_input_pass_et = Utils.findRequiredViewAsType(source, R.id.wx_bind_input_pass_et, "field 'wx_bind_input_pass_et'", MyEditText.class);
    target.wx_bind_sure_bt = Utils.findRequiredViewAsType(source, R.id.wx_bind_sure_bt, "field 'wx_bind_sure_bt'", Button.class);
    target.root_view = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", LinearLayout.class);
    target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", ScrollView.class);
    target.ll_choice_bind_way = Utils.findRequiredViewAsType(source, R.id.ll_choice_bind_way, "field 'll_choice_bind_way'", LinearLayout.class);
    target.bt_already_registered = Utils.findRequiredViewAsType(source, R.id.bt_already_registered, "field 'bt_already_registered'", Button.class);
    target.ll_bind_layout = Utils.findRequiredViewAsType(source, R.id.ll_bind_layout, "field 'll_bind_layout'", LinearLayout.class);
    target.tv_explain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tv_explain'", TextView.class);
    target.tv_forget_pass = Utils.findRequiredViewAsType(source, R.id.tv_forget_pass, "field 'tv_forget_pass'", TextView.class);
    target.tv_phone_number = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tv_phone_number'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WXLoginBindPhoneActivity target = this.target;
    // A second unbind throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before clearing the fields makes every later call fail fast.
    this.target = null;

    target.iv_left = null;
    target.title_name = null;
    target.user_avatar_image = null;
    target.tv_user_name = null;
    target.wx_bind_input_phone_et = null;
    target.get_sms_code_tv = null;
    target.sms_code_et = null;
    target.wx_bind_input_pass_et = null;
    target.wx_bind_sure_bt = null;
    target.root_view = null;
    target.scroll_view = null;
    target.ll_choice_bind_way = null;
    target.bt_already_registered = null;
    target.ll_bind_layout = null;
    target.tv_explain = null;
    target.tv_forget_pass = null;
    target.tv_phone_number = null;
  }
}
