package com.pelrora.setting.contract;

import com.pelrora.bean.SettingBean;
import com.pelrora.setting.setting_base.SettingBasePresenter;
import com.pelrora.setting.setting_base.SettingBaseView;
import com.pelrora.setting.tag.RequestCommandTag;

import java.util.List;

/**
 * Contract pairing the server-backed settings screen with its presenter; the view gets callbacks,
 * the presenter answers the view's reads from the loaded settings.
 */
public interface SettingByServerContract {

    /**
     * Callbacks for the settings screen. Error, failed and success are separate outcomes, so a
     * request may end in any one of them, and the view should handle each.
     */
    interface SettingByServerView extends SettingBaseView {
        /**
         * 访问网络错误
         */
        void netWorkError();

        /**
         * 请求服务器上设置信息失败
         */
        void requestSettingInfoError();

        /**
         * 请求服务器上设置成功
         *
         * @param settingBean 存储设置信息的 bean
         */
        void requestSettingInfoSuccess(SettingBean settingBean);

        /**
         * 请求服务器上设置失败
         */
        void requestSettingInfoFailed();

        // 解绑设备已经成功
        void debundDeviceSuccess();

        // 解绑设备失败
        void debundDeviceFailed();

        // 上传服务器数据失败
        void uploadDateToServerError();

        // 上传服务器数据成功
        void uploadDateToServerSuccess(RequestCommandTag requestCommandTag);

        // 上传数据服务器失败
        void uploadDateToServerFailed();

        // 账号密码为空
        void accountPassEmpty();

        // 账号密码错误
        void accountPassError();

        // 账号错误
        void accountError();
    }

    /**
     * Presenter for server-backed settings. Most getters come in groups of current position,
     * values, names and prompt for one list setting; the position indexes into the matching values
     * and names arrays, so those arrays should keep the same length and order.
     */
    abstract class ISettingByServerPresenter extends SettingBasePresenter<SettingByServerView> {

        /**
         * 请求服务器信息
         *
         * @param deviceID 设备UID
         * @param svrName  用户名称
         * @param svrPwd   用户密码
         */
        public abstract void requestSettingServerInfo(String deviceID, String svrName, String svrPwd);

        /**
         * 请求解绑设备
         *
         * @param deviceID     设备UID
         * @param svrName      用户名称
         * @param svrPwd       用户密码
         * @param mobileSystem 手机系统
         */
        public abstract void deleteCamera(String deviceID, String svrName, String svrPwd, String mobileSystem);


        /**
         * 获取是否有新的设备版本
         *
         * @return false:已经是最新版本 ,true:有新版本需要更新
         */
        public abstract boolean hasNewVersion();

        /**
         * 得到服务器版本
         *
         * @return sever version
         */
        public abstract String getServerVersion();

        /**
         * 得到设备版本
         *
         * @return device version
         */
        public abstract String getDeviceVersion();

        /**
         * 得到定时开关机开关状态
         */
        public abstract boolean getTimeInformationsSwitchState();

        /**
         * 定时开关机时间段
         */
        public abstract List<SettingBean.TimeInfomation> getTimeInformations();

        /**
         * 获取 SOS 号码
         *
         * @return Sos Phone Numbers
         */
        public abstract List<String> getSosPhoneNumbers();

        /**
         * 获取 允许拨打的号码
         *
         * @return  Allow Sos Alarm Numbers
         */
        public abstract List<String> getAllowSosAlarmNumbers();

        /**
         * 获得系统语言设置
         *
         * @return 当前位置
         */
        public abstract int getLanguageCurrentPosition();

        /**
         * 获得开机报警动作
         *
         * @return 是否打开(true : 打开 false : 不打开)
         */
        public abstract boolean getBootAlarmSwitchState();

        /**
         * 获得防拆报警动作状态
         *
         * @return 防拆报警 状态
         */
        public abstract boolean getAlarmSwitchState();

        /**
         * 获得报警推送开关状态
         *
         * @return 报警推送 状态
         */
        public abstract boolean getAlarmPushSwitchState();

        /**
         * 获得低电量报警动作状态
         *
         * @return 低电量报警状态
         */
        public abstract boolean getLowPowerAlarmSwitchState();

        /**
         * 获得充电器接入报警动作状态
         *
         * @return 充电接入报警状态
         */
        public abstract boolean getChargerInAlarmSwitchState();

        /**
         * 获得充电器断开报警动作状态
         *
         * @return 充电断开报警状态
         */
        public abstract boolean getChargerOutAlarmSwitchState();

        /**
         * 得到图片间隔时间
         *
         * @return photo interval value
         */
        public abstract int getPhotoIntervalValue();

