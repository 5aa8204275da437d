/*
 * Connects PartAlarmActivity's annotated fields to views found by id under a root view, using
 * ButterKnife's lookup helpers, which fail when a view is missing or has the wrong type. The
 * reconnect and sure views get debounced click listeners that call the activity's onClick. unbind
 * reverses this: it clears every field, detaches both listeners and drops the activity reference,
 * so a second unbind throws.
 */
package com.pelrora.main_function.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilix.camera.R;
import com.tutk.IOTC.Monitor;
import com.pelrora.view.ButtonTextView;
import com.pelrora.view.WaveLoadingView;

public class PartAlarmActivity_ViewBinding implements Unbinder {
  private PartAlarmActivity target;

  private View iv_reconnectView;

  private View btvSureView;

  /**
   * Uses the window's decor view as the root, so every id is looked up in the whole activity
   * layout.
   */
  @UiThread
  public PartAlarmActivity_ViewBinding(PartAlarmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PartAlarmActivity_ViewBinding(final PartAlarmActivity target, View source) {
    this.target = target;

    View view;
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", WaveLoadingView.class);
    target.loading_text = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'loading_text'", TextView.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_reconnect, "field 'iv_reconnect' and method 'onClick'");
    target.iv_reconnect = Utils.castView(view, R.id.iv_reconnect, "field 'iv_reconnect'", TextView.class);
    iv_reconnectView = view;
    // ButterKnife's debouncing listener drops extra taps that arrive before the current click
    // finishes, which limits double sends from the sure button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'tvTitleName'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, com.weldalia.tcpp.R.id.title, "field 'title'", RelativeLayout.class);
    target.gv_main = Utils.findRequiredViewAsType(source, R.id.gv_main, "field 'gv_main'", GridView.class);
    target.fLayout_part_alarm_holder = Utils.findRequiredViewAsType(source, R.id.fLayout_part_alarm_holder, "field 'fLayout_part_alarm_holder'", FrameLayout.class);
    target.monitor = Utils.findRequiredViewAsType(source, R.id.monitor, "field 'monitor'", Monitor.class);
    // iv_left is only bound as a field here; its click listener is set by the activity itself.
    view = Utils.findRequiredView(source, R.id.btvSure, "field 'btvSure' and method 'onClick'");
    target.btvSure = Utils.castView(view, R.id.btvSure, "field 'btvSure'", ButtonTextView.class);
    btvSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.tvAlamArea = Utils.findRequiredViewAsType(source, R.id.tvAlamArea, "field 'tvAlamArea'", TextView.class);
    target.tvNotAlamArea = Utils.findRequiredViewAsType(source, R.id.tvNotAlamArea, "field 'tvNotAlamArea'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PartAlarmActivity target = this.target;
    // target is cleared below, so this check makes a second unbind call throw instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.loading_text = null;
    target.ll_loading = null;
    target.iv_reconnect = null;
    target.tvTitleName = null;
    target.title = null;
    target.gv_main = null;
    target.fLayout_part_alarm_holder = null;
    target.monitor = null;
    target.btvSure = null;
    target.iv_left = null;
    target.tvAlamArea = null;
    target.tvNotAlamArea = null;

    // The two views are still held here, so their listeners are removed before the references are
    // dropped.
    iv_reconnectView.setOnClickListener(null);
    iv_reconnectView = null;
    btvSureView.setOnClickListener(null);
    btvSureView = null;
  }
}
