/*
 * Binds the views of a call screen's layout to fields of a CallLiveActivity and sends clicks on
 * ten of those views to the activity's single onClick method. The constructor looks up each view
 * by resource id under a root view, casts it to the field's widget type and stores it on the
 * activity. For clickable views it also keeps its own reference and attaches a listener. unbind
 * later clears the activity's fields, removes those listeners and drops every reference, so it can
 * succeed only once per binding.
 */
package com.pelrora.main_function.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilix.camera.R;
import com.tutk.IOTC.Monitor;
import com.pelrora.view.WaveLoadingView;
import com.pelrora.view.bell.DragLayout;

public class CallLiveActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is null once unbind has run, and unbind uses that to reject a
   * second call.
   */
  private CallLiveActivity target;

  /**
   * This and the nine View fields after it keep the clickable views so unbind can remove their
   * listeners even after the activity's own fields are cleared.
   */
  private View viewSwitchToLand;

  private View viewBack;

  private View viewCapture;

  private View viewHangUp;

  private View viewSpeaker;

  private View viewPhotoLand;

  private View viewHandleLand;

  private View viewVoiceLand;

  private View viewLeftLand;

  private View viewReconnect;

  @UiThread
  public CallLiveActivity_ViewBinding(CallLiveActivity target) {
    // Uses the window's decor view as the search root, so every id below must be present somewhere
    // in the activity's inflated content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallLiveActivity_ViewBinding(final CallLiveActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing under source, with the quoted description in
    // the error message; a layout without this id fails here instead of giving a null field later.
    view = Utils.findRequiredView(source, R.id.imgv_call_live_switch_to_land, "field 'imgv_call_live_switch_to_land' and method 'onClick'");
    // castView checks that the found view is an ImageView before assigning it, and fails with the
    // description if it is another widget type.
    target.imgv_call_live_switch_to_land = Utils.castView(view, R.id.imgv_call_live_switch_to_land, "field 'imgv_call_live_switch_to_land'", ImageView.class);
    viewSwitchToLand = view;
    // Butter Knife's debouncing listener drops repeat clicks that arrive in quick succession, so a
    // fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every bound click goes through this same call, so CallLiveActivity.onClick must tell the
        // views apart by the clicked view, typically by its id.
        target.onClick(clicked);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call; no reference is kept
    // here because this view gets no listener to remove later.
    target.tv_call_live_flow = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'tv_call_live_flow'", TextView.class);
    // The same lookup, cast, keep and listen sequence is repeated below for every clickable view.
    view = Utils.findRequiredView(source, R.id.iv_left, "field 'act_call_live_back' and method 'onClick'");
    target.act_call_live_back = Utils.castView(view, R.id.iv_left, "field 'act_call_live_back'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These bindings are display-only views; unbind nulls them on the activity but has nothing
    // else to undo.
    target.title_name = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'title_name'", TextView.class);
    target.title_state = Utils.findRequiredViewAsType(source, R.id.title_state, "field 'title_state'", TextView.class);
    target.title_state_land = Utils.findRequiredViewAsType(source, R.id.title_state_land, "field 'title_state_land'", TextView.class);
    target.dLayout_call_hot_seat = Utils.findRequiredViewAsType(source, R.id.dLayout_call_hot_seat, "field 'dLayout_call_hot_seat'", DragLayout.class);
    target.fLayout_call_after_live = Utils.findRequiredViewAsType(source, R.id.fLayout_call_after_live, "field 'fLayout_call_after_live'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.imgv_call_live_capture, "field 'imgv_call_live_capture' and method 'onClick'");
    target.imgv_call_live_capture = Utils.castView(view, R.id.imgv_call_live_capture, "field 'imgv_call_live_capture'", ImageView.class);
    viewCapture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgv_call_live_hang_up, "field 'imgv_call_live_hang_up' and method 'onClick'");
    target.imgv_call_live_hang_up = Utils.castView(view, R.id.imgv_call_live_hang_up, "field 'imgv_call_live_hang_up'", ImageView.class);
    viewHangUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgv_call_live_speaker, "field 'imgv_call_live_speaker' and method 'onClick'");
    target.imgv_call_live_speaker = Utils.castView(view, R.id.imgv_call_live_speaker, "field 'imgv_call_live_speaker'", ImageView.class);
    viewSpeaker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // A missing id from here on still aborts the constructor, which leaves any earlier fields
    // already assigned on the activity.
    target.tv_call_answer_reminder = Utils.findRequiredViewAsType(source, R.id.tv_call_answer_reminder, "field 'tv_call_answer_reminder'", TextView.class);
    target.ll_tip_album = Utils.findRequiredViewAsType(source, R.id.ll_tip_ablum, "field 'll_tip_album'", LinearLayout.class);
    target.iv_tip_saveto_ablum = Utils.findRequiredViewAsType(source, R.id.iv_tip_saveto_ablum, "field 'iv_tip_saveto_ablum'", ImageView.class);
    target.tv_type_tip = Utils.findRequiredViewAsType(source, R.id.tv_type_tip, "field 'tv_type_tip'", TextView.class);
    target.tv_enter_ablum = Utils.findRequiredViewAsType(source, R.id.tv_enter_ablum, "field 'tv_enter_ablum'", TextView.class);
    target.gLayout_call_control = Utils.findRequiredViewAsType(source, R.id.gLayout_call_control, "field 'gLayout_call_control'", FrameLayout.class);
    target.land_right_layout = Utils.findRequiredViewAsType(source, R.id.land_right_layout, "field 'land_right_layout'", LinearLayout.class);
    target.land_top_layout = Utils.findRequiredViewAsType(source, R.id.land_top_layout, "field 'land_top_layout'", RelativeLayout.class);
    target.layout_bell_photo_land = Utils.findRequiredViewAsType(source, R.id.layout_bell_photo_land, "field 'layout_bell_photo_land'", LinearLayout.class);
    target.iv_photo_show_land = Utils.findRequiredViewAsType(source, R.id.iv_photo_show_land, "field 'iv_photo_show_land'", ImageView.class);
    // The landscape controls follow the same pattern as the portrait ones, each with its own
    // listener that forwards to the same onClick.
    view = Utils.findRequiredView(source, R.id.iv_photo_land, "field 'iv_photo_land' and method 'onClick'");
    target.iv_photo_land = Utils.castView(view, R.id.iv_photo_land, "field 'iv_photo_land'", ImageView.class);
    viewPhotoLand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_handle_land, "field 'iv_handle_land' and method 'onClick'");
    target.iv_handle_land = Utils.castView(view, R.id.iv_handle_land, "field 'iv_handle_land'", ImageView.class);
    viewHandleLand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_voice_land, "field 'iv_voice_land' and method 'onClick'");
    target.iv_voice_land = Utils.castView(view, R.id.iv_voice_land, "field 'iv_voice_land'", ImageView.class);
    viewVoiceLand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_left_land, "field 'iv_left_land' and method 'onClick'");
    target.iv_left_land = Utils.castView(view, R.id.iv_left_land, "field 'iv_left_land'", ImageView.class);
    viewLeftLand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.title_name_land = Utils.findRequiredViewAsType(source, R.id.title_name_land, "field 'title_name_land'", TextView.class);
    target.live_bps = Utils.findRequiredViewAsType(source, R.id.live_bps, "field 'live_bps'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_reconnect, "field 'iv_reconnect' and method 'onClick'");
    // Unlike the other clickable views this one is typed as a TextView, so the field and the
    // layout widget must both be TextView-compatible.
    target.iv_reconnect = Utils.castView(view, R.id.iv_reconnect, "field 'iv_reconnect'", TextView.class);
    viewReconnect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Views whose field type comes from outside the platform are found and type-checked the same
    // way.
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", WaveLoadingView.class);
    target.loading_text = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'loading_text'", TextView.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
    // The Monitor widget is looked up from the layout like any other view, so the layout must
    // declare a Monitor at this id.
    target.monitor = Utils.findRequiredViewAsType(source, R.id.monitor, "field 'monitor'", Monitor.class);
    target.live_video_picture = Utils.findRequiredViewAsType(source, R.id.act_call_live_video_picture, "field 'live_video_picture'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallLiveActivity target = this.target;
    // A second unbind finds target already null and throws IllegalStateException instead of
    // dereferencing null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding forgets the activity before it clears fields, so after this call it no longer
    // holds a reference to it.
    this.target = null;

    // Nulling the activity's view fields lets the view hierarchy be released even if the activity
    // object lives on; code that reads them after unbind will get NullPointerException.
    target.imgv_call_live_switch_to_land = null;
    target.tv_call_live_flow = null;
    target.act_call_live_back = null;
    target.title_name = null;
    target.title_state = null;
    target.title_state_land = null;
    target.dLayout_call_hot_seat = null;
    target.fLayout_call_after_live = null;
    target.imgv_call_live_capture = null;
    target.imgv_call_live_hang_up = null;
    target.imgv_call_live_speaker = null;
    target.tv_call_answer_reminder = null;
    target.ll_tip_album = null;
    target.iv_tip_saveto_ablum = null;
    target.tv_type_tip = null;
    target.tv_enter_ablum = null;
    target.gLayout_call_control = null;
    target.land_right_layout = null;
    target.land_top_layout = null;
    target.layout_bell_photo_land = null;
    target.iv_photo_show_land = null;
    target.iv_photo_land = null;
    target.iv_handle_land = null;
    target.iv_voice_land = null;
    target.iv_left_land = null;
    target.title_name_land = null;
    target.live_bps = null;
    target.iv_reconnect = null;
    target.loadingView = null;
    target.loading_text = null;
    target.ll_loading = null;
    target.monitor = null;
    target.live_video_picture = null;

    // Removing each listener breaks the link from the view back to the anonymous listener, which
    // holds the activity; the view reference is then dropped from the binding too.
    viewSwitchToLand.setOnClickListener(null);
    viewSwitchToLand = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewCapture.setOnClickListener(null);
    viewCapture = null;
    viewHangUp.setOnClickListener(null);
    viewHangUp = null;
    viewSpeaker.setOnClickListener(null);
    viewSpeaker = null;
    viewPhotoLand.setOnClickListener(null);
    viewPhotoLand = null;
    viewHandleLand.setOnClickListener(null);
    viewHandleLand = null;
    viewVoiceLand.setOnClickListener(null);
    viewVoiceLand = null;
    viewLeftLand.setOnClickListener(null);
    viewLeftLand = null;
    viewReconnect.setOnClickListener(null);
    viewReconnect = null;
  }
}