        /**
         * 获取 LED 状态
         *
         * @return led state
         */
        public abstract boolean getLedSwitchState();

        /**
         * 得到 拍照张数 当前位置
         *
         * @return get photo number current position
         */
        public abstract int getPhotoNumberCurrentPosition();

        /**
         * 得到数值
         *
         * @return 得到拍照张数的值
         */
        public abstract int[] getPhotoNumberValues();

        /**
         * 得到值名字
         *
         * @return 得到拍照张数的名字
         */
        public abstract String[] getPhotoNumberNames();

        /**
         * 得到自适应 APN 开关状态
         *
         * @return 自适应 APN 开关状态
         */
        public abstract boolean getAdaptiveAPNSwitchState();

        /**
         * 得到 GPRS 开关状态
         *
         * @return GPRS 开关状态
         */
        public abstract boolean getEnableGPRSSwitchState();

        /**
         * 得到工作模式的状态
         *
         * @return 工作模式的状态
         */
        public abstract boolean getWorkingModeSwitchState();

        /**
         * 得到布防状态
         *
         * @return 得到布防状态
         */
        public abstract boolean getFortificationStatusSwitchState();

        /**
         * 禁止设置开关
         *
         * @return 禁止设置开关
         */
        public abstract boolean getLimitOperateSwitchState();

        /**
         * 得到音频存储模式
         *
         * @return get audio storage mode current position.
         */
        public abstract int getAudioStoreModeCurrentPosition();


        /**
         * audio store mode values
         *
         * @return audio store mode values
         */
        public abstract int[] getAudioStoreModeValues();

        /**
         * audio store mode names
         *
         * @return audio store mode names
         */
        public abstract String[] getAudioStoreModeNames();

        /**
         * 得到音频存储模式提示
         *
         * @return get audio store prompt
         */
        public abstract String getAudioStoreModePrompt();

        /**
         * 得到视频存储模式
         *
         * @return get video storage mode current position.
         */
        public abstract int getVideoStoreModeCurrentPosition();

        /**
         * video store mode values
         *
         * @return video store mode values
         */
        public abstract int[] getVideoStoreModeValues();

        /**
         * video store mode names
         *
         * @return video store mode names
         */
        public abstract String[] getVideoStoreModeNames();

        /**
         * 得到视频存储模式提示
         *
         * @return get video store prompt
         */
        public abstract String getVideoStoreModePrompt();

        /**
         * 得到音频报警时长参数
         *
         * @return get audio alarm duration
         */
        public abstract int getAudioAlarmDurationValue();

        /**
         * 得到音频报警间隔参数
         *
         * @return get audio alarm interval
         */
        public abstract int getAudioAlarmIntervalValue();

        /**
         * 得到视频报警间隔参数
         *
         * @return get video alarm interval
         */
        public abstract int getVideoAlarmIntervalValue();


        /**
         * 得到电话通知次数
         *
         * @return get phone notify times current position
         */
        public abstract int getPhoneNotifyTimesCurrentPosition();

        /**
         * 得到电话通知次数的值名字
         *
         * @return get phone notify times names
         */
        public abstract String[] getPhoneNotifyTimesNames();

        /**
         * 得到电话通知次数的值
         *
         * @return get phone notify times values
         */
        public abstract int[] getPhoneNotifyTimesValues();

        /**
         * 得到监听权限
         *
         * @return get listen permissions current position
         */
        public abstract int getListenPermissionsCurrentPosition();

        /**
         * 得到监听权限值
         *
         * @return get listen permissions values
         */
        public abstract int[] getListenPermissionsValues();

        /**
         * 得到监听权限名字
         *
         * @return get listen permissions names
         */
        public abstract String[] getListenPermissionsNames();

        /**
         * 得到监听权限提示信息
         *
         * @return get listen permissions prompt
         */
        public abstract String getListenPermissionsPrompt();

        /**
         * 得到报警设置 项 当前位置
         *
         * @return get alarm action type current position
         */
        public abstract int getAlarmActionTypeCurrentPosition();

        /**
         * 得到报警的方式
         *
         * @return get alarm action type values
         */
        public abstract int[] getAlarmActionTypeValues();

        /**
         * 得到报警的方式 名字
         *
         * @return get alarm action type names
         */
        public abstract String[] getAlarmActionTypeNames();

        /**
         * 得到报警动作 描述
         *
         * @return get alarm action type prompt
         */
        public abstract String getAlarmActionTypePrompt();

        /**
         * 得到报警的类型
         *
         * @return get alarm type current position
         */
        public abstract int getAlarmTypeCurrentPosition();

