/*
 * Connects the annotated view fields of CameraPresetPointlFragment to views found by id in the
 * inflated layout, and later clears them. The constructor does every lookup when ButterKnife.bind
 * creates this object. The fragment keeps the object as its Unbinder and calls unbind in
 * onDestroy, after which the seven view fields are null again.
 */
package com.pelrora.main_function.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvilix.camera.R;
import com.pelrora.view.SettingItemSwitchView;

public class CameraPresetPointlFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value afterwards marks the binding as released.
     */
    private CameraPresetPointlFragment target;

    @UiThread
    public CameraPresetPointlFragment_ViewBinding(CameraPresetPointlFragment target, View source) {
        this.target = target;

        // Each lookup is required: findRequiredViewAsType throws if the id is missing from the
        // layout or the view has another type, and the quoted field name appears in that error.
        target.siv_edit = Utils.findRequiredViewAsType(source, R.id.siv_edit, "field 'siv_edit'", SettingItemSwitchView.class);
        target.rvPresetPoint = Utils.findRequiredViewAsType(source, R.id.rvPresetPoint, "field 'rvPresetPoint'", RecyclerView.class);
        target.rlOkAndCancel = Utils.findRequiredViewAsType(source, R.id.rlOkAndCancel, "field 'rlOkAndCancel'", RelativeLayout.class);
        target.llDelete = Utils.findRequiredViewAsType(source, R.id.llDelete, "field 'llDelete'", LinearLayout.class);
        target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
        target.tv_select_all = Utils.findRequiredViewAsType(source, R.id.tv_select_all, "field 'tv_select_all'", TextView.class);
        target.tv_delete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tv_delete'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CameraPresetPointlFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null drops the fragment's references to the old views.
        target.siv_edit = null;
        target.rvPresetPoint = null;
        target.rlOkAndCancel = null;
        target.llDelete = null;
        target.tv_cancel = null;
        target.tv_select_all = null;
        target.tv_delete = null;
    }
}
