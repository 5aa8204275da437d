/*
 * Connects the activity's view fields to the inflated layout and routes clicks on the back icon,
 * the encryption row and the save button to its onClick. The constructor looks up each view by id,
 * casts it and stores it in the target's field, keeping its own reference to the three clickable
 * views. unbind reverses this by nulling the target's fields and removing the three listeners, and
 * it may run only once.
 */
package com.pelrora.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilix.camera.R;

public class CameraSetEmailJpushActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings have already been released.
   */
  private CameraSetEmailJpushActivity target;

  /**
   * The three views given click listeners, kept so unbind can detach them.
   */
  private View ivLeftView;
  private View btnSaveView;
  private View layoutEncryptionView;

  @UiThread
  public CameraSetEmailJpushActivity_ViewBinding(CameraSetEmailJpushActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraSetEmailJpushActivity_ViewBinding(final CameraSetEmailJpushActivity target, View source) {
    this.target = target;

    View view;
    // Looks the title up through com.weldalia.tcpp.R, matching the activity's annotation.
    target.title = Utils.findRequiredViewAsType(source, com.weldalia.tcpp.R.id.title, "field 'title'", RelativeLayout.class);
    // The clickable views are fetched untyped first, because the same View is needed both for the
    // cast field and for attaching the listener.
    view = Utils.findRequiredView(source, R.id.iv_left, "field 'iv_left' and method 'onClick'");
    target.iv_left = Utils.castView(view, R.id.iv_left, "field 'iv_left'", ImageView.class);
    ivLeftView = view;
    // Forwards the click to target.onClick through a DebouncingOnClickListener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.title_name = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'title_name'", TextView.class);
    target.et_send_email = Utils.findRequiredViewAsType(source, R.id.et_send_email, "field 'et_send_email'", EditText.class);
    target.et_send_password = Utils.findRequiredViewAsType(source, R.id.et_send_password, "field 'et_send_password'", EditText.class);
    target.et_server = Utils.findRequiredViewAsType(source, R.id.et_server, "field 'et_server'", EditText.class);
    target.et_port = Utils.findRequiredViewAsType(source, R.id.et_port, "field 'et_port'", EditText.class);
    view = Utils.findRequiredView(source, R.id.layout_encryption, "field 'layout_encryption' and method 'onClick'");
    target.layout_encryption = Utils.castView(view, R.id.layout_encryption, "field 'layout_encryption'", LinearLayout.class);
    layoutEncryptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_encryption = Utils.findRequiredViewAsType(source, R.id.tv_encryption, "field 'tv_encryption'", TextView.class);
    target.dropicon = Utils.findRequiredViewAsType(source, R.id.dropicon, "field 'dropicon'", ImageView.class);
    target.et_receive_email = Utils.findRequiredViewAsType(source, R.id.et_receive_email, "field 'et_receive_email'", EditText.class);
    target.et_receive_email2 = Utils.findRequiredViewAsType(source, R.id.et_receive_email2, "field 'et_receive_email2'", EditText.class);
    target.et_receive_email3 = Utils.findRequiredViewAsType(source, R.id.et_receive_email3, "field 'et_receive_email3'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btn_save' and method 'onClick'");
    target.btn_save = Utils.castView(view, R.id.btn_save, "field 'btn_save'", Button.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraSetEmailJpushActivity target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.iv_left = null;
    target.iv_right = null;
    target.title_name = null;
    target.et_send_email = null;
    target.et_send_password = null;
    target.et_server = null;
    target.et_port = null;
    target.layout_encryption = null;
    target.tv_encryption = null;
    target.dropicon = null;
    target.et_receive_email = null;
    target.et_receive_email2 = null;
    target.et_receive_email3 = null;
    target.btn_save = null;

    // Detaching the listeners drops their references to the activity through the anonymous
    // listeners.
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;
    layoutEncryptionView.setOnClickListener(null);
    layoutEncryptionView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
