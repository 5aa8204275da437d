/*
 * Shows and edits the settings of one device whose values are held by a presenter that talks to a
 * server. The device uid comes from the launching intent, and the content stays hidden until the
 * presenter calls requestSettingInfoSuccess, which stores the SettingBean, reveals the list and
 * fills every row from presenter getters. A click on a switch row sends its command straight to
 * the presenter, while other rows open a sub-fragment with a bundle that carries the uid, a title
 * and a command tag. When an upload succeeds, resetPositionByTag routes the command tag to any
 * open sub-fragment, found by its string tag, and to upDataUIByCmd, which re-reads the new state
 * from the presenter. The fragment tag strings passed to loadFragment in onClick must match the
 * strings looked up in resetPositionByTag, or those fragments are never refreshed.
 */
package com.pelrora.setting.setting_g;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvilix.camera.R;
import com.pelrora.base.BaseFragmentActivity;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.SettingBean;
import com.pelrora.main_function.MainActivity;
import com.pelrora.setting.contract.SettingByServerContract;
import com.pelrora.setting.presenter.SettingByServerPresenter;
import com.pelrora.setting.tag.RequestCommandTag;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.UidAndImeiUtils;
import com.pelrora.view.SettingItemSwitchView;
import com.pelrora.view.SettingItemView;

import java.util.List;

/**
 * 设置界面
 */

public class SettingByServerActivity extends BaseFragmentActivity<SettingByServerContract.SettingByServerView, SettingByServerContract.ISettingByServerPresenter> implements SettingByServerContract.SettingByServerView {
    public final int REQUEST_CAMERA_NAME_SET = 100;
    @BindView(R.id.title_name)
    TextView title_name;
    @BindView(R.id.title)
    RelativeLayout title;


    @BindView(R.id.device_info)
    TextView device_info;
    @BindView(R.id.device_ecurity)
    TextView device_ecurity;

    @BindView(R.id.camera_alarm_set_alarm_type)
    SettingItemView camera_alarm_set_alarm_type;
    @BindView(R.id.camera_alarm_set)
    SettingItemView camera_alarm_set;
    @BindView(R.id.camera_alarm_time_set)
    SettingItemView camera_alarm_time_set;
    @BindView(R.id.camera_alarm_videotape_time_set)
    SettingItemView camera_alarm_videotape_time_set;

    @BindView(R.id.camera_name_set)
    SettingItemView camera_name_set;
    @BindView(R.id.siv_device_version)
    SettingItemView siv_device_version;
    @BindView(R.id.siv_device_upgradle)
    SettingItemView siv_device_upgradle;
    @BindView(R.id.siv_device_language)
    SettingItemView siv_device_language;


    @BindView(R.id.sv_content)
    ScrollView sv_content;

