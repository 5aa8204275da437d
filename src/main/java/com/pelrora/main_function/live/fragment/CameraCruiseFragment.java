/*
 * Shows and edits a camera's cruise settings. The fragment looks up the camera by the uid in its
 * arguments, draws the cruise switch and the two mode icons from the camera's cached PTZ
 * parameters, and sends changes back through sendIOCtrl. On resume it either redraws from those
 * parameters or, when none are cached, sends a control message instead; updateData lets outside
 * code push fresh parameters in. The fields cruiseType and presetmode mirror the device state and
 * gate the buttons: while cruiseType is 0 the point and time buttons do nothing. One shared popup
 * handles both the point-mode and time-mode choices, and isSetCruiseMode tells them apart.
 */
package com.pelrora.main_function.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telvilix.camera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.PTZParameter;
import com.pelrora.log.AppLogger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.view.SelectPopupWindow2;
import com.pelrora.view.SettingItemSwitchView;

/**
 * 相机的巡航
 */
public class CameraCruiseFragment extends Fragment implements View.OnClickListener {

    /**
     * These fields are filled by CameraCruiseFragment_ViewBinding when ButterKnife.bind runs in
     * onCreateView, and are nulled again by unbinder.unbind in onDestroy.
     */
    @BindView(R.id.sisv_mobile_tracking)
    SettingItemSwitchView sisv_mobile_tracking;
    @BindView(R.id.sisv_icon_cruise)
    SettingItemSwitchView sisv_icon_cruise;
    @BindView(R.id.iv_cruise_point)
    ImageView iv_cruise_point;
    @BindView(R.id.iv_cruise_time)
    ImageView iv_cruise_time;
    @BindView(R.id.tv_cruise_point)
    TextView tv_cruise_point;
    @BindView(R.id.tv_cruise_time)
    TextView tv_cruise_time;
    private Unbinder unbinder;
    /**
     * The uid is stored in the arguments Bundle so that initData can read it back, also after the
     * system recreates the fragment.
     */
    public static CameraCruiseFragment newInstance(String uid) {
        CameraCruiseFragment cameraCruiseFragment = new CameraCruiseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        cameraCruiseFragment.setArguments(bundle);
        return cameraCruiseFragment;
    }

    private View view;
    private MyCamera mCamera;
    private String mUid;
    private boolean isOpenMobileTrack;//移动追踪开关 默认关

