/*
 * Lets the user choose one PIR alarm type among motion, humanoid and voice detection, shown as
 * three switches that act as a single choice. The value lives in the host activity's shared
 * settingBean. Each tap writes the new type straight into settingBean.arr.setting.pirAlarmType and
 * redraws the icons, with no upload from this screen.
 */
package com.pelrora.setting.setting_g;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.bean.SettingBean;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.view.SettingItemSwitchView;

public class AlarmTypeSetFragment extends Fragment implements View.OnClickListener {
    private SettingItemSwitchView sisvMotionDetection;
    private SettingItemSwitchView sisvHumanoidDetection;
    private SettingItemSwitchView sisvVoiceDetection;
    /**
     * initView reads settingBean.arr.setting, so the host must be a SettingByServerActivity with
     * that setting object present.
     */
    private SettingBean settingBean;
    private int pirAlarmType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SettingByServerActivity) {
            SettingByServerActivity activity = (SettingByServerActivity) context;
            settingBean = activity.settingBean;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_alarm_type_set, container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View view) {
        sisvMotionDetection = view.findViewById(R.id.sisvMotionDetection);
        sisvHumanoidDetection = view.findViewById(R.id.sisvHumanoidDetection);
        sisvVoiceDetection = view.findViewById(R.id.sisvVoiceDetection);
        RelativeLayout title = (RelativeLayout) view.findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        TextView title_name = (TextView) view.findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("alert_type"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        sisvMotionDetection.setTitle(LanguageUtil.getInstance().getString("public_motion_detection"));
        sisvHumanoidDetection.setTitle(LanguageUtil.getInstance().getString("public_humanoid_detection"));
        sisvVoiceDetection.setTitle(LanguageUtil.getInstance().getString("public_voice_detection"));
        pirAlarmType = settingBean.arr.setting.pirAlarmType;
        // Draws the initial state from the stored value, which setAlarmType also writes back
        // unchanged.
        setAlarmType(settingBean.arr.setting.pirAlarmType);
        iv_left.setOnClickListener(this);
        sisvMotionDetection.setOnClickListener(this);
        sisvHumanoidDetection.setOnClickListener(this);
        sisvVoiceDetection.setOnClickListener(this);
    }


    /**
     * Codes are 0 for motion, 1 for humanoid and 2 for voice. Exactly one icon is open when
     * alarmType is 0 to 2, and none for any other value. Example: alarmType 1 opens humanoid and
     * closes motion and voice.
     */
    private void setAlarmType(int alarmType) {
        sisvMotionDetection.setRightIcon_src(alarmType == 0 ? R.drawable.switch_open_icon : R.drawable.switch_close_icon);
        sisvHumanoidDetection.setRightIcon_src(alarmType == 1 ? R.drawable.switch_open_icon : R.drawable.switch_close_icon);
        sisvVoiceDetection.setRightIcon_src(alarmType == 2 ? R.drawable.switch_open_icon : R.drawable.switch_close_icon);
        settingBean.arr.setting.pirAlarmType = alarmType;
    }


    @Override
    public void onClick(View v) {
        // Each switch sets its own code whatever its current icon, so tapping an open switch keeps
        // it open, and no tap turns all three off.
        switch (v.getId()) {
            case R.id.sisvVoiceDetection:
                setAlarmType(2);
                break;
            case R.id.sisvMotionDetection:
                setAlarmType(0);
                break;
            case R.id.sisvHumanoidDetection:
                setAlarmType(1);
                break;

            case R.id.iv_left:
                getFragmentManager().popBackStack();
                break;

        }
    }


}
