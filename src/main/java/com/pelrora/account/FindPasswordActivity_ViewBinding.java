/*
 * Connects the six fields that FindPasswordActivity marks with @BindView to views looked up by id.
 * The one-argument constructor searches the activity window's decor view, and each lookup is
 * checked for presence and type. unbind sets those fields back to null and can run only once.
 */
package com.pelrora.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilix.camera.R;
import com.pelrora.view.MyEditText;

public class FindPasswordActivity_ViewBinding implements Unbinder {
  private FindPasswordActivity target;

  @UiThread
  public FindPasswordActivity_ViewBinding(FindPasswordActivity target) {
    // Searching the decor view covers the whole content layout that was set in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindPasswordActivity_ViewBinding(FindPasswordActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing from the layout or its view has a
    // different type, naming the field in the message.
    target.rl_sms_code = Utils.findRequiredViewAsType(source, R.id.rl_sms_code, "field 'rl_sms_code'", RelativeLayout.class);
    target.et_sms_code = Utils.findRequiredViewAsType(source, R.id.et_sms_code, "field 'et_sms_code'", EditText.class);
    target.tv_sms_code = Utils.findRequiredViewAsType(source, R.id.tv_sms_code, "field 'tv_sms_code'", TextView.class);
    target.ll_new_password = Utils.findRequiredViewAsType(source, R.id.ll_new_password, "field 'll_new_password'", LinearLayout.class);
    target.et_new_password = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'et_new_password'", MyEditText.class);
    target.rl_remember = Utils.findRequiredViewAsType(source, R.id.rl_remember, "field 'rl_remember'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindPasswordActivity target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_sms_code = null;
    target.et_sms_code = null;
    target.tv_sms_code = null;
    target.ll_new_password = null;
    target.et_new_password = null;
    target.rl_remember = null;
  }
}
