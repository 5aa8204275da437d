/*
 * Wires DeviceSetNameFragment's annotated fields and its click handler to views found under a
 * given root, and undoes that wiring on unbind. The constructor looks up each required view and
 * stores it in the fragment's field. For the three clickable views, it also installs a listener
 * that forwards to the fragment's onClick. It keeps its own references to those three views, so
 * unbind can detach their listeners after the fragment's fields are cleared.
 */
package com.pelrora.setting.setting_g;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldalia.tcpp.R;

public class DeviceSetNameFragment_ViewBinding implements Unbinder {
  private DeviceSetNameFragment target;

  private View ivLeftClickView;

  private View ivDeletetxtClickView;

  private View btnSaveClickView;

  @UiThread
  public DeviceSetNameFragment_ViewBinding(final DeviceSetNameFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups fail at bind time, with a message naming the field, when a view is
    // absent or of the wrong type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
    target.title_name = Utils.findRequiredViewAsType(source, com.telvilix.camera.R.id.title_name, "field 'title_name'", TextView.class);
    view = Utils.findRequiredView(source, com.telvilix.camera.R.id.iv_left, "field 'iv_left' and method 'onClick'");
    target.iv_left = Utils.castView(view, com.telvilix.camera.R.id.iv_left, "field 'iv_left'", ImageView.class);
    ivLeftClickView = view;
    // The debouncing listener filters out rapid repeated clicks before forwarding. All three views
    // call the same onClick, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_right = Utils.findRequiredViewAsType(source, com.telvilix.camera.R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.tv_showUid = Utils.findRequiredViewAsType(source, com.telvilix.camera.R.id.tv_showUid, "field 'tv_showUid'", TextView.class);
    target.et_cameraName = Utils.findRequiredViewAsType(source, com.telvilix.camera.R.id.et_cameraName, "field 'et_cameraName'", EditText.class);
    view = Utils.findRequiredView(source, com.telvilix.camera.R.id.iv_deletetxt, "field 'iv_deletetxt' and method 'onClick'");
    target.iv_deletetxt = Utils.castView(view, com.telvilix.camera.R.id.iv_deletetxt, "field 'iv_deletetxt'", ImageView.class);
    ivDeletetxtClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.telvilix.camera.R.id.btn_save, "field 'btn_save' and method 'onClick'");
    target.btn_save = Utils.castView(view, com.telvilix.camera.R.id.btn_save, "field 'btn_save'", Button.class);
    btnSaveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.camera_name_uid = Utils.findRequiredViewAsType(source, com.telvilix.camera.R.id.camera_name_uid, "field 'camera_name_uid'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSetNameFragment target = this.target;
    // Clearing target first makes any second call throw instead of touching fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.title_name = null;
    target.iv_left = null;
    target.iv_right = null;
    target.tv_showUid = null;
    target.et_cameraName = null;
    target.iv_deletetxt = null;
    target.btn_save = null;
    target.camera_name_uid = null;

    // Listeners are removed through the stored views because the fragment's fields are already
    // null at this point.
    ivLeftClickView.setOnClickListener(null);
    ivLeftClickView = null;
    ivDeletetxtClickView.setOnClickListener(null);
    ivDeletetxtClickView = null;
    btnSaveClickView.setOnClickListener(null);
    btnSaveClickView = null;
  }
}
