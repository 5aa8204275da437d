/*
 * Looks up the views of SettingByServerActivity's layout, casts each to its expected type and
 * stores it in a field of the activity. Views that the user can tap also get a debounced click
 * listener that forwards to the activity's single onClick method. A reference to each of those
 * views is kept in this class so that unbind can later detach the listeners. The constructor must
 * run once after the layout is in place, and unbind may run only once after that; a second unbind
 * throws.
 */
package com.pelrora.setting.setting_g;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvilix.camera.R;
import com.pelrora.view.SettingItemSwitchView;
import com.pelrora.view.SettingItemView;

public class SettingByServerActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null, and that null is how a
   * repeated unbind call is detected.
   */
  private SettingByServerActivity target;

  /**
   * Each of the 27 view fields holds one view that received a click listener, kept only so unbind
   * can remove that listener; views bound without a listener get no field here.
   */
  private View view2131296457;

  private View view2131297481;

  private View view2131297480;

  private View view2131296455;

  private View view2131296807;

  private View view2131297669;

  private View view2131297479;

  private View view2131296789;

  private View view2131296438;

  private View view2131296437;

  private View view2131296439;

  private View view2131296441;

  private View view2131297466;

  private View view2131297450;

  private View view2131297477;

  private View view2131297462;

  private View view2131297439;

  private View view2131297440;

  private View view2131297441;

  private View view2131297442;

  private View view2131297446;

  private View view2131297443;

  private View view2131297444;

  private View view2131297460;

  private View view2131297473;

  private View view2131297475;

  private View view2131296537;

  /**
   * Uses the window's decor view as the search root, so every required id is looked up across the
   * whole activity window; the content view must already be set, or the required lookups fail.
   */
  @UiThread
  public SettingByServerActivity_ViewBinding(SettingByServerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingByServerActivity_ViewBinding(final SettingByServerActivity target, View source) {
    // Stored first because unbind reads it to decide whether bindings are still active.
    this.target = target;

    // A single temporary is reused for every clickable view; only the view fields keep the
    // references past this constructor.
    View view;
    // The description string names both the field and the handler method; Butter Knife puts it in
    // the exception message when the id is not found in the source view.
    view = Utils.findRequiredView(source, R.id.camera_name_set, "field 'camera_name_set' and method 'onClick'");
    // castView checks the found view against SettingItemView, so if the layout declares a
    // different type for this id, binding fails here rather than later in the activity.
    target.camera_name_set = Utils.castView(view, R.id.camera_name_set, "field 'camera_name_set'", SettingItemView.class);
    view2131296457 = view;
    // The debouncing listener ignores further clicks until it re-enables itself after the current
    // one, so two quick taps on this row lead to a single onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view forwards to the same target.onClick, passing the tapped view; the
        // activity has to tell the rows apart from that argument, for example by its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_device_version, "field 'siv_device_version' and method 'onClick'");
    target.siv_device_version = Utils.castView(view, R.id.siv_device_version, "field 'siv_device_version'", SettingItemView.class);
    view2131297481 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_device_upgradle, "field 'siv_device_upgradle' and method 'onClick'");
    target.siv_device_upgradle = Utils.castView(view, R.id.siv_device_upgradle, "field 'siv_device_upgradle'", SettingItemView.class);
    view2131297480 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_led_set, "field 'camera_led_set' and method 'onClick'");
    // This row is cast to SettingItemSwitchView rather than SettingItemView, yet the listener is
    // attached to the whole row view, so taps reach the same onClick.
    target.camera_led_set = Utils.castView(view, R.id.camera_led_set, "field 'camera_led_set'", SettingItemSwitchView.class);
    view2131296455 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title id comes from the com.weldalia.tcpp R class, not the app's own R, so that id must
    // exist in this layout under that resource class.
    target.title = Utils.findRequiredViewAsType(source, com.weldalia.tcpp.R.id.title, "field 'title'", RelativeLayout.class);
    // findRequiredViewAsType combines the lookup and the cast; no listener is attached, so no view
    // field is kept for unbind.
    target.title_name = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'title_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_left, "field 'iv_left' and method 'onClick'");
    target.iv_left = Utils.castView(view, R.id.iv_left, "field 'iv_left'", ImageView.class);
    view2131296807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_left is bound for display only, while tv_right just below also gets the click listener.
    target.tv_left = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    view2131297669 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The scroll container and the main linear layout are bound so the activity can reach them;
    // neither responds to taps through this binding.
    target.sv_content = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'sv_content'", ScrollView.class);
    target.llSettingMain = Utils.findRequiredViewAsType(source, R.id.llSettingMain, "field 'llSettingMain'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.siv_device_language, "field 'siv_device_language' and method 'onClick'");
    target.siv_device_language = Utils.castView(view, R.id.siv_device_language, "field 'siv_device_language'", SettingItemView.class);
    view2131297479 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dynamic_alarm, "field 'iv_dynamic_alarm' and method 'onClick'");
    // Cast to SettingItemSwitchView, so the layout must declare that type for this id even though
    // the field name begins with iv_.
    target.iv_dynamic_alarm = Utils.castView(view, R.id.iv_dynamic_alarm, "field 'iv_dynamic_alarm'", SettingItemSwitchView.class);
    view2131296789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The four camera_alarm rows that follow are all plain SettingItemView rows, and each one
    // routes its tap to onClick.
    view = Utils.findRequiredView(source, R.id.camera_alarm_set_alarm_type, "field 'camera_alarm_set_alarm_type' and method 'onClick'");
    target.camera_alarm_set_alarm_type = Utils.castView(view, R.id.camera_alarm_set_alarm_type, "field 'camera_alarm_set_alarm_type'", SettingItemView.class);
    view2131296438 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_alarm_set, "field 'camera_alarm_set' and method 'onClick'");
    target.camera_alarm_set = Utils.castView(view, R.id.camera_alarm_set, "field 'camera_alarm_set'", SettingItemView.class);
    view2131296437 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_alarm_time_set, "field 'camera_alarm_time_set' and method 'onClick'");
    target.camera_alarm_time_set = Utils.castView(view, R.id.camera_alarm_time_set, "field 'camera_alarm_time_set'", SettingItemView.class);
    view2131296439 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_alarm_videotape_time_set, "field 'camera_alarm_videotape_time_set' and method 'onClick'");
    target.camera_alarm_videotape_time_set = Utils.castView(view, R.id.camera_alarm_videotape_time_set, "field 'camera_alarm_videotape_time_set'", SettingItemView.class);
    view2131296441 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sivNotifyNumberSet, "field 'sivNotifyNumberSet' and method 'onClick'");
    target.sivNotifyNumberSet = Utils.castView(view, R.id.sivNotifyNumberSet, "field 'sivNotifyNumberSet'", SettingItemView.class);
    view2131297466 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // sisvWorkMode is a switch row, while sivWorkModeSet below is a plain item row; both share
    // onClick, so the activity must check which view was tapped.
    view = Utils.findRequiredView(source, R.id.sisvWorkMode, "field 'sisvWorkMode' and method 'onClick'");
    target.sisvWorkMode = Utils.castView(view, R.id.sisvWorkMode, "field 'sisvWorkMode'", SettingItemSwitchView.class);
    view2131297450 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sivWorkModeSet, "field 'sivWorkModeSet' and method 'onClick'");
    target.sivWorkModeSet = Utils.castView(view, R.id.sivWorkModeSet, "field 'sivWorkModeSet'", SettingItemView.class);
    view2131297477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sivGPRSReconnectTimes, "field 'sivGPRSReconnectTimes' and method 'onClick'");
    target.sivGPRSReconnectTimes = Utils.castView(view, R.id.sivGPRSReconnectTimes, "field 'sivGPRSReconnectTimes'", SettingItemView.class);
    view2131297462 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The run of switch rows from here through sisvEnableGPRS all use SettingItemSwitchView and
    // the same listener pattern.
    view = Utils.findRequiredView(source, R.id.sisvAPNAdaptive, "field 'sisvAPNAdaptive' and method 'onClick'");
    target.sisvAPNAdaptive = Utils.castView(view, R.id.sisvAPNAdaptive, "field 'sisvAPNAdaptive'", SettingItemSwitchView.class);
    view2131297439 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sisvBootReminder, "field 'sisvBootReminder' and method 'onClick'");
    target.sisvBootReminder = Utils.castView(view, R.id.sisvBootReminder, "field 'sisvBootReminder'", SettingItemSwitchView.class);
    view2131297440 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sisvChargerIn, "field 'sisvChargerIn' and method 'onClick'");
    target.sisvChargerIn = Utils.castView(view, R.id.sisvChargerIn, "field 'sisvChargerIn'", SettingItemSwitchView.class);
    view2131297441 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sisvChargerOut, "field 'sisvChargerOut' and method 'onClick'");
    target.sisvChargerOut = Utils.castView(view, R.id.sisvChargerOut, "field 'sisvChargerOut'", SettingItemSwitchView.class);
    view2131297442 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sisvLowPowerAlarm, "field 'sisvLowPowerAlarm' and method 'onClick'");
    target.sisvLowPowerAlarm = Utils.castView(view, R.id.sisvLowPowerAlarm, "field 'sisvLowPowerAlarm'", SettingItemSwitchView.class);
    view2131297446 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sisvDisableOperation, "field 'sisvDisableOperation' and method 'onClick'");
    target.sisvDisableOperation = Utils.castView(view, R.id.sisvDisableOperation, "field 'sisvDisableOperation'", SettingItemSwitchView.class);
    view2131297443 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sisvEnableGPRS, "field 'sisvEnableGPRS' and method 'onClick'");
    target.sisvEnableGPRS = Utils.castView(view, R.id.sisvEnableGPRS, "field 'sisvEnableGPRS'", SettingItemSwitchView.class);
    view2131297444 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The next three rows are plain SettingItemView entries whose taps also reach onClick.
    view = Utils.findRequiredView(source, R.id.sivAlarmActionSet, "field 'sivAlarmActionSet' and method 'onClick'");
    target.sivAlarmActionSet = Utils.castView(view, R.id.sivAlarmActionSet, "field 'sivAlarmActionSet'", SettingItemView.class);
    view2131297460 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sivTakePhoto, "field 'sivTakePhoto' and method 'onClick'");
    target.sivTakePhoto = Utils.castView(view, R.id.sivTakePhoto, "field 'sivTakePhoto'", SettingItemView.class);
    view2131297473 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sivVideoRecord, "field 'sivVideoRecord' and method 'onClick'");
    target.sivVideoRecord = Utils.castView(view, R.id.sivVideoRecord, "field 'sivVideoRecord'", SettingItemView.class);
    view2131297475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The tip text is display only, while delete_camera, a RelativeLayout, is the tappable area.
    target.delete_camera_tip = Utils.findRequiredViewAsType(source, R.id.delete_camera_tip, "field 'delete_camera_tip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete_camera, "field 'delete_camera' and method 'onClick'");
    target.delete_camera = Utils.castView(view, R.id.delete_camera, "field 'delete_camera'", RelativeLayout.class);
    view2131296537 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // line_a and line_b are kept as plain View with no cast, so any view type in the layout is
    // accepted for these ids.
    target.line_a = Utils.findRequiredView(source, R.id.line_a, "field 'line_a'");
    target.line_b = Utils.findRequiredView(source, R.id.line_b, "field 'line_b'");
    target.device_info = Utils.findRequiredViewAsType(source, R.id.device_info, "field 'device_info'", TextView.class);
    target.device_ecurity = Utils.findRequiredViewAsType(source, R.id.device_ecurity, "field 'device_ecurity'", TextView.class);
  }

  /**
   * Tears down what the constructor set up: it clears the activity fields, then removes every
   * listener and drops the kept views. After it returns, the activity must not use any of the
   * bound fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local variable so the activity's fields can still be cleared after this.target
    // has been set to null.
    SettingByServerActivity target = this.target;
    // A second call finds target null and throws, so callers must pair each binding with exactly
    // one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field work so this binding counts as released from this point on.
    this.target = null;

    // Every one of the 37 activity fields set in the constructor is nulled here, both clickable
    // and display-only, so the activity no longer holds the view tree through them.
    target.camera_name_set = null;
    target.siv_device_version = null;
    target.siv_device_upgradle = null;
    target.camera_led_set = null;
    target.title = null;
    target.title_name = null;
    target.iv_left = null;
    target.tv_left = null;
    target.tv_right = null;
    target.sv_content = null;
    target.llSettingMain = null;
    target.siv_device_language = null;
    target.iv_dynamic_alarm = null;
    target.camera_alarm_set_alarm_type = null;
    target.camera_alarm_set = null;
    target.camera_alarm_time_set = null;
    target.camera_alarm_videotape_time_set = null;
    target.sivNotifyNumberSet = null;
    target.sisvWorkMode = null;
    target.sivWorkModeSet = null;
    target.sivGPRSReconnectTimes = null;
    target.sisvAPNAdaptive = null;
    target.sisvBootReminder = null;
    target.sisvChargerIn = null;
    target.sisvChargerOut = null;
    target.sisvLowPowerAlarm = null;
    target.sisvDisableOperation = null;
    target.sisvEnableGPRS = null;
    target.sivAlarmActionSet = null;
    target.sivTakePhoto = null;
    target.sivVideoRecord = null;
    target.delete_camera_tip = null;
    target.delete_camera = null;
    target.line_a = null;
    target.line_b = null;
    target.device_info = null;
    target.device_ecurity = null;

    // Each listener captures the activity, so removing it from the view drops that reference; the
    // field is then nulled so this object no longer holds the view either.
    view2131296457.setOnClickListener(null);
    view2131296457 = null;
    view2131297481.setOnClickListener(null);
    view2131297481 = null;
    view2131297480.setOnClickListener(null);
    view2131297480 = null;
    view2131296455.setOnClickListener(null);
    view2131296455 = null;
    view2131296807.setOnClickListener(null);
    view2131296807 = null;
    view2131297669.setOnClickListener(null);
    view2131297669 = null;
    view2131297479.setOnClickListener(null);
    view2131297479 = null;
    view2131296789.setOnClickListener(null);
    view2131296789 = null;
    view2131296438.setOnClickListener(null);
    view2131296438 = null;
    view2131296437.setOnClickListener(null);
    view2131296437 = null;
    view2131296439.setOnClickListener(null);
    view2131296439 = null;
    view2131296441.setOnClickListener(null);
    view2131296441 = null;
    view2131297466.setOnClickListener(null);
    view2131297466 = null;
    view2131297450.setOnClickListener(null);
    view2131297450 = null;
    view2131297477.setOnClickListener(null);
    view2131297477 = null;
    view2131297462.setOnClickListener(null);
    view2131297462 = null;
    view2131297439.setOnClickListener(null);
    view2131297439 = null;
    view2131297440.setOnClickListener(null);
    view2131297440 = null;
    view2131297441.setOnClickListener(null);
    view2131297441 = null;
    view2131297442.setOnClickListener(null);
    view2131297442 = null;
    view2131297446.setOnClickListener(null);
    view2131297446 = null;
    view2131297443.setOnClickListener(null);
    view2131297443 = null;
    view2131297444.setOnClickListener(null);
    view2131297444 = null;
    view2131297460.setOnClickListener(null);
    view2131297460 = null;
    view2131297473.setOnClickListener(null);
    view2131297473 = null;
    view2131297475.setOnClickListener(null);
    view2131297475 = null;
    // The last listener removed is the one on the delete_camera area, which completes the 27
    // removals matching the 27 listeners added.
    view2131296537.setOnClickListener(null);
    view2131296537 = null;
  }
}
