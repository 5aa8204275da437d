/*
 * Supplies every camera setting option list from Android resources through the Context given at
 * construction. The phone notify names are the one exception: they are built from LanguageUtil
 * strings. Nothing is cached, so each call reads the resource again and returns a fresh array. A
 * caller can therefore get names in the current resource locale at the time of the call.
 */
package com.pelrora.setting.model.setting_by_server;

import android.content.Context;

import com.telvilix.camera.R;
import com.pelrora.utils.LanguageUtil;

public class SettingByServerModel implements ISettingByServerModel {

    /**
     * The only state. Each getter goes through it to reach getResources, so it must stay valid for
     * as long as this model is used.
     */
    private final Context context;

    public SettingByServerModel(Context context) {
        this.context = context;
    }


    @Override
    public String[] getStorageModeNames() {
        // getStringArray and getIntArray throw if the array id is missing from the app resources,
        // so renaming an array entry breaks the matching getter.
        return context.getResources().getStringArray(R.array.StorageModeName);
    }

    @Override
    public int[] getStorageModeValues() {
        return context.getResources().getIntArray(R.array.StorageModeValues);
    }

    @Override
    public String[] getLedSateNames() {
        return context.getResources().getStringArray(R.array.LedSateName);
    }

    @Override
    public int[] getLedSateValues() {
        return context.getResources().getIntArray(R.array.LedSateValues);
    }

    @Override
    public String[] getLanguageNames() {
        return context.getResources().getStringArray(R.array.LanguageName);
    }

    @Override
    public int[] getLanguageValues() {
        return context.getResources().getIntArray(R.array.LanguageValues);
    }

    @Override
    public String[] getPhotoNumberNames() {
        return context.getResources().getStringArray(R.array.PhotoNumberName);
    }

    @Override
    public int[] getPhotoNumberValues() {
        return context.getResources().getIntArray(R.array.PhotoNumberValue);
    }

    @Override
    public String[] getVideoLengthNames() {
        return context.getResources().getStringArray(R.array.VideoLengthName);
    }

    @Override
    public int[] getVideoLengthValues() {
        return context.getResources().getIntArray(R.array.VideoLengthValues);
    }

    @Override
    public String[] getNotifyMethodNames() {
        return context.getResources().getStringArray(R.array.NotifyMethodName);
    }

    @Override
    public int[] getNotifyMethodValues() {
        // The id starts in lower case, unlike the name array above, and must match the resource
        // entry exactly as it is spelled.
        return context.getResources().getIntArray(R.array.notifyMethodValues);
    }

    @Override
    public String[] getAlarmTypeNames() {
        return context.getResources().getStringArray(R.array.AlarmTypeName);
    }

    @Override
    public int[] getAlarmTypeValues() {
        return context.getResources().getIntArray(R.array.AlarmTypeValues);
    }

    @Override
    public String[] getAlarmActionTypeNames() {
        return context.getResources().getStringArray(R.array.AlarmActionName);
    }

    @Override
    public int[] getAlarmActionTypeValues() {
        return context.getResources().getIntArray(R.array.AlarmActionValue);
    }

    /**
     * Unlike the other name getters, this one builds its names from LanguageUtil keys rather than
     * a string array resource, so the text follows that utility's language choice.
     */
    @Override
    public String[] getPhoneNotifyTimesNames() {

        // The length is fixed at three. If Phone_Notify_Times_Value holds a different count, a
        // name and a value at the same index no longer describe the same option.
        String[] array = new String[3];

        array[0] = LanguageUtil.getInstance().getString("once");
        array[1] = LanguageUtil.getInstance().getString("twice");
        array[2] = LanguageUtil.getInstance().getString("three_times");

        return array;
    }

    @Override
    public int[] getPhoneNotifyTimesValues() {
        // Values still come from resources, so this array and the three names above are kept in
        // step only by hand.
        return context.getResources().getIntArray(R.array.Phone_Notify_Times_Value);
    }

    @Override
    public String[] getListenPermissionsNames() {
        return context.getResources().getStringArray(R.array.ListenPermissionsName);
    }

    @Override
    public int[] getListenPermissionsValues() {
        return context.getResources().getIntArray(R.array.ListenPermissionsValues);
    }

    @Override
    public String[] getWorkModeSetNames() {
        return context.getResources().getStringArray(R.array.WorkModeSetName);
    }

    @Override
    public int[] getWorkModeSetValues() {
        return context.getResources().getIntArray(R.array.WorkModeSetValues);
    }

    @Override
    public String[] getGPRSConnectNames() {
        return context.getResources().getStringArray(R.array.GPRSConnectName);
    }

    @Override
    public int[] getGPRSConnectValues() {
        return context.getResources().getIntArray(R.array.GPRSConnectValues);
    }

}
