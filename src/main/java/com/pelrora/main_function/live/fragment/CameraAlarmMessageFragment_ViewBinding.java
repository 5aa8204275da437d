/*
 * ButterKnife view binding for CameraAlarmMessageFragment: the constructor finds each required
 * view under the given root and stores it in the fragment's fields, and unbind clears those fields
 * again. One binding serves one bind/unbind cycle.
 */
package com.pelrora.main_function.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvilix.camera.R;

public class CameraAlarmMessageFragment_ViewBinding implements Unbinder {
  private CameraAlarmMessageFragment target;

  /**
   * Each lookup checks that the id exists under source and has the expected type; ButterKnife
   * throws IllegalStateException naming the field when a view is missing, so the layout must
   * contain all seven ids.
   */
  @UiThread
  public CameraAlarmMessageFragment_ViewBinding(CameraAlarmMessageFragment target,
      View source) {
    this.target = target;

    target.live_message_title = Utils.findRequiredViewAsType(source, R.id.live_message_title, "field 'live_message_title'", LinearLayout.class);
    target.head_time = Utils.findRequiredViewAsType(source, R.id.head_time, "field 'head_time'", TextView.class);
    target.cale_left_lin = Utils.findRequiredViewAsType(source, R.id.cale_left_lin, "field 'cale_left_lin'", LinearLayout.class);
    target.cale_left = Utils.findRequiredViewAsType(source, R.id.cale_left, "field 'cale_left'", ImageView.class);
    target.cale_right_lin = Utils.findRequiredViewAsType(source, R.id.cale_right_lin, "field 'cale_right_lin'", LinearLayout.class);
    target.cale_right = Utils.findRequiredViewAsType(source, R.id.cale_right, "field 'cale_right'", ImageView.class);
    target.mPullRefreshListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mPullRefreshListView'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraAlarmMessageFragment target = this.target;
    // A second unbind fails fast, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to views that belong to a destroyed view
    // hierarchy.
    target.live_message_title = null;
    target.head_time = null;
    target.cale_left_lin = null;
    target.cale_left = null;
    target.cale_right_lin = null;
    target.cale_right = null;
    target.mPullRefreshListView = null;
  }
}