    private boolean isSetCruiseMode = false;// 设置巡航模式
    private boolean isPanoramicCruise = true;//是否全景巡航
    private boolean isAllDayCruise = true;//是否全天
    /**
     * A value of 0 means cruise is off; openCruise shows any non-zero value as on, and 1 and 2
     * match ALL_DAY_CRUISE and CUSTOMIZE_CRUISE_TIME below.
     */
    private int cruiseType;//是否巡航
    /**
     * The values 0 and 1 match PANORAMIC_CRUISE and PRESET_POINT_CRUISE below.
     */
    private int presetmode;//巡航模式，是否是预设点
    private SelectPopupWindow2 selectPopupWindow;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so binding, data lookup and listener
        // setup run only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_camera_cruise, container, false);
            unbinder = ButterKnife.bind(this, view);
            initView();
            initData();
            initEvent();

        }
        // A cached view may still be attached to the previous container, so it is detached here;
        // otherwise the framework would throw when it adds the view again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView() {
        sisv_mobile_tracking.setRightIcon_src(isOpenMobileTrack ? R.drawable.switch_open_icon : R.drawable.switch_close_icon);
        // The tracking switch is hidden, but its click handler is still wired in initEvent.
        sisv_mobile_tracking.setVisibility(View.GONE);
    }
    private void initEvent() {
        sisv_mobile_tracking.setOnClickListener(this);
        sisv_icon_cruise.setOnClickListener(this);
        iv_cruise_point.setOnClickListener(this);
        iv_cruise_time.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUid = bundle.getString("uid");
        }
        //初始化摄像机
        mCamera = DeviceListsManager.getDeviceByUid(mUid);
        AppLogger.i("4getDeviceByUid:");
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mCamera != null) {
            PTZParameter mPTZParameter = mCamera.getPtzParameter();
            if (mPTZParameter == null ){
                // With no cached parameters nothing is redrawn here; an 85-byte control message
                // with first byte 0x27 is sent, and the switches keep their layout state until
                // updateData is called.
                byte[] data = new byte[85];
                data[0] = (byte)0x27;
                mCamera.sendIOCtrl(0, 2195, data);
            } else {
                cruiseType = mPTZParameter.getCruiseType();
                presetmode = mPTZParameter.getPresetmode();
                openCruise(cruiseType);
            }
        }
    }
    /**
     * 新巡航更新
     * @param parameter
     */
    public void updateData(PTZParameter parameter) {
        AppLogger.i("更新了updateData");
        if (parameter != null) {
            cruiseType = parameter.getCruiseType();
            presetmode = parameter.getPresetmode();
            openCruise(cruiseType);
        }
    }

    /**
     * The switch and the two icons follow the isCruise argument, but the two labels are read from
     * the camera's cached parameters, not from the fields. For example, a cached presetmode of 0
     * gives the panoramic text and any other value the preset-point text; a cached cruiseType of 2
     * gives the custom-time text and any other value, 0 included, the all-day text.
     */
    private void openCruise(int isCruise) {
        sisv_icon_cruise.setRightIcon_src(isCruise != 0 ? R.drawable.switch_open_icon : R.drawable.switch_close_icon);
        iv_cruise_point.setImageResource(isCruise != 0 ? R.drawable.yh_icon_cruise_point_hl : R.drawable.yh_icon_cruise_point_nor);
        iv_cruise_time.setImageResource(isCruise != 0 ? R.drawable.yh_icon_cruise_time_hl : R.drawable.yh_icon_cruise_time_nor);
        int cruiseType = mCamera.getPtzParameter().getCruiseType();
        int presetmode = mCamera.getPtzParameter().getPresetmode();
        tv_cruise_point.setText(presetmode == 0 ? "全景巡航": "预设点巡航");
        tv_cruise_time.setText(cruiseType == 2 ? "自定义巡航时间": "全天巡航");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sisv_mobile_tracking:
                isOpenMobileTrack = !isOpenMobileTrack;
                sisv_mobile_tracking.setRightIcon_src(isOpenMobileTrack ? R.drawable.switch_open_icon : R.drawable.switch_close_icon);
                break;
            case R.id.sisv_icon_cruise:
                // The switch toggles between off and on: any non-zero value, 2 included, becomes
                // 0, and 0 becomes 1. The view is redrawn before the command is sent.
                if (cruiseType != 0) {
                    cruiseType = 0;
                } else {
                    cruiseType = 1;
                }
                openCruise(cruiseType);
                int currentPresetmode = mCamera.getPtzParameter().getPresetmode();
                // Passing null times makes openOrCloseCruise resend the cached start and end
                // times.
                openOrCloseCruise(cruiseType, currentPresetmode, null);
                break;
            case R.id.iv_cruise_point://设置预设点巡航
                // While cruise is off, the point and time buttons do nothing.
                if (cruiseType == 0) {
                    return;
                }
                isSetCruiseMode = true;//预设点巡航模式
                showSetCruisePopup(v, "");
                break;
            case R.id.iv_cruise_time://设置全天和自定义巡航，以及设置巡航的时间段
                if (cruiseType == 0) {
                    return;
                }
                isSetCruiseMode = false;//自定义巡航时间模式
                byte[] startTimebytes = mCamera.getPtzParameter().getStartTime().toByteArray();
                byte[] endTimebytes = mCamera.getPtzParameter().getEndTime().toByteArray();
                // Bytes 5 and 6 of each time record are passed to getFormatTime in the order
                // start, start, end, end; for example {8, 5, 18, 30} is shown as "08:05-18:30".
                int[] times = {startTimebytes[5],startTimebytes[6], endTimebytes[5],endTimebytes[6]};
                showSetCruisePopup(v, getFormatTime(times));
                break;
        }
    }

    /**
     * These constants name the values that the popup callback writes into cruiseType and
     * presetmode.
     */
    private final int ALL_DAY_CRUISE = 1;
    private final int CUSTOMIZE_CRUISE_TIME = 2;
    private final int PANORAMIC_CRUISE = 0;
    private final int PRESET_POINT_CRUISE = 1;

    /**
     * 设置巡航模式
     * @param isCruise
     * @param presetMode
     * @param tiems：巡航时间
     */
    private void openOrCloseCruise(int isCruise, int presetMode, int [] tiems) {
        // The command is built as a 106-byte buffer: byte 0 is 0x26, byte 1 is 1, bytes 2 and 3
        // hold 30 as a little-endian short, byte 4 holds the cruise type and byte 5 the preset
        // mode, and the start and end time records follow from offset 6.
        if (mCamera == null) {
            return;
        }

        PTZParameter mPTZParameter = mCamera.getPtzParameter();
        //巡航设置的数据长度为30个字节
        byte[] rnt = new byte[106];
        rnt[0] = 0x26;
        rnt[1] = 1;//巡航设置
        byte[] len = Packet.shortToByteArray_Little((short) 30);
        System.arraycopy(len, 0, rnt, 2, len.length);
        //判断是否开启 巡航
        rnt[4] = (byte) isCruise;
        rnt[5] = (byte) presetMode;
        byte[] startTime;
        byte[] endTime;
        // Caller times are used only when they are non-null and the type is CUSTOMIZE_CRUISE_TIME.
        // In every other case the cached start and end times are resent, so toggling cruise or
        // changing the point mode keeps the stored period.
        if (tiems != null && isCruise == CUSTOMIZE_CRUISE_TIME) {
            startTime = AVIOCTRLDEFs.STimeDay.parseContent(0, 0, 0, 0, tiems[0], tiems[1], 0);
            endTime = AVIOCTRLDEFs.STimeDay.parseContent(0, 0, 0, 0, tiems[2], tiems[3], 0);
        } else {
            startTime = mPTZParameter.getStartTime().toByteArray();
            endTime = mPTZParameter.getEndTime().toByteArray();
        }
        System.arraycopy(startTime, 0, rnt, 6, startTime.length);
        // The end time goes right after the start time, so its offset depends on the length of the
        // start array.
        System.arraycopy(endTime, 0, rnt, 6 + startTime.length, endTime.length);
        mCamera.sendIOCtrl(0, 2195, rnt);
    }

    private void showSetCruisePopup(View v, String time) {
        // The popup is built only once. Its listener reads isSetCruiseMode when the user confirms,
        // so the button that opened the popup last decides whether the first option means
        // panoramic or all-day.
        if (selectPopupWindow == null) {
            // The time passed here is used only when the popup is built; later openings pass it
            // through setTime, which is skipped for the empty string that the point button sends.
            selectPopupWindow = new SelectPopupWindow2(getActivity(), time);
            selectPopupWindow.setOnSureListener(new SelectPopupWindow2.OnSureListener() {
                @Override
                public void onSure(boolean isFirstOption, boolean isSecondOption, int[] times) {//内容来自SelectPopupWindow2初始化时设置的内容
                    if (isSetCruiseMode) {
                        presetmode = isFirstOption ? PANORAMIC_CRUISE : PRESET_POINT_CRUISE;
                        // In point mode cruiseType is kept, and null times keep the stored period.
                        openOrCloseCruise(cruiseType, presetmode, null);
                    } else {
                        cruiseType = isFirstOption ? ALL_DAY_CRUISE : CUSTOMIZE_CRUISE_TIME;
                        // The times from the popup take effect only when the second option is
                        // picked, because openOrCloseCruise ignores them for ALL_DAY_CRUISE.
                        openOrCloseCruise(cruiseType, presetmode, times);
                    }
                }
            });
        }
        // The initial selection comes from the cached parameters, not from the cruiseType and
        // presetmode fields.
        isAllDayCruise = mCamera.getPtzParameter().getCruiseType() == 1;
        isPanoramicCruise = mCamera.getPtzParameter().getPresetmode() == 0;
        selectPopupWindow.setData(isSetCruiseMode, isPanoramicCruise, isAllDayCruise);
        if (!TextUtils.isEmpty(time)) {
            selectPopupWindow.setTime(time);
        }

        selectPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * At least four entries are read; each is padded to two digits by formatTime and joined as
     * "a:b-c:d".
     */
    public String getFormatTime(int[] times) {
        StringBuilder sb = new StringBuilder();
        sb.append(formatTime(times[0])).append(":").append(formatTime(times[1])).append("-")
                .append(formatTime(times[2])).append(":").append(formatTime(times[3]));
        return sb.toString();
    }

    public static String formatTime(int time) {
        // Only values below 10 are padded: 7 gives "07" and 45 gives "45".
        return time < 10 ? ("0" + time) : (time + "");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This clears the bound view fields; the binding throws IllegalStateException if unbind is
        // called a second time.
        unbinder.unbind();
    }
}