    @BindView(R.id.llSettingMain)
    LinearLayout llSettingMain;

    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.iv_dynamic_alarm)//有动静检测提醒
    SettingItemSwitchView iv_dynamic_alarm;
    @BindView(R.id.sivNotifyNumberSet)//通知号码设置
    SettingItemView sivNotifyNumberSet;
    @BindView(R.id.sivWorkModeSet)//工作模式设置
    SettingItemView sivWorkModeSet;
    @BindView(R.id.sisvWorkMode)//省电模式
    SettingItemSwitchView sisvWorkMode;
    @BindView(R.id.sivAlarmActionSet)//报警时做的行为选择
    SettingItemView sivAlarmActionSet;
    @BindView(R.id.sivTakePhoto)//拍照
    SettingItemView sivTakePhoto;
    @BindView(R.id.sivVideoRecord)//录像
    SettingItemView sivVideoRecord;

    @BindView(R.id.delete_camera)
    RelativeLayout delete_camera;
    @BindView(R.id.delete_camera_tip)
    TextView delete_camera_tip;


    @BindView(R.id.sisvAPNAdaptive)//APN自适应
    SettingItemSwitchView sisvAPNAdaptive;
    @BindView(R.id.sisvDisableOperation)//禁止操作
    SettingItemSwitchView sisvDisableOperation;
    @BindView(R.id.sisvEnableGPRS)//开机自动联网
    SettingItemSwitchView sisvEnableGPRS;
    @BindView(R.id.sisvLowPowerAlarm)//低电报警
    SettingItemSwitchView sisvLowPowerAlarm;

    @BindView(R.id.camera_led_set)//Led是否开启
    SettingItemSwitchView camera_led_set;
    @BindView(R.id.sisvBootReminder)//点火提醒
    SettingItemSwitchView sisvBootReminder;
    @BindView(R.id.sisvChargerIn)//充电器插入提醒
    SettingItemSwitchView sisvChargerIn;
    @BindView(R.id.sisvChargerOut)//充电器拔出提醒
    SettingItemSwitchView sisvChargerOut;
    @BindView(R.id.sivGPRSReconnectTimes)//GPRS重连次数
    SettingItemView sivGPRSReconnectTimes;

    @BindView(R.id.line_a)
    View line_a;
    @BindView(R.id.line_b)
    View line_b;

    /**
     * Device uid taken from the "dev_uid" intent extra in initData; it is put into every
     * sub-fragment bundle as "uid" and passed to deleteCamera.
     */
    private String mUid="";
    private String mImei="";
    /**
     * Entry from DeviceListsManager that matches this device, or null when no entry matches; a
     * successful rename writes the new name into it so the in-memory device list shows that name.
     */
    private MyCamera mCamera;
    /**
     * Last snapshot handed over by requestSettingInfoSuccess; the rows in this class read their
     * values through presenter getters rather than through this field.
     */
    public SettingBean settingBean;

    /**
     * The presenter gets the string that mUid refers to at the moment this runs; assigning mUid
     * later changes only the field, not the reference the presenter already holds.
     */
    @Override
    public SettingByServerContract.ISettingByServerPresenter createPresenter() {
        return new SettingByServerPresenter(this,mUid);
    }

    @Override
    public SettingByServerContract.SettingByServerView createView() {
        return this;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_setting_by_server;
    }

    /**
     * Called through the base activity's setup; it only resolves mUid and mCamera, and touches no
     * views.
     */
    @Override
    public void init() {
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void accountError() {

    }

    /**
     * Resolves mUid from the extras, then walks the shared camera list and keeps the first camera
     * that isUidOrImeiEquals reports as matching mUid or mImei.
     */
    private void initData() {
        // With no extras, mUid keeps its field initializer, and the search below runs with that
        // value.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUid = bundle.getString("dev_uid");
        }
        // The loop stops at the first match, so if two entries match, the earlier one in the list
        // wins; with no match, mCamera stays null and every later use of it is guarded.
        List<MyCamera> cameraList = DeviceListsManager.getCameraList();
        for (MyCamera camera :cameraList){
            String cameraUid = camera.getUID();
            String cameraImei= camera.getImei();
            if (UidAndImeiUtils.isUidOrImeiEquals(cameraUid,mUid,cameraImei,mImei)) {
                    mCamera = camera;
                    break;
            }
        }
    }

    /**
     * Sets the static look of the screen: the title bar, localized row titles, and the scroll
     * content hidden until the server data arrives.
     */
    private void initView(){
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));

        title_name.setText(LanguageUtil.getInstance().getString("advanced_settings"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left.setImageResource(R.drawable.return_btn_selector);
        tv_left.setVisibility(View.GONE);
        tv_right.setText("Activate now");
        // The delete tip line is hidden, while the delete row itself stays clickable.
        delete_camera_tip.setVisibility(View.GONE);
        camera_alarm_set_alarm_type.showRight_icon(true);

        // Visible here, but showAlarmUI and hideAlarmUI later set it again based on the alarm
        // switch state.
        sivAlarmActionSet.setVisibility(View.VISIBLE);

        // Stays GONE until either showRequestSettingInfoSuccessUI or
        // showRequestSettingInfoFailedUI runs, so no stale or empty rows show during loading.
        sv_content.setVisibility(View.GONE);

        device_info.setText(LanguageUtil.getInstance().getString("device_setting"));
        camera_name_set.setTitle(LanguageUtil.getInstance().getString("device_name"));
        siv_device_version.setTitle(LanguageUtil.getInstance().getString("public_firmware_version"));
        siv_device_upgradle.setTitle(LanguageUtil.getInstance().getString("firmware_update"));

        iv_dynamic_alarm.setTitle(LanguageUtil.getInstance().getString("smart_alert"));
        iv_dynamic_alarm.setTvSubTitle(LanguageUtil.getInstance().getString("notify_when_motion"));
        camera_alarm_set_alarm_type.setTitle(LanguageUtil.getInstance().getString("alert_type"));
        camera_alarm_set.setTitle(LanguageUtil.getInstance().getString("alert_notification"));
        camera_alarm_time_set.setTitle(LanguageUtil.getInstance().getString("alarm_schedule"));
        camera_alarm_videotape_time_set.setTitle(LanguageUtil.getInstance().getString("alert_record_duration"));
        sivNotifyNumberSet.setTitle(LanguageUtil.getInstance().getString("phone_notification"));

        sivWorkModeSet.setTitle(LanguageUtil.getInstance().getString(""));
        sivAlarmActionSet.setTitle(LanguageUtil.getInstance().getString(""));
    }

    /**
     * A single handler for every clickable row listed in the annotation; an id that is not in this
     * list never reaches the switch below.
     */
    @OnClick({R.id.siv_device_language,R.id.iv_left,R.id.delete_camera, R.id.camera_name_set, R.id.camera_alarm_set_alarm_type,R.id.camera_alarm_set,R.id.camera_alarm_time_set,R.id.camera_alarm_videotape_time_set
            ,R.id.sivNotifyNumberSet,R.id.siv_device_upgradle,R.id.siv_device_version,R.id.tv_right,R.id.sivGPRSReconnectTimes
            ,R.id.sivWorkModeSet,R.id.sivAlarmActionSet,R.id.sisvWorkMode,R.id.camera_led_set
            ,R.id.sivTakePhoto,R.id.sivVideoRecord,R.id.iv_dynamic_alarm,R.id.sisvBootReminder,R.id.sisvChargerIn,R.id.sisvChargerOut
            ,R.id.sisvLowPowerAlarm,R.id.sisvAPNAdaptive,R.id.sisvDisableOperation,R.id.sisvEnableGPRS})
    public void onClick(View view) {
        // Built on every click, even for cases that do not use it; the sub-fragments read the
        // device id from the "uid" key.
        Bundle bundle = new Bundle();
        bundle.putString("uid",mUid);
        switch (view.getId()) {
            // Every UniversalSelectFragment case follows the same pattern: the title goes under
            // "titleName", the command tag under "cmd", and the fragment is loaded under the tag
            // "UniversalSelectFragment", which resetPositionByTag later looks up to refresh it.
            case R.id.siv_device_language:
                bundle.putString("titleName",LanguageUtil.getInstance().getString("language"));
                bundle.putSerializable("cmd", RequestCommandTag.CMD_LANGUAGE);
                getPresenter().loadFragment(UniversalSelectFragment.newInstance(bundle),"UniversalSelectFragment");
                break;
            // The switch rows do not flip their icons here; the icon changes only after
            // uploadDateToServerSuccess re-reads the presenter state, so a failed upload leaves
            // the old icon in place.
            case R.id.sisvBootReminder://点火提醒
                getPresenter().uploadDateToServer(RequestCommandTag.CMD_BOOT_ALARM,0);
                break;
            case R.id.sisvChargerIn://充电器插入提醒
                getPresenter().uploadDateToServer(RequestCommandTag.CMD_CHARGER_IN_ALARM,0);
                break;
            case R.id.sisvChargerOut://充电器拔出提醒
                getPresenter().uploadDateToServer(RequestCommandTag.CMD_CHANGER_OUT_ALARM,0);
                break;
            // Upgrade, photo, video and activation rows hand off to presenter jump methods,
            // without a bundle and without any local UI change.
            case R.id.siv_device_upgradle://固件升级
                getPresenter().jumpSMSUpgradleAction();
                break;
            case R.id.camera_led_set:
                getPresenter().uploadDateToServer(RequestCommandTag.CMD_LED,0);
                break;
            // This fragment is created without the bundle, so it gets no uid from here; it is
            // registered under "SelectNotifyNumberFragment" for the phone number refresh case in
            // resetPositionByTag.
            case R.id.sivNotifyNumberSet://设置通知的手机号码
                getPresenter().loadFragment(SelectNotifyNumberFragment.newInstance(),"SelectNotifyNumberFragment");
                break;
            // The title strings in this case and the next two are literal English rather than
            // LanguageUtil lookups.
            case R.id.sivWorkModeSet://工作模式选择（报警上传间隔）
                bundle.putString("titleName","Alarm Upload Interval");
                bundle.putSerializable("cmd", RequestCommandTag.CMD_UPLOAD_INTERVAL);
                getPresenter().loadFragment(UniversalSelectFragment.newInstance(bundle),"UniversalSelectFragment");
                break;
            case R.id.sivGPRSReconnectTimes://GPRS重连次数
                bundle.putString("titleName","GPRS Reconnection Times");
                bundle.putSerializable("cmd", RequestCommandTag.CMD_GPRS_RECONNECT_NUMBER);
                getPresenter().loadFragment(UniversalSelectFragment.newInstance(bundle),"UniversalSelectFragment");
                break;
            case R.id.sisvWorkMode://省电模式
                getPresenter().uploadDateToServer(RequestCommandTag.CMD_WORKING_MODE,0);
                break;
            case R.id.sivAlarmActionSet://报警时的处理事件
                bundle.putString("titleName","Settings when alarm triggered");
                bundle.putSerializable("cmd", RequestCommandTag.CMD_ALARM_ACTION_TYPE);
                getPresenter().loadFragment(UniversalSelectFragment.newInstance(bundle),"UniversalSelectFragment");
                break;
            case R.id.sivTakePhoto://拍照
                getPresenter().jumpSMSPhotoAction();
                break;
            case R.id.sivVideoRecord://录像
                getPresenter().jumpSMSRecordVideoAction();
                break;
            case R.id.tv_right:
                getPresenter().jumpSMSActivationSettings();
                break;
            // The back arrow only closes this screen.
            case R.id.iv_left:
                finish();
                break;
            // Gathers the localized dialog title and button labels and passes them to the
            // presenter; the outcome comes back through debundDeviceSuccess or debundDeviceFailed.
            case R.id.delete_camera://解绑设备
                String title = LanguageUtil.getInstance().getString("delete_device");
                String buttonSure = LanguageUtil.getInstance().getString("public_delete");
                String buttonCancel = LanguageUtil.getInstance().getString("public_cancel");
                getPresenter().deleteCamera(mUid,title,buttonSure,buttonCancel);
                break;
            // The rename fragment gets the uid and CMD_DEVICE_NAME; after a save,
            // resetPositionByTag updates only the name row and mCamera, not this fragment.
            case R.id.camera_name_set:
                bundle.putSerializable("cmd",RequestCommandTag.CMD_DEVICE_NAME);
                getPresenter().loadFragment(DeviceSetNameFragment.newInstance(bundle),"DeviceSetNameFragment");
                break;
            case R.id.iv_dynamic_alarm://移动侦测报警
                getPresenter().uploadDateToServer(RequestCommandTag.CMD_ALARM_SWITCH,0);
                break;
            case R.id.sisvLowPowerAlarm://低电报警
                getPresenter().uploadDateToServer(RequestCommandTag.CMD_LOW_POWER_ALARM,0);
                break;
            case R.id.sisvAPNAdaptive://APN自适应
                getPresenter().uploadDateToServer(RequestCommandTag.CMD_ADAPTIVE_APN,0);
                break;
            case R.id.sisvDisableOperation://禁止操作
                getPresenter().uploadDateToServer(RequestCommandTag.CMD_LIMIT_OPERATION,0);
                break;
            case R.id.sisvEnableGPRS://开机自动连网
                getPresenter().uploadDateToServer(RequestCommandTag.CMD_ENABLE_GPRS,0);
                break;
            case R.id.camera_alarm_set_alarm_type:
                bundle.putString("titleName",LanguageUtil.getInstance().getString("alert_type"));
                bundle.putSerializable("cmd", RequestCommandTag.CMD_ALARM_TYPE);
                getPresenter().loadFragment(UniversalSelectFragment.newInstance(bundle),"UniversalSelectFragment");
                break;
            // The notify and schedule fragments get a title but no "cmd" key; they receive their
            // later updates through the AlarmNotifyFragment and AlarmTimeFragment branches of
            // resetPositionByTag.
            case R.id.camera_alarm_set:
                bundle.putString("titleName",LanguageUtil.getInstance().getString("alert_notification"));
                getPresenter().loadFragment(AlarmNotifyFragment.newInstance(bundle),"AlarmNotifyFragment");
                break;
            case R.id.camera_alarm_time_set:
                bundle.putString("titleName",LanguageUtil.getInstance().getString("alarm_schedule"));
                getPresenter().loadFragment(AlarmTimeFragment.newInstance(bundle),"AlarmTimeFragment");
                break;
            case R.id.camera_alarm_videotape_time_set:
                bundle.putString("titleName",LanguageUtil.getInstance().getString("alert_record_duration"));
                bundle.putSerializable("cmd", RequestCommandTag.CMD_VIDEO_DURATION);
                getPresenter().loadFragment(UniversalSelectFragment.newInstance(bundle),"UniversalSelectFragment");
                break;
            default:
                break;
        }

    }


    /**
     * Key handling is left entirely to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = event.getAction();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void startLoading() {
        DialogUtils.creatLoadingDialog2(this);
    }

    @Override
    public void stopLoading() {
        DialogUtils.stopLoadingDialog2();
    }

    /**
     * The order matters: the bean is stored first, then the content is made visible, and only then
     * is every row filled from the presenter.
     */
    @Override
    public void requestSettingInfoSuccess(SettingBean settingBean) {
        this.settingBean=settingBean;
        showRequestSettingInfoSuccessUI();
        updateUI();
    }

    /**
     * Failure and error lead to the same state: the scroll view is shown but the main settings
     * list is hidden, so only views outside llSettingMain remain visible.
     */
    @Override
    public void requestSettingInfoFailed() {
        showRequestSettingInfoFailedUI();
    }

    @Override
    public void requestSettingInfoError() {
        showRequestSettingInfoFailedUI();
    }

    /**
     * Shows the success toast first, then refreshes whichever views depend on the command that was
     * just saved.
     */
    @Override
    public void uploadDateToServerSuccess(RequestCommandTag cmd) {
        setFunctionSuccess();
        resetPositionByTag(cmd);
    }
    /**
     * Refreshes the single row that belongs to one command by reading the presenter's current
     * value, so the row shows what the presenter holds after the upload rather than what was
     * clicked. Tags without a case here change nothing.
     */
    private void upDataUIByCmd(RequestCommandTag cmd){
        switch (cmd) {
            case CMD_BOOT_ALARM:
                int imgId = getPresenter().getBootAlarmSwitchState() ? R.drawable.switch_open_icon : R.drawable.switch_close_icon;
                sisvBootReminder.setRightIcon_src(imgId);
                break;
            case CMD_CHARGER_IN_ALARM://charger in
                int imgId1 = getPresenter().getChargerInAlarmSwitchState() ? R.drawable.switch_open_icon : R.drawable.switch_close_icon;
                sisvChargerIn.setRightIcon_src(imgId1);
                break;
            case CMD_CHANGER_OUT_ALARM://charger out
                int imgId2 = getPresenter().getChargerOutAlarmSwitchState() ? R.drawable.switch_open_icon : R.drawable.switch_close_icon;
                sisvChargerOut.setRightIcon_src(imgId2);
                break;
            case CMD_LOW_POWER_ALARM:
                int imgId3 = getPresenter().getLowPowerAlarmSwitchState() ? R.drawable.switch_open_icon : R.drawable.switch_close_icon;
                sisvLowPowerAlarm.setRightIcon_src(imgId3);
                break;
            case CMD_ADAPTIVE_APN:
                int imgId4 = getPresenter().getAdaptiveAPNSwitchState() ? R.drawable.switch_open_icon : R.drawable.switch_close_icon;
                sisvAPNAdaptive.setRightIcon_src(imgId4);
                break;
            case CMD_LIMIT_OPERATION:
                int imgId5 = getPresenter().getLimitOperateSwitchState() ? R.drawable.switch_open_icon : R.drawable.switch_close_icon;
                sisvDisableOperation.setRightIcon_src(imgId5);
                break;
            case CMD_ENABLE_GPRS:
                int imgId6 = getPresenter().getEnableGPRSSwitchState() ? R.drawable.switch_open_icon : R.drawable.switch_close_icon;
                sisvEnableGPRS.setRightIcon_src(imgId6);
                break;
            // Text rows take a prompt string from the presenter; switch rows pick between the open
            // and closed icons from a boolean getter.
            case CMD_LANGUAGE:
                siv_device_language.setPrompt(getPresenter().getLanguagePrompt());
                break;
            // The prompt and the cached camera name both come from the same getter, so the list
            // entry and this row stay in step.
            case CMD_DEVICE_NAME:
                camera_name_set.setPrompt(getPresenter().getNamePrompt());
                if(mCamera!=null){
                    mCamera.setName(getPresenter().getNamePrompt());
                }
                break;
            // Besides the icon, the working mode switch controls the upload interval row: with the
            // switch on, sivWorkModeSet becomes visible, and with it off, the row is GONE.
            // showAlarmUI and hideAlarmUI also set this row, and whichever runs last decides.
            case CMD_WORKING_MODE:
                int imgId7 = getPresenter().getWorkingModeSwitchState() ? R.drawable.switch_open_icon : R.drawable.switch_close_icon;
                sisvWorkMode.setRightIcon_src(imgId7);
                sivWorkModeSet.setVisibility(getPresenter().getWorkingModeSwitchState() ? View.VISIBLE : View.GONE);
                break;
            case CMD_LED://Led是否开启
                int imgId9 = getPresenter().getLedSwitchState() ? R.drawable.switch_open_icon : R.drawable.switch_close_icon;
                camera_led_set.setRightIcon_src(imgId9);
                break;
            case CMD_UPLOAD_INTERVAL:
                sivWorkModeSet.setPrompt(getPresenter().getUploadIntervalPrompt());
                break;
            case CMD_GPRS_RECONNECT_NUMBER:
                sivGPRSReconnectTimes.setPrompt(getPresenter().getGPRSReconnectNumberPrompt());
                break;
            // Turning the alarm switch on reveals the whole group of alarm rows, and turning it
            // off hides them; the switch row itself stays visible either way.
            case CMD_ALARM_SWITCH:
                int imgId8 = getPresenter().getAlarmSwitchState() ? R.drawable.switch_open_icon : R.drawable.switch_close_icon;
                iv_dynamic_alarm.setRightIcon_src(imgId8);
                if(getPresenter().getAlarmSwitchState()){
                    showAlarmUI();
                }else {
                    hideAlarmUI();
                }
                break;
            case CMD_ALARM_TYPE:
                camera_alarm_set_alarm_type.setPrompt(getPresenter().getAlarmTypePrompt());
                break;
            case CMD_ALARM_ACTION_TYPE:
                sivAlarmActionSet.setPrompt(getPresenter().getAlarmActionTypePrompt());
                break;
            case CMD_VIDEO_DURATION:
                camera_alarm_videotape_time_set.setPrompt(getPresenter().getVideoAlarmParameterPrompt());
                break;
            // Both schedule tags rebuild the same summary, since either the on/off status or the
            // time list may have changed.
            case CMD_FORTIFICATION_STATUS://时间表
            case CMD_FORTIFICATION_TIMELINE://时间表
                // Each non-null entry is formatted by DataUtils.getFormatTime and joined with line
                // breaks; for example, two entries that format to A and B give "A\nB". Null
                // entries and a null list are skipped.
                String times = "";
                if(getPresenter().getTimeInformationsSwitchState()){
                    List<SettingBean.TimeInfomation> infomations = getPresenter().getTimeInformations();
                    if(infomations!=null){
                        for (SettingBean.TimeInfomation info:infomations) {
                            if(info!=null){
                                String time = DataUtils.getFormatTime(info);
                                if(times.equals("")){
                                    times = time;
                                }else {
                                    times = times + "\n" + time;
                                }
                            }
                        }
                    }
                }
                // While the schedule switch is off, the tip is cleared, so an old list does not
                // stay on screen.
                if(getPresenter().getTimeInformationsSwitchState()){
                    camera_alarm_time_set.setRightTip_ShowMore(times);
                }else {
                    camera_alarm_time_set.setRightTip_ShowMore("");
                }
                break;
            default:
                break;
        }
    }
    /**
     * The failure and error callbacks show the same toast; no row needs resetting, because clicks
     * never change a row before the server confirms.
     */
    @Override
    public void uploadDateToServerFailed() {
        setFunctionFailed();
    }

    @Override
    public void uploadDateToServerError() {
        setFunctionFailed();
    }

    /**
     * After the device is unbound, this screen returns to the main screen and closes itself.
     */
    @Override
    public void debundDeviceSuccess() {
        Toast.makeText(this, LanguageUtil.getInstance().getString("public_delete_successful"), Toast.LENGTH_LONG).show();
        Intent bIntent = new Intent();
        bIntent.setClass(this, MainActivity.class);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing MainActivity task entry to the front
        // instead of stacking a new one on top of this screen.
        bIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(bIntent);
        finish();
    }

    @Override
    public void debundDeviceFailed() {
        Toast.makeText(this, LanguageUtil.getInstance().getString("public_delete_failed"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void netWorkError() {
        Toast.makeText(this, LanguageUtil.getInstance().getString("network_error"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void accountPassError() {
        Toast.makeText(this, LanguageUtil.getInstance().getString("password_error") , Toast.LENGTH_SHORT).show();
    }

    @Override
    public void accountPassEmpty() {
        Toast.makeText(this, LanguageUtil.getInstance().getString("password_not_null") , Toast.LENGTH_SHORT).show();
    }

    public void setFunctionSuccess() {
        Toast.makeText(this, LanguageUtil.getInstance().getString("setting_success"), Toast.LENGTH_SHORT).show();
    }

    public void setFunctionFailed() {
        Toast.makeText(this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
    }



    /**
     * Used once the settings have loaded: both the scroll container and the settings list become
     * visible.
     */
    private void showRequestSettingInfoSuccessUI() {
        sv_content.setVisibility(View.VISIBLE);
        llSettingMain.setVisibility(View.VISIBLE);

    }

    /**
     * The container stays visible, so views outside llSettingMain can still show, while the
     * settings list itself is hidden.
     */
    private void showRequestSettingInfoFailedUI() {
        sv_content.setVisibility(View.VISIBLE);
        llSettingMain.setVisibility(View.GONE);
    }
    /**
     * Fills every row in one pass after the first load, using the same presenter getters as
     * upDataUIByCmd. Here the visibility of sivWorkModeSet comes only from showAlarmUI or
     * hideAlarmUI, unlike the CMD_WORKING_MODE case, which also checks the working mode switch.
     */
    private void updateUI() {
        camera_name_set.setPrompt(getPresenter().getNamePrompt());//摄像机名称
        siv_device_language.setPrompt(getPresenter().getLanguagePrompt());//摄像机语言
        sivWorkModeSet.setPrompt(getPresenter().getUploadIntervalPrompt());//报警上传间隔
        sivGPRSReconnectTimes.setPrompt(getPresenter().getGPRSReconnectNumberPrompt());//GPRS重连次数
        camera_alarm_set_alarm_type.setPrompt(getPresenter().getAlarmTypePrompt());//报警类型
        siv_device_version.setPrompt(getPresenter().getDeviceVersion());//摄像机版本
        siv_device_upgradle.setPrompt(getPresenter().getServerVersion());//摄像机服务器版本

        sivAlarmActionSet.setPrompt(getPresenter().getAlarmActionTypePrompt());//报警时的处理事件
        camera_alarm_videotape_time_set.setPrompt(getPresenter().getVideoAlarmParameterPrompt());//报警录像时长
        
        camera_led_set.setRightIcon_src(getPresenter().getLedSwitchState() ? R.drawable.switch_open_icon : R.drawable.switch_close_icon);//Led是否开启
        sisvBootReminder.setRightIcon_src(getPresenter().getBootAlarmSwitchState() ? R.drawable.switch_open_icon : R.drawable.switch_close_icon);//点火提醒
        sisvChargerIn.setRightIcon_src(getPresenter().getChargerInAlarmSwitchState() ? R.drawable.switch_open_icon : R.drawable.switch_close_icon);//充电器插入报警
        sisvChargerOut.setRightIcon_src(getPresenter().getChargerOutAlarmSwitchState() ? R.drawable.switch_open_icon : R.drawable.switch_close_icon);//充电器拔出报警
        sisvLowPowerAlarm.setRightIcon_src(getPresenter().getLowPowerAlarmSwitchState() ? R.drawable.switch_open_icon : R.drawable.switch_close_icon);//低电报警
        sisvAPNAdaptive.setRightIcon_src(getPresenter().getAdaptiveAPNSwitchState() ? R.drawable.switch_open_icon : R.drawable.switch_close_icon);//APN自适应
        sisvDisableOperation.setRightIcon_src(getPresenter().getLimitOperateSwitchState()? R.drawable.switch_open_icon : R.drawable.switch_close_icon);//禁止操作
        sisvEnableGPRS.setRightIcon_src(getPresenter().getEnableGPRSSwitchState() ? R.drawable.switch_open_icon : R.drawable.switch_close_icon);//开机自动联网
        sisvWorkMode.setRightIcon_src(getPresenter().getWorkingModeSwitchState() ? R.drawable.switch_open_icon : R.drawable.switch_close_icon);//工作模式
        iv_dynamic_alarm.setRightIcon_src(getPresenter().getAlarmSwitchState() ? R.drawable.switch_open_icon : R.drawable.switch_close_icon);//移动侦测报警开关
        // This runs after all icons are set, so the alarm group appears or disappears together
        // with the switch that controls it.
        if(getPresenter().getAlarmSwitchState()){
            showAlarmUI();
        }else {
            hideAlarmUI();
        }
        // Builds the same line-joined schedule summary as the schedule case in upDataUIByCmd; a
        // change to its format should be made in both places.
        String times = "";
        if(getPresenter().getTimeInformationsSwitchState()){
            List<SettingBean.TimeInfomation> infomations = getPresenter().getTimeInformations();
            if(infomations!=null){
                for (SettingBean.TimeInfomation info:infomations) {
                    if(info!=null){
                        String time = DataUtils.getFormatTime(info);
                        if(times.equals("")){
                            times = time;
                        }else {
                            times = times + "\n" + time;
                        }
                    }
                }
            }
        }
        if(getPresenter().getTimeInformationsSwitchState()){
            camera_alarm_time_set.setRightTip_ShowMore(times);
        }else {
            camera_alarm_time_set.setRightTip_ShowMore("");
        }
    }
    /**
     * Shows every row that depends on motion alarms. The switch row gets a bottom line because
     * rows now follow it, while the last row, sivVideoRecord, drops its own.
     */
    public void showAlarmUI(){
        iv_dynamic_alarm.setVisibility(View.VISIBLE);
        iv_dynamic_alarm.showBottomLine(true);
        camera_alarm_set_alarm_type.setVisibility(View.VISIBLE);
        camera_alarm_set.setVisibility(View.VISIBLE);
        camera_alarm_time_set.setVisibility(View.VISIBLE);
        camera_alarm_videotape_time_set.setVisibility(View.VISIBLE);
        sivNotifyNumberSet.setVisibility(View.VISIBLE);
        sivWorkModeSet.setVisibility(View.VISIBLE);
        sivAlarmActionSet.setVisibility(View.VISIBLE);
        sivTakePhoto.setVisibility(View.VISIBLE);
        sivVideoRecord.setVisibility(View.VISIBLE);
        sivVideoRecord.showBottomLine(false);
        line_a.setVisibility(View.VISIBLE);
    }
    /**
     * Hides every dependent row but keeps the switch visible so the user can turn alarms back on;
     * its bottom line is removed since nothing follows it in the group.
     */
    public void hideAlarmUI(){
        iv_dynamic_alarm.setVisibility(View.VISIBLE);
        iv_dynamic_alarm.showBottomLine(false);
        camera_alarm_set_alarm_type.setVisibility(View.GONE);
        camera_alarm_set.setVisibility(View.GONE);
        camera_alarm_time_set.setVisibility(View.GONE);
        camera_alarm_videotape_time_set.setVisibility(View.GONE);
        sivNotifyNumberSet.setVisibility(View.GONE);
        sivWorkModeSet.setVisibility(View.GONE);
        sivAlarmActionSet.setVisibility(View.GONE);
        sivTakePhoto.setVisibility(View.GONE);
        sivVideoRecord.setVisibility(View.GONE);
        line_a.setVisibility(View.VISIBLE);
    }
    /**
     * Sends a confirmed command to the views that show it. Switch and name tags update only the
     * main list; values picked in a sub-fragment refresh that fragment and then, where the main
     * list shows them, its row. Tags not named in any branch get only the toast.
     */
    private void resetPositionByTag(RequestCommandTag tag){
        // Each lookup below returns null when no fragment was added under that tag, and the null
        // checks make a missing fragment a no-op. Each cast relies on the fragment under that tag
        // being of the class named in the cast.
        FragmentManager fm = getSupportFragmentManager();
        if(tag==RequestCommandTag.CMD_CHARGER_IN_ALARM
                ||tag==RequestCommandTag.CMD_CHANGER_OUT_ALARM
                ||tag==RequestCommandTag.CMD_LOW_POWER_ALARM
                ||tag==RequestCommandTag.CMD_ADAPTIVE_APN
                ||tag==RequestCommandTag.CMD_LIMIT_OPERATION
                ||tag==RequestCommandTag.CMD_ENABLE_GPRS
                ||tag==RequestCommandTag.CMD_BOOT_ALARM
                ||tag==RequestCommandTag.CMD_WORKING_MODE
                ||tag==RequestCommandTag.CMD_DEVICE_NAME
                ){
            upDataUIByCmd(tag);
        }else if(tag==RequestCommandTag.CMD_ALARM_TYPE
                ||tag==RequestCommandTag.CMD_LED
                ||tag==RequestCommandTag.CMD_LANGUAGE
                ||tag==RequestCommandTag.CMD_UPLOAD_INTERVAL
                ||tag==RequestCommandTag.CMD_ALARM_SWITCH
                ||tag==RequestCommandTag.CMD_GPRS_RECONNECT_NUMBER
                ||tag==RequestCommandTag.CMD_ALARM_ACTION_TYPE
                ||tag==RequestCommandTag.CMD_VIDEO_DURATION
                ){
            // CMD_LED and CMD_ALARM_SWITCH are toggled from the main list but share this branch;
            // when no selection fragment is open, the lookup returns null and only the main row
            // refreshes.
            Fragment fragment = fm.findFragmentByTag("UniversalSelectFragment");
            if(fragment!=null){
                ((UniversalSelectFragment)fragment).updateViewState();
            }
            upDataUIByCmd(tag);
        }else if(tag==RequestCommandTag.CMD_VIDEO_ALARM_INTERVAL
                ||tag == RequestCommandTag.CMD_VIDEO_STORAGE_MODE
                ||tag == RequestCommandTag.CMD_AUDIO_DURATION
                ||tag == RequestCommandTag.CMD_AUDIO_ALARM_INTERVAL
                ||tag == RequestCommandTag.CMD_AUDIO_STORAGE_MODE
                ||tag == RequestCommandTag.CMD_PICTURE_NUMBER
                ||tag ==RequestCommandTag.CMD_PICTURE_INTERVAL
                ){
            // Recording, audio and picture parameters appear only in sub-fragments, so both the
            // selection fragment and the recording fragment are refreshed here, but no main list
            // row.
            Fragment fragment = fm.findFragmentByTag("UniversalSelectFragment");
            if(fragment!=null){
                ((UniversalSelectFragment)fragment).updateViewState();
            }
            Fragment fragment1 = fm.findFragmentByTag("VideoRecordSetFragment");
            if(fragment1!=null){
                ((VideoRecordSetFragment)fragment1).updateViewState(tag);
            }
        }else if(tag==RequestCommandTag.CMD_ALARM_PUSH_SWITCH){
            // The push switch lives only in the notify fragment, so only that fragment is told.
            Fragment fragment = fm.findFragmentByTag("AlarmNotifyFragment");
            if(fragment!=null){
                ((AlarmNotifyFragment)fragment).updateViewState(tag);
            }

        }else if(tag==RequestCommandTag.CMD_ALARM_UPLOAD_TYPE){
            // The upload type is chosen in the selection fragment but also shown in the notify
            // fragment, so both are refreshed.
            Fragment fragment = fm.findFragmentByTag("UniversalSelectFragment");
            if(fragment!=null){
                ((UniversalSelectFragment)fragment).updateViewState();
            }
            Fragment fragment1 = fm.findFragmentByTag("AlarmNotifyFragment");
            if(fragment1!=null){
                ((AlarmNotifyFragment)fragment1).updateViewState(tag);
            }
        }else if(tag==RequestCommandTag.CMD_FORTIFICATION_STATUS
                ||tag==RequestCommandTag.CMD_FORTIFICATION_TIMELINE
                ){
            // The schedule fragment is refreshed first, then the summary tip in the main list.
            Fragment fragment = fm.findFragmentByTag("AlarmTimeFragment");
            if(fragment!=null){
                ((AlarmTimeFragment)fragment).updateViewState(tag);
            }
            upDataUIByCmd(tag);
        }else if(tag==RequestCommandTag.CMD_CALL_PHONE_FREQUENCY
                ||tag==RequestCommandTag.CMD_LISTEN_PERMISSION
                ){
            // Call frequency and listen permission are picked in the selection fragment and shown
            // in the alarm number fragment, so both are refreshed.
            Fragment fragment = fm.findFragmentByTag("UniversalSelectFragment");
            if(fragment!=null){
                ((UniversalSelectFragment)fragment).updateViewState();
            }
            Fragment fragment1 = fm.findFragmentByTag("AlarmNumberSetFragment");
            if(fragment1!=null){
                ((AlarmNumberSetFragment)fragment1).updateViewState(tag);
            }
        }else if(tag==RequestCommandTag.CMD_ADD_PHONE_NUMBERS
                ||tag==RequestCommandTag.CMD_EDIT_PHONE_NUMBERS
                ||tag==RequestCommandTag.CMD_DELETE_PHONE_NUMBERS
                ||tag==RequestCommandTag.CMD_ALARM_SOS_PHONE_NUMBER
                ){
            // Adding, editing or deleting numbers, or setting the SOS number, refreshes only the
            // notify number fragment; the main list shows nothing for these tags.
            Fragment fragment = fm.findFragmentByTag("SelectNotifyNumberFragment");
            if(fragment!=null){
                ((SelectNotifyNumberFragment)fragment).updateViewState(tag);
            }

        }

    }
}