        /**
         * 得到报警类型的值
         *
         * @return alarm type values
         */
        public abstract int[] getAlarmTypeValues();

        /**
         * 得到报警类型 名字
         *
         * @return get alarm type names
         */
        public abstract String[] getAlarmTypeNames();

        /**
         * 得到报警类型 描述
         *
         * @return get alarm type Prompt
         */
        public abstract String getAlarmTypePrompt();

        /**
         * 得到上传周期 当前位置
         *
         * @return get upload interval current position
         */
        public abstract int getUploadIntervalCurrentPosition();

        /**
         * 得到上传周期 值
         *
         * @return upload interval values
         */
        public abstract int[] getUploadIntervalValues();

        /**
         * 得到上传周期 名字
         *
         * @return get upload interval names
         */
        public abstract String[] getUploadIntervalNames();

        /**
         * 得到上传周期 提示
         *
         * @return get upload interval prompt
         */
        public abstract String getUploadIntervalPrompt();

        /**
         * 得到上传方式 当前位置
         *
         * @return get alarm upload type current position
         */
        public abstract int getAlarmUploadTypeCurrentPosition();


        /**
         * 得到上传方式 值
         *
         * @return get alarm upload type values
         */
        public abstract int[] getAlarmUploadTypeValues();

        /**
         * 得到上传方式 名字
         *
         * @return get alarm upload type names
         */
        public abstract String[] getAlarmUploadTypeNames();

        /**
         * 得到上传方式 提示
         *
         * @return get alarm upload type prompt
         */
        public abstract String getAlarmUploadTypePrompt();

        /**
         * 视频录制时长 当前位置
         *
         * @return get video duration current position
         */
        public abstract int getVideoDurationCurrentPosition();

        /**
         * 视频录制时长 值
         *
         * @return get video duration values
         */
        public abstract int[] getVideoDurationValues();

        /**
         * 视频录制时长 名字
         *
         * @return get video duration names
         */
        public abstract String[] getVideoDurationNames();


        /**
         * 视频报警参数 当前位置
         *
         * @return get video alarm parameter current position
         */
        public abstract int getVideoAlarmParameterCurrentPosition();

        /**
         * 视频报警参数 值
         *
         * @return get video alarm parameter values
         */
        public abstract int[] getVideoAlarmParameterValues();

        /**
         * 视频报警参数 名字
         *
         * @return get video alarm parameter names
         */
        public abstract String[] getVideoAlarmParameterNames();

        /**
         * 视频报警参数 提示
         *
         * @return get video alarm parameter prompt
         */
        public abstract String getVideoAlarmParameterPrompt();

        /**
         * 得到GPRS重连次数 当前位置
         *
         * @return get GPRS reconnect number current position
         */
        public abstract int getGPRSReconnectNumberCurrentPosition();

        /**
         * 得到GPRS重连次数 值
         *
         * @return get GPRS reconnect number values
         */
        public abstract int[] getGPRSReconnectNumberValues();

        /**
         * 得到GPRS重连次数 名字
         *
         * @return get GPRS reconnect number names
         */
        public abstract String[] getGPRSReconnectNumberNames();

        /**
         * 得到GPRS重连次数 描述
         *
         * @return get GPRS reconnect number prompt
         */
        public abstract String getGPRSReconnectNumberPrompt();

        /**
         * 得到 Led 灯状态位置
         *
         * @return get led state current position
         */
        public abstract int getLedStateCurrentPosition();

        /**
         * 得到 Led 灯状态值
         *
         * @return get led state values
         */
        public abstract int[] getLedStateValues();

        /**
         * 得到 Led 灯状态名字
         *
         * @return get led state names
         */
        public abstract String[] getLedStateNames();

        /**
         * 得到语言值
         *
         * @return get language values
         */
        public abstract int[] getLanguageValues();

        /**
         * 得到语言值 名字
         *
         * @return get language names
         */
        public abstract String[] getLanguageNames();

        /**
         * 得到名字描述
         *
         * @return get name prompt
         */
        public abstract String getNamePrompt();

        /**
         * 得到 语言描述
         *
         * @return get language prompt
         */
        public abstract String getLanguagePrompt();

        /**
         * 短信拍照
         */
        public abstract void jumpSMSPhotoAction();

        /**
         * 短信升级
         */
        public abstract void jumpSMSUpgradleAction();

        /**
         * 激活跳转
         */
        public abstract void jumpSMSActivationSettings();


        /**
         * 短信录像动作
         */
        public abstract void jumpSMSRecordVideoAction();
    }
}
