/*
 * Binds the activity's view fields in the style of ButterKnife. The constructor looks up each
 * required view by id in the window's decor view, or in a given root view, checks its type, and
 * assigns it to the activity's field. unbind clears the stored target and sets all eleven fields
 * back to null.
 */
package com.pelrora.information.Account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weldalia.tcpp.R;

public class BindEmailOrPhoneActivity_ViewBinding implements Unbinder {
  private BindEmailOrPhoneActivity target;

  @UiThread
  public BindEmailOrPhoneActivity_ViewBinding(BindEmailOrPhoneActivity target) {
    // Uses the window's decor view as the search root, so every id must be present in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindEmailOrPhoneActivity_ViewBinding(BindEmailOrPhoneActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType uses the field description in its error when an id is missing or its
    // view has another type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
    target.iv_left = Utils.findRequiredViewAsType(source, com.telvilix.camera.R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.title_name = Utils.findRequiredViewAsType(source, com.telvilix.camera.R.id.title_name, "field 'title_name'", TextView.class);
    target.et_account = Utils.findRequiredViewAsType(source, com.telvilix.camera.R.id.et_old_account, "field 'et_account'", EditText.class);
    target.et_new_account = Utils.findRequiredViewAsType(source, com.telvilix.camera.R.id.et_new_account, "field 'et_new_account'", EditText.class);
    target.et_sms_code = Utils.findRequiredViewAsType(source, com.telvilix.camera.R.id.et_sms_code, "field 'et_sms_code'", EditText.class);
    target.et_login_pass = Utils.findRequiredViewAsType(source, com.telvilix.camera.R.id.et_login_pass, "field 'et_login_pass'", EditText.class);
    target.get_sms_code = Utils.findRequiredViewAsType(source, com.telvilix.camera.R.id.sms_code, "field 'get_sms_code'", TextView.class);
    target.btn_submitchange = Utils.findRequiredViewAsType(source, com.telvilix.camera.R.id.btn_submitchange, "field 'btn_submitchange'", Button.class);
    target.rl_new_account = Utils.findRequiredViewAsType(source, com.telvilix.camera.R.id.rl_new_account, "field 'rl_new_account'", RelativeLayout.class);
    target.rl_sms_code = Utils.findRequiredViewAsType(source, com.telvilix.camera.R.id.rl_sms_code, "field 'rl_sms_code'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindEmailOrPhoneActivity target = this.target;
    // The target is cleared on the first call, so a second unbind fails here instead of nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.iv_left = null;
    target.title_name = null;
    target.et_account = null;
    target.et_new_account = null;
    target.et_sms_code = null;
    target.et_login_pass = null;
    target.get_sms_code = null;
    target.btn_submitchange = null;
    target.rl_new_account = null;
    target.rl_sms_code = null;
  }
}
