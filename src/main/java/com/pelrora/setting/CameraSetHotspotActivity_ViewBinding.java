/*
 * Connects each view field of CameraSetHotspotActivity to the view with the matching ID in its
 * layout, and sets those fields back to null on unbind. The lookups search the given source view,
 * so the activity's content view must already be set when binding happens.
 */
package com.pelrora.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilix.camera.R;
import com.pelrora.view.SettingItemSwitchView;
import com.pelrora.view.SettingItemView;

public class CameraSetHotspotActivity_ViewBinding implements Unbinder {
    private CameraSetHotspotActivity target;

    @UiThread
    public CameraSetHotspotActivity_ViewBinding(CameraSetHotspotActivity target) {
        // Uses the window's decor view as the search root, so the whole activity layout is
        // searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CameraSetHotspotActivity_ViewBinding(CameraSetHotspotActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the ID is missing or the view has a
        // different type, instead of leaving the field null.
        target.root_ll = Utils.findRequiredViewAsType(source, R.id.root_hotspot, "field 'root_ll'", LinearLayout.class);
        // The title bar ID comes from a different R class than the other views.
        target.title = Utils.findRequiredViewAsType(source, com.weldalia.tcpp.R.id.title, "field 'title'", RelativeLayout.class);
        target.title_name = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'title_name'", TextView.class);
        target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
        target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
        target.set_hotspot_switch = Utils.findRequiredViewAsType(source, R.id.set_hotspot_switch, "field 'set_hotspot_switch'", SettingItemSwitchView.class);
        target.set_hotspot_name = Utils.findRequiredViewAsType(source, R.id.set_hotspot_name, "field 'set_hotspot_name'", SettingItemView.class);
        target.set_hotspot_password = Utils.findRequiredViewAsType(source, R.id.set_hotspot_password, "field 'set_hotspot_password'", SettingItemView.class);
        target.set_hotspot_security = Utils.findRequiredViewAsType(source, R.id.set_hotspot_security, "field 'set_hotspot_security'", SettingItemView.class);
        target.set_hotspot_qr = Utils.findRequiredViewAsType(source, R.id.set_hotspot_qr, "field 'set_hotspot_qr'", SettingItemView.class);
        // The field connected_device is bound to the set_hotspot_connected ID, so the field name
        // and the ID differ.
        target.connected_device = Utils.findRequiredViewAsType(source, R.id.set_hotspot_connected, "field 'connected_device'", SettingItemView.class);
        target.set_hotspot_blackList = Utils.findRequiredViewAsType(source, R.id.set_hotspot_blackList, "field 'set_hotspot_blackList'", SettingItemView.class);
        target.tv_data_load_fail = Utils.findRequiredViewAsType(source, R.id.tv_data_load_fail, "field 'tv_data_load_fail'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CameraSetHotspotActivity target = this.target;
        // A second unbind throws. target is cleared first so that this binding no longer holds the
        // activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is reset here so that the activity drops its
        // references to the views.
        target.root_ll = null;
        target.title = null;
        target.title_name = null;
        target.iv_left = null;
        target.iv_right = null;
        target.set_hotspot_switch = null;
        target.set_hotspot_name = null;
        target.set_hotspot_password = null;
        target.set_hotspot_security = null;
        target.set_hotspot_qr = null;
        target.connected_device = null;
        target.set_hotspot_blackList = null;
        target.tv_data_load_fail = null;
    }
}
