/*
 * Defines one class whose only members are public static final int constants, with no methods and
 * no state. Because each one is a compile-time constant, Java copies its value into any class that
 * reads it, so changing a value means rebuilding every class that uses it. The values fall into
 * loose groups: small negative and low positive result and status codes, request codes in the
 * 100s, 2xx and 3xx account and device errors, and IOTYPE_ request and response pairs in the
 * hundreds and thousands. Values are not unique across these groups. A number only identifies a
 * constant within the group a receiver compares it against.
 */
package com.pelrora.Config;

/**
 * All members are static, so callers read them as Msg.NAME and never need an instance.
 */
public class Msg {
	/**
	 * Shares the value 0 with UN_BIND. A receiver can only tell the two apart by context, and Java
	 * rejects both as case labels in the same switch.
	 */
	public static final int OK = 0;
	/**
	 * Equal to LOGIN_SUCCEED (-1). This is a different constant from ERROR_PARAMETERS (101)
	 * despite the similar meaning.
	 */
	public static final int ERROR_PARAMS = -1;
	/** 操作数据与当前不同 */
	public static final int ERROR_OPT_DATA = -2;
	/** 邮箱已注册 */
	public static final int ERROR_EMAIL_REGISTERED = -3;
	/** 邮箱格式不规范 */
	public static final int ERROR_EMAIL_NOT_VALID = -4;
	/**
	 * The result codes from -1 to -7 run without gaps. The next used values are -9 and -10, while
	 * -8 and -11 to -18 appear nowhere in this class.
	 */
	public static final int ERROR_UID_BIND = -5;
	/** 未知错误 */
	public static final int ERROR_UNKNOW = -6;
	/** 服务未启动 */
	public static final int ERROR_SERVER = -7;
	/**
	 * Has the same value as ERROR_PARAMS. A comparison against either name also matches the other,
	 * so code that checks a result must know which kind of result it holds.
	 */
	public static final int LOGIN_SUCCEED = -1;
	/** 未绑定 */
	public static final int UN_BIND = 0;
	/**
	 * The bind pair is UN_BIND = 0 and BIND = -37, not 0 and 1. A test for the bound state should
	 * compare against BIND rather than treat any nonzero value as bound. DEVICE_BINDED (-35) and
	 * DEVICE_UNBIND (-36) at the end of the class are separate values.
	 */
	public static final int BIND = -37;
	/** 邮箱未注册 */
	public static final int ERROR_EMAIL_UNREGISTER = -9;

	/**
	 * Last of the low negative run. The free gap from -11 to -18 separates it from the
	 * HANDLER_INTENT_ codes that start at -19.
	 */
	public static final int ERROR_PASSWD_NOT_RIGHT = -10;
	/**
	 * Continues the 1xx status sequence after NETWORK_ERROR (188). Values up to 195 are taken
	 * further down, so a new code here has to be checked against the whole class.
	 */
	public static final int RESTORE_TIME_OUT = 189;
	public static final int UPDATA_STATE = 190;
	/**
	 * Same value as ERROR_OPT_DATA (-2). A success and an error therefore share one number, and
	 * these two cannot both appear as labels in one switch.
	 */
	public static final int GET_VALIDATE_EMAIL_SUCCEED = -2;
	/**
	 * The only constant in the 1 to 99 range. It sits just below the 1xx run.
	 */
	public static final int REQUEST_CODE_SIM_SETTING = 99;
	/** 系统出错 */
	public static final int ERROR_SYSTEM = 100;
    /**
     * Equal to ERROR_SYSTEM (100). The two INTENT_ codes after it also repeat ERROR_PARAMETERS
     * (101) and ERROR_VALIDATE_TIMEOUT (102).
     */
    public static final int INTENT_NIGHTVISION_ACTIVITY = 100;
    /**
     * Shares 101 with ERROR_PARAMETERS, declared a few lines below.
     */
    public static final int INTENT_TIMEZONE_ADDENT_ACTIVITY = 101;
    /**
     * Shares 102 with ERROR_VALIDATE_TIMEOUT.
     */
    public static final int INTENT_TIMEZONE_CAMDET_ACTIVITY = 102;
    /**
     * Fills 121, between REQUEST_CODE_DROPBOX_SETTINGS (120) and
     * REQUEST_CODE_NOTIFICATION_ACTIVITY (122).
     */
    public static final int INTENT_VIDEOQUALITY_ACTIVITY = 121;
	/** 参数错误 */
	public static final int ERROR_PARAMETERS = 101;
	/** 验证超时 */
	public static final int ERROR_VALIDATE_TIMEOUT = 102;
	/** 验证链接失败 */
	public static final int ERROR_VALIDATE_LINK_LOSS = 103;
	/** 连接camera ap */
	public static final int CONNECT_WIFI_AP = 103;
	/**
	 * The TIPS_ values 127 to 134 are interleaved with codes of other kinds. Examples are
	 * START_GET_CAMERA_WIFILIST (131) and CAMERA_PASSWORD_ERROR (132), so a range check over 127
	 * to 134 would catch more than tips.
	 */
	public static final int TIPS_NO_CONNECT_CAMERA = 127;
	/** 未找到UID：手动输入提示 */
	public static final int TIPS_NO_UID = 128;
	/** 密码不能做空 */
	public static final int TIPS_NO_PASSWORD = 130;
	/** 未连接上WIFI热点 */
	public static final int MOBILE_PHONE_CONNECTION_WIFI_FAILED = 143;
	/**
	 * Pairs by number with MOBILE_PHONE_CONNECTION_WIFI_FAILED (143). It is separate from
	 * SET_CAMERA_WIFI (-44).
	 */
	public static final int WIFI_CONNECT_FAILED = 144;
	/** uid长度错误 */
	public static final int TIPS_UID_LENGTH_ERROR = 129;
	/** wifi名必须输入 */
	public static final int TIPS_INPUT_WIFI_SSID = 133;
	/** 获取摄像头列表 */
	public static final int START_GET_CAMERA_WIFILIST = 131;
	/** wifi密码输入为空 */
	public static final int TIPS_INPUT_WIFI_SPASSWORD = 134;
	/** 连接摄像头失败 */
	public static final int CAMERA_PASSWORD_ERROR = 132;

	/** Email已经存在 */
	public static final int ERROR_EMAIL_ALREADY_REGISTER = 200;
	/** email 未验证 */
	public static final int ERROR_EMAIL_NO_VALIDATE = 201;
	/**
	 * Uses 2011, which lies in the four-digit range of the IOTYPE_ codes although it sits among
	 * the 2xx email errors. No other constant here uses 2011.
	 */
	public static final int ERROR_EMAIL_NO_VALIDATE2 = 2011;
	/** 密码再次检验不同 */
	public static final int ERROR_PASSWORD_NOT_SAME = 202;
	/** 邮箱未注册 */
	public static final int ERROR_EMAIL_NO_REGISTER = 203;
	/** 登入未验证的邮箱 */
	public static final int ERROR_LOGIN_FAILED = 204;
	/** 没有被验证 */
	public static final int ERROR_EMAIL_VERIFICATION = 205;
	/** 电话号码未被注册 */
	public static final int ERROR_PHONE_NO_REGISTER = 501;
	/** 设备已绑定 */
	public static final int ERROR_DEVICE_ALREADY_BIND = 300;
	/** 设备未绑定 */
	public static final int ERROR_DEVICE_NO_BIND = 302;
	/**设置摄像头wifi时密码错误*/
	public static final int ERROR_SET_WIFI_PASSWD_NOT_RIGHT = -38;
	/**设置摄像头wifi时密码长度错误*/
	public static final int ERROR_SET_WIFI_PASSWD_LENGTH_NOT_RIGHT = -23;
	/**设置摄像头wifi时密码为空*/
	public static final int ERROR_SET_WIFI_PASSWD_NULL = -22;
	/**
	 * Takes 105, between SEARCH_CAMERA_UID (104) and CAMERA_EXIST (106).
	 */
	public static final int GET_CAMERA_WIFI = 105;
	/** 设置摄像头获取wifi列表超时 */
	public static final int GET_CAMERA_WIFI_LIST_TIME_OUT = -27;
	/**点击wifi->设置摄像头wifi失败*/
	public static final int SET_CAMERA_WIFI_FAIL = -26;
	
	
	/**连接摄像头热点时超时*/
	public static final int CONNECT_CAMERA_AP_TIME_OUT = -28;
	/**wifi中设置摄像头wifi后重新登陆摄像头并且开启线程监听摄像头重链时准备工作*/
	public static final int SET_WIFI_START_RECONNECT_THREAD = -24;
	
	/**wifi中设置摄像头wifi后重新登陆摄像头成功*/
	public static final int SET_WIFI_CAMERA_RECONNECT_SUCCESS = -25;
	
	/**
	 * Separate from TFCARD_NOT_SUPPORT (185). The two values are unrelated, so each needs its own
	 * check.
	 */
	public static final int CAMERA_NO_TFCARD = 124;
	/** 获取不到摄像头 */
	public static final int GET_TIMEOUT = 137;

	/** 语音间隔 */
	public static final int LIVE_VIEW_SPEAK_PER_TIME = -29;
	/** 密码被修改为其他设备 */
	public static final int CAMERA_PASSWORD_ERROR1 = -46;

	/** 当前摄像头正在被其他的手机连接，请等待计时完成 */
	public static final int CAMERA_IS_CONNECTING = -40;

	/** 未发现正式摄像头 */
	public static final int CAMERA_IS_OFFLINE = -39;
	
	/** 重连摄像头成功 */
	public static final int RECONNECT_CAMERA_SUCCES = -41;
	
	/** wifi开启成功 */
	public static final int OPEN_WIFI_SUCCESS = -42;

	/** 获取wifi列表超时 */
	public static final int GET_WIFI_LIST_TIME_OUT = -43;

	/** 设置摄像头wifi时连接摄像头超时 */
	public static final int TIME_OUT = -45;
	
	/** 摄像头连接wifi失败 */
	public static final int SET_CAMERA_WIFI = -44;
	/** 检查摄像头密码 */
	public static final int CHEKC_CAMERA_PASS = -47;
	/**
	 * -47 and -48 are adjacent, and the codes down to -52 continue the same negative run.
	 */
	public static final int CHECK_CAMERA_RECONNECT_TIME = -48;

	/**
	 * -49 and -50 are followed by the UPDATE_DEVICE_SETTINGINFO_ pair at -51 and -52, which is the
	 * lowest value in the class.
	 */
	public static final int DEBING_TIMEOUT = -49;
	public static final int PARSE_EXCEPTION = -50;

	/** 摄像头已存在 */
	public static final int CAMERA_EXIST = 106;
	
	/** 同步设备设置信息成功*/
	public static final int UPDATE_DEVICE_SETTINGINFO_SUCCESS = -51;
	
	/** 同步设备设置信息失败*/
	public static final int UPDATE_DEVICE_SETTINGINFO_FAIL = -52;
	
	/** 列表 */
	public static final int SHOW_LISTVIEW = 138;
	/**
	 * Values 156 to 159 continue the 1xx status run.
	 */
	public static final int TIPS_SELECT_WIFI_SSID = 156;
	public static final int REGET_EMAIL_VALIDATE = 157;
	public static final int INTENT_CAMERA_DETAILS_ACTIVITY = 158;
	public static final int NO_NIGHT_VERSION = 159;
	/**
	 * The REQUEST_CODE_ values here (120, 122, 123, 125, 126) are declared out of numeric order.
	 * Further request codes at 107 to 113, 153 and 181 to 184 appear later, so their uniqueness
	 * has to be checked across the whole class.
	 */
	public static final int REQUEST_CODE_TABMAIN_ACTIVITY = 125;
	public static final int REQUEST_CODE_EVENT_DETAIL = 126;
	public static final int REQUEST_CODE_RECORDING_ACTIVITY = 123;
	public static final int REQUEST_CODE_NOTIFICATION_ACTIVITY = 122;
	public static final int REQUEST_CODE_DROPBOX_SETTINGS = 120;

	/**
	 * Takes 104, which no other constant uses.
	 */
	public static final int SEARCH_CAMERA_UID = 104;

	/**
	 * Starts the IOTYPE_ codes. Each _REQ has a _RESP partner that here is the request plus one.
	 * That step does not hold for every pair below (for example 4105 is followed by 4112), so
	 * match pairs by name rather than arithmetic.
	 */
	public static final int IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ = 804;
	public static final int IOTYPE_USER_IPCAM_SETMOTIONDETECT_RESP = 805;// 移动侦测设置
    /**
     * The GET form of this pair (2073 and 2080) is declared further down, separate from this SET
     * pair.
     */
    public static final int IOTYPE_USER_IPCAM_SET_RECORD_QUALITY_REQ = 2071;
    public static final int IOTYPE_USER_IPCAM_SET_RECORD_QUALITY_RESP = 2072;

    public static final int IOTYPE_USER_IPCAM_GETVOLUMEALARM_REQ = 2069;
    public static final int IOTYPE_USER_IPCAM_GETVOLUMEALARM_RESP = 2070;
    /**
     * The SET form of the system parameters pair follows later as 2115 and 2116.
     */
    public static final int IOTYPE_USER_IPCAM_GET_SYS_PARAMS_REQ = 2113;
    public static final int IOTYPE_USER_IPCAM_GET_SYS_PARAMS_RESP = 2114;
	public static final int IOTYPE_USER_IPCAM_SETVOLUMEALARM_REQ = 2067;
	public static final int IOTYPE_USER_IPCAM_SETVOLUMEALARM_RESP = 2068;
	public static final int IOTYPE_USER_IPCAM_SETRECORD_REQ = 784;
	public static final int IOTYPE_USER_IPCAM_SETRECORD_RESP = 785;// 设置手动录像
	public static final int IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ = 880;
	public static final int IOTYPE_USER_IPCAM_SET_VIDEOMODE_RESP = 881;// 设置视频制式

    /**
     * The capture SET pair 2087/2088 and the LIST pair 2131/2132 are independent numbers and are
     * not offsets of each other.
     */
    public static final int IOTYPE_USER_IPCAM_SET_VIDEO_CAPTURE_REQ = 2087;
    public static final int IOTYPE_USER_IPCAM_SET_VIDEO_CAPTURE_RESP = 2088;
	public static final int IOTYPE_USER_IPCAM_LISTVIDEOCAPTURE_REQ = 2131;
	public static final int IOTYPE_USER_IPCAM_LISTVIDEOCAPTURE_RESP = 2132;

	/**
	 * The WIFI AP group runs 832 to 837 without gaps: list, set and get, each with request then
	 * response.
	 */
	public static final int IOTYPE_USER_IPCAM_LISTWIFIAP_REQ = 832;
	public static final int IOTYPE_USER_IPCAM_LISTWIFIAP_RESP = 833; // 搜索WIFI热点
	public static final int IOTYPE_USER_IPCAM_SETWIFI_REQ = 834;
	public static final int IOTYPE_USER_IPCAM_SETWIFI_RESP = 835;
	public static final int IOTYPE_USER_IPCAM_GETWIFI_REQ = 836;
	public static final int IOTYPE_USER_IPCAM_GETWIFI_RESP = 837;

	/**
	 * The suffix 2 is part of the name. No pair in this class drops it for the same event list.
	 */
	public static final int IOTYPE_USER_IPCAM_LISTEVENT_REQ2 = 2129;
	public static final int IOTYPE_USER_IPCAM_LISTEVENT_RESP2 = 2130;

	/**
	 * Only a request value is given for the volume and MIC enable codes.
	 */
	public static final int IOTYPE_USER_IPCAM_SET_VOLUMT_REQ = 2105; // 设置MIC音量
	public static final int IOTYPE_USER_IPCAM_SET_MIC_ENABLE_REQ = 2145;

	public static final int IOTYPE_USER_IPCAM_SET_WPS_PBC_REQ = 2065; // WPS一键配置
	public static final int IOTYPE_USER_IPCAM_SET_WPS_PBC_RESP = 2066; // WPS一键配置
    /**
     * 2151 and 2152 sit well apart from the other video listing codes, 2131 and 2132.
     */
    public static final int IOTYPE_USER_IPCAM_LISTVIDEORECORD_REQ = 2151;
    public static final int IOTYPE_USER_IPCAM_LISTVIDEORECORD_RESP = 2152;
    /**
     * 4151 and 4152 fall inside the 41xx block that the hotspot and face detect pairs also use.
     */
    public static final int IOTYPE_USER_IPCAM_SET_VIDEO_ENABLED_ON_VOICE_DETECT_REQ = 4151;
    public static final int IOTYPE_USER_IPCAM_SET_VIDEO_ENABLED_ON_VOICE_DETECT_RESP = 4152;

    /**
     * 2311 and 2312 are declared near the 4097 to 4102 pairs but are far from them in value.
     */
    public static final int IOTYPE_USER_IPCAM_SET_FTP_INFO_REQ = 2311;
    public static final int IOTYPE_USER_IPCAM_SET_FTP_INFO_RESP = 2312;
    public static final int IOTYPE_USER_IPCAM_SET_CLOUD_STORAGE_ENABLE_REQ = 4097;
    public static final int IOTYPE_USER_IPCAM_SET_CLOUD_STORAGE_ENABLE_RESP = 4098;
    public static final int IOTYPE_USER_IPCAM_SET_ENABLE_ALARM_RECORD_ALLDAY_REQ = 4099;
    public static final int IOTYPE_USER_IPCAM_SET_ENABLE_ALARM_RECORD_ALLDAY_RESP = 4100;
    public static final int IOTYPE_USER_IPCAM_SET_ENABLE_TIMELINE_RECORD_ALLDAY_REQ = 4101;
    public static final int IOTYPE_USER_IPCAM_SET_ENABLE_TIMELINE_RECORD_ALLDAY_RESP = 4102;
    public static final int IOTYPE_USER_IPCAM_SET_ALARM_RECORD_TIME_INTERVAL_1_REQ = 4103;
    public static final int IOTYPE_USER_IPCAM_SET_ALARM_RECORD_TIME_INTERVAL_1_RESP = 4104;
    public static final int IOTYPE_USER_IPCAM_SET_ALARM_RECORD_TIME_INTERVAL_2_REQ = 4105;
    /**
     * Here the response jumps from 4105 to 4112 instead of 4106, so the gap 4106 to 4111 is
     * unused.
     */
    public static final int IOTYPE_USER_IPCAM_SET_ALARM_RECORD_TIME_INTERVAL_2_RESP = 4112;
    public static final int IOTYPE_USER_IPCAM_SET_ALARM_RECORD_TIME_INTERVAL_3_REQ = 4113;
    public static final int IOTYPE_USER_IPCAM_SET_ALARM_RECORD_TIME_INTERVAL_3_RESP = 4114;
    public static final int IOTYPE_USER_IPCAM_SET_TIMELINE_RECORD_TIME_INTERVAL_1_REQ = 4115;
    public static final int IOTYPE_USER_IPCAM_SET_TIMELINE_RECORD_TIME_INTERVAL_1_RESP = 4116;
    public static final int IOTYPE_USER_IPCAM_SET_TIMELINE_RECORD_TIME_INTERVAL_2_REQ = 4117;
    public static final int IOTYPE_USER_IPCAM_SET_TIMELINE_RECORD_TIME_INTERVAL_2_RESP = 4118;
    public static final int IOTYPE_USER_IPCAM_SET_TIMELINE_RECORD_TIME_INTERVAL_3_REQ = 4119;
    public static final int IOTYPE_USER_IPCAM_SET_TIMELINE_RECORD_TIME_INTERVAL_3_RESP = 4120;
    public static final int IOTYPE_USER_IPCAM_SET_ENABLE_HUMAN_CHECK_REQ = 4121;
    /**
     * Another gap: request 4121 is answered by 4128.
     */
    public static final int IOTYPE_USER_IPCAM_SET_ENABLE_HUMAN_CHECK_RESP = 4128;

    /**
     * The hotspot pairs occupy 4129 to 4150, with the set max clients response jumping from 4137
     * to 4144.
     */
    public static final int IOTYPE_USER_IPCAM_SET_HOTPOT_STATE_REQ = 4129;
    public static final int IOTYPE_USER_IPCAM_SET_HOTPOT_STATE_RESP = 4130;
    public static final int IOTYPE_USER_IPCAM_SET_HOTPOT_SSID_REQ = 4131;
    public static final int IOTYPE_USER_IPCAM_SET_HOTPOT_SSID_RESP = 4132;
    public static final int IOTYPE_USER_IPCAM_SET_HOTPOT_ENCRIPTION_TYPE_REQ = 4133;
    public static final int IOTYPE_USER_IPCAM_SET_HOTPOT_ENCRIPTION_TYPE_RESP = 4134;
    public static final int IOTYPE_USER_IPCAM_SET_HOTPOT_PASSWORD_REQ = 4135;
    public static final int IOTYPE_USER_IPCAM_SET_HOTPOT_PASSWORD_RESP = 4136;
    public static final int IOTYPE_USER_IPCAM_SET_HOTPOT_MAX_CLIENTS_REQ = 4137;
    public static final int IOTYPE_USER_IPCAM_SET_HOTPOT_MAX_CLIENTS_RESP = 4144;
    /**
     * Block and unblock are separate pairs (4145/4146 and 4149/4150), with the GET_HOTPOT_PARAMS
     * pair between them.
     */
    public static final int IOTYPE_USER_IPCAM_HOTSPOT_BLOCK_CLIENT_REQ = 4145;
    public static final int IOTYPE_USER_IPCAM_HOTSPOT_BLOCK_CLIENT_RESP = 4146;
    public static final int IOTYPE_USER_IPCAM_GET_HOTPOT_PARAMS_REQ = 4147;
    public static final int IOTYPE_USER_IPCAM_GET_HOTPOT_PARAMS_RESP = 4148;
    public static final int IOTYPE_USER_IPCAM_HOTSPOT_UNBLOCK_CLIENT_REQ = 4149;
    public static final int IOTYPE_USER_IPCAM_HOTSPOT_UNBLOCK_CLIENT_RESP = 4150;

    /**
     * The face detect settings occupy 4157 to 4168, each response the request plus one. Several of
     * these values reappear in other IOTYPE_ names below.
     */
    public static final int IOTYPE_USER_IPCAM_SET_FACE_DETECT_MINIMUM_WIDTH_REQ = 4157;
    public static final int IOTYPE_USER_IPCAM_SET_FACE_DETECT_MINIMUM_WIDTH_RESP = 4158;
    public static final int IOTYPE_USER_IPCAM_SET_FACE_DETECT_LEFT_OFFSET_REQ = 4159;
    public static final int IOTYPE_USER_IPCAM_SET_FACE_DETECT_LEFT_OFFSET_RESP = 4160;
    public static final int IOTYPE_USER_IPCAM_SET_FACE_DETECT_RIGHT_OFFSET_REQ = 4161;
    public static final int IOTYPE_USER_IPCAM_SET_FACE_DETECT_RIGHT_OFFSET_RESP = 4162;
    public static final int IOTYPE_USER_IPCAM_SET_FACE_DETECT_TOP_OFFSET_REQ = 4163;
    public static final int IOTYPE_USER_IPCAM_SET_FACE_DETECT_TOP_OFFSET_RESP = 4164;
    public static final int IOTYPE_USER_IPCAM_SET_FACE_DETECT_BOTTOM_OFFSET_REQ = 4165;
    public static final int IOTYPE_USER_IPCAM_SET_FACE_DETECT_BOTTOM_OFFSET_RESP = 4166;
    public static final int IOTYPE_USER_IPCAM_SET_FACE_DETECT_MAXIMUM_WIDTH_REQ = 4167;
    public static final int IOTYPE_USER_IPCAM_SET_FACE_DETECT_MAXIMUM_WIDTH_RESP = 4168;
    public static final int IOTYPE_USER_IPCAM_SET_FACE_DETECT_VOICE_ENABLED_REQ = 4169;
    /**
     * The response jumps from 4169 to 4176.
     */
    public static final int IOTYPE_USER_IPCAM_SET_FACE_DETECT_VOICE_ENABLED_RESP = 4176;
    /**
     * 4181 and 4182 sit after IOTYOE_USER_IPCAM_SET_CAMERA_ZOOM (4177/4178) and IMAGE_UPLOAD_ADDR
     * (4179/4180).
     */
    public static final int IOTYPE_USER_IPCAM_SET_FACE_DETECT_SCORE_REQ = 4181;
    public static final int IOTYPE_USER_IPCAM_SET_FACE_DETECT_SCORE_RESP = 4182;

    /**
     * 4160 equals FACE_DETECT_LEFT_OFFSET_RESP and 4161 equals FACE_DETECT_RIGHT_OFFSET_REQ. A
     * dispatcher keyed on the raw value cannot separate these names.
     */
    public static final int IOTYPE_USER_IPCAM_GET_IMEI_REQ = 4160;
    public static final int IOTYPE_USER_IPCAM_GET_IMEI_RESP = 4161;
    public static final int IOTYPE_USER_IPCAM_SET_CAMERA_NET_MODE_REQ = 4183;
    public static final int IOTYPE_USER_IPCAM_SET_CAMERA_NET_MODE_RESP = 4184;
    /**
     * 4185 to 4188 between 4184 and 4189 are used by the ALARM_WHISTLE pairs at the end of the
     * class.
     */
    public static final int IOTYPE_USER_IPCAM_SET_PRIVATE_MODE_REQ = 4189;
    public static final int IOTYPE_USER_IPCAM_SET_PRIVATE_MODE_RESP = 4190;
    public static final int IOTYPE_USER_IPCAM_SET_AP_LIVE_REQ = 4192;
    public static final int IOTYPE_USER_IPCAM_SET_AP_LIVE_RESP = 4193;
    public static final int IOTYPE_USER_IPCAM_SET_EMAIL_REQ = 4196;
    public static final int IOTYPE_USER_IPCAM_SET_EMAIL_RESP = 4197;
    public static final int IOTYPE_USER_IPCAM_SET_DOORBELL_MODE_REQ = 4212;
    public static final int IOTYPE_USER_IPCAM_SET_DOORBELL_MODE_RESP = 4213;
    /**
     * These two pairs use the prefix IOTYPE_USER_ without IPCAM, but they continue the same number
     * run (4224 to 4227).
     */
    public static final int IOTYPE_USER_SET_TIMMING_EVENT_REQ = 4224;
    public static final int IOTYPE_USER_SET_TIMMING_EVENT_RESP = 4225;
    public static final int IOTYPE_USER_IPCAM_SET_PIR_TIME_REQ = 4226;
    public static final int IOTYPE_USER_IPCAM_SET_PIR_TIME_RESP = 4227;

	/**
	 * The IPCAM update codes 114 to 117 are declared out of order. TIP_IPCAM_UPDATA (116) appears
	 * further down.
	 */
	public static final int IPCAM_START_UPDATA = 117;
	public static final int IPCAM_NO_UPDATA = 115;
	public static final int IPCAM_CAN_UPDATA = 114;
	public static final int IPCAM_START_UPDATA_TIPS = 151;

	/**
	 * The HANDLER_INTENT_ values run -21 to -19 and fill the low negative range up to the WIFI
	 * password errors at -22 and -23.
	 */
	public static final int HANDLER_INTENT_ADDCAM_LIST_NOT_NULL = -20;
	public static final int HANDLER_INTENT_ADDCAM_LIST_NOT_NULL_1 = -19;
	public static final int HANDLER_INTENT_DISMISS_DIALOG = -21;
	/**
	 * The network codes take 145 to 147, right after the WIFI connect failures at 143 and 144.
	 */
	public static final int NETWORK_NEVER = 145;
	public static final int NETWORK_OTHER = 146;
	public static final int NO_NETWORK = 147;
	public static final int NO_RECORD = 148;
	public static final int NO_UPDATE_TIPS = 149;
	public static final int TIP_IPCAM_UPDATA = 116;
	/**
	 * The camera reconnect result pair uses 118 and 119. RECONNECT_CAMERA_FAILED (155) and
	 * RECONNECT_CAMERA_SUCCES (-41) are separate values.
	 */
	public static final int SET_CAMERA_RECONNECT_SUCCESS = 118;
	public static final int SET_CAMERA_RECONNECT_FAIL = 119;
	/**
	 * Update-related values are scattered: 151, 152 and 154 elsewhere, and 153 for the firmware
	 * request code.
	 */
	public static final int IPCAM_UPDATA_SUCCEED = 154;

	public static final int INPUT_PASSWORD = 136;

	public static final int VIEW_DISS_AUTO = 135;

	/**
	 * Version and APK codes take 139 to 141, followed by DIALOG_DISSMISS_TIMEOUT at 142.
	 */
	public static final int GET_VERSION = 139;
	public static final int GET_APK = 140;
	public static final int NO_UPDATE_APK = 141;

	public static final int DIALOG_DISSMISS_TIMEOUT = 142;

	/**
	 * 160 to 162 are declared in reverse order of their names' listing.
	 */
	public static final int START_FORMAT_TFCARD = 162;
	public static final int TIME_SYNC_SUCCEED = 160;
	public static final int DROPBOX_UPLOAD_SUCCEED = 161;

	/**
	 * These three share the 150s with the update codes at 151 to 154.
	 */
	public static final int RECONNECT_CAMERA_FAILED = 155;
	public static final int IPCAM_UPDATA_TIMEOUT = 152;
	public static final int LOADE_FAILED = 150;

	/**
	 * Request codes 107 to 113 are declared out of order and mixed with
	 * REQUEST_CODE_CAMERA_DETAILS (112) and REQUEST_CODE_CAMERA_SETTING (108) below.
	 */
	public static final int REQUEST_CODE_ALERT_SETTING = 113;
	public static final int REQUEST_CODE_ALERT_SCHEDULE = 111;
	public static final int REQUEST_CODE_CAMERA_SCHEDULE = 110;
	public static final int REQUEST_CODE_CAMERA_MAIN_SETTING = 109;
	public static final int REQUEST_CODE_CAMERA_VIEW = 107;

	public static final int REQUEST_CODE_CAMERA_DETAILS = 112;
	public static final int REQUEST_CODE_CAMERA_SETTING = 108;
	public static final int REQUEST_CODE_FIRMWARE_UPDATE = 153;

	/**
	 * The WIFI and camera search results use 174 to 177, followed by START_TIME and the others at
	 * 178 to 180.
	 */
	public static final int START_TIME = 178;
	public static final int WRONG_PASSWORD = 179;
	public static final int SET_TIMEOUT = 180;
	public static final int FOUND_WIFI = 174;
	public static final int NO_FOUND_WIFI = 175;
	public static final int FOUND_CAMERA = 176;
	public static final int NO_FOUND_CAMERA = 177;

	/**
	 * 181 to 188 mix request codes (181, 182, 184) with dialog and status codes (183, 185 to 188).
	 */
	public static final int REQUEST_CODE_IMAGEFLIP = 181;
	public static final int REQUEST_CODE_FTPUPLOAD_SET = 182;
	public static final int REQUEST_CODE_FTPUPLOAD_ACCESSIBILITY = 184;
	public static final int MESSAGE_SHOW_DIALOG = 183;
	public static final int SHOW_DIALOG = 186;
	public static final int LOW_VESION_TIP = 187;
	public static final int NETWORK_ERROR = 188;
	/**
	 * The GET record quality pair is 2073 then 2080, not 2074.
	 */
	public static final int IOTYPE_USER_IPCAM_GET_RECORD_QUALITY_REQ = 2073;
	public static final int IOTYPE_USER_IPCAM_GET_RECORD_QUALITY_RESP = 2080;
	public static final int IOTYPE_USER_IPCAM_GET_SYS_INFO_REQ = 2081;
	public static final int IOTYPE_USER_IPCAM_GET_SYS_INFO_RESP = 2082;
	/**
	 * The LED status pair is 2057 then 2064.
	 */
	public static final int IOTYPE_USER_IPCAM_SET_LED_STATUS_REQ = 2057;
	public static final int IOTYPE_USER_IPCAM_SET_LED_STATUS_RESP = 2064;

	public static final int IOTYPE_USER_IPCAM_SET_NIGHT_VISION_ENABLE_REQ = 2101;
	public static final int IOTYPE_USER_IPCAM_SET_NIGHT_VISION_ENABLE_RESP = 2102;
	/**
	 * 2120 sits just before the SET notify mode request at 2121.
	 */
	public static final int IOTYPE_USER_IPCAM_GET_NOTIFY_MODE_RESP = 2120;

    /**
     * The SET notify mode response jumps from 2121 to 2128.
     */
    public static final int IOTYPE_USER_IPCAM_SET_NOTIFY_MODE_REQ = 2121;
    public static final int IOTYPE_USER_IPCAM_SET_NOTIFY_MODE_RESP = 2128;

	/**
	 * This pairs with the GET system parameters codes (2113/2114) near the top.
	 */
	public static final int IOTYPE_USER_IPCAM_SET_SYS_PARAMS_REQ = 2115;
	public static final int IOTYPE_USER_IPCAM_SET_SYS_PARAMS_RESP = 2116;

    /**
     * Time and timeline GET/SET pairs here each step by one.
     */
    public static final int IOTYPE_USER_IPCAM_GET_TIME_REQ = 2135;
    public static final int IOTYPE_USER_IPCAM_GET_TIME_RESP = 2136;
    public static final int IOTYPE_USER_IPCAM_GET_TIMELINE_INFO_REQ = 2197;
    public static final int IOTYPE_USER_IPCAM_GET_TIMELINE_INFO_RESP = 2198;
    public static final int IOTYPE_USER_IPCAM_SET_TIMELINE_POINT_REQ = 2199;
    public static final int IOTYPE_USER_IPCAM_SET_TIMELINE_POINT_RESP = 2200;

    /**
     * The REQ2 and RESP2 names carry the suffix; the numbers 2385 and 2386 sit between the upload
     * type pair and the alarm notice pair.
     */
    public static final int IOTYPE_USER_IPCAM_SET_SAVE_DROPBOX_REQ2 = 2385;
    public static final int IOTYPE_USER_IPCAM_SET_SAVE_DROPBOX_RESP2 = 2386;
    public static final int IOTYPE_USER_IPCAM_SET_IMAGE_UPLOAD_ADDR_REQ = 4179;
    public static final int IOTYPE_USER_IPCAM_SET_IMAGE_UPLOAD_ADDR_RESP = 4180;
	/**
	 * GET alarm enable is 2089 then 2096, and SET follows at 2097 and 2098.
	 */
	public static final int IOTYPE_USER_IPCAM_GET_ALARM_ENABLE_REQ = 2089;
	public static final int IOTYPE_USER_IPCAM_GET_ALARM_ENABLE_RESP = 2096;
	public static final int IOTYPE_USER_IPCAM_SET_ALARM_ENABLE_REQ = 2097;
	public static final int IOTYPE_USER_IPCAM_SET_ALARM_ENABLE_RESP = 2098;

	/**
	 * 2049 and 2050 are the lowest 20xx IOTYPE_ pair in the class.
	 */
	public static final int IOTYPE_USER_IPCAM_SET_ALARM_TIME_INFO_REQ = 2049;

	public static final int IOTYPE_USER_IPCAM_SET_ALARM_TIME_INFO_RESP = 2050;

    /**
     * The REQ2 timeline event pair (2361/2368) is a separate code from the pair without the suffix
     * (2353/2354) further down.
     */
    public static final int IOTYPE_USER_IPCAM_TIMELINE_EVENT_REQ2 = 2361;
    public static final int IOTYPE_USER_IPCAM_TIMELINE_EVENT_RESP2 = 2368;

    /**
     * The REQ2 snapshot pair is 2369/2370, while the unsuffixed pair is 2357/2358.
     */
    public static final int IOTYPE_USER_IPCAM_GET_SNAP_AND_EVENTNUM_REQ2 = 2369;
    public static final int IOTYPE_USER_IPCAM_GET_SNAP_AND_EVENTNUM_RESP2 = 2370;

    /**
     * 2371 to 2376 step by one per code, and the upload type response then jumps from 2377 to
     * 2384.
     */
    public static final int IOTYPE_USER_IPCAM_PLAYBACK_ALARM_REQ = 2371;
    public static final int IOTYPE_USER_IPCAM_PLAYBACK_ALARM_RESP = 2372;
    public static final int IOTYPE_USER_IPCAM_SWITCH_WIFI_3G_REQ = 2373;
    public static final int IOTYPE_USER_IPCAM_SWITCH_WIFI_3G_RESP = 2374;
    public static final int IOTYPE_USER_IPCAM_START_ROM_OTA_REQ = 2375;
    public static final int IOTYPE_USER_IPCAM_START_ROM_OTA_RESP = 2376;
    public static final int IOTYPE_USER_IPCAM_SET_UPLOAD_TYPE_REQ = 2377;
    public static final int IOTYPE_USER_IPCAM_SET_UPLOAD_TYPE_RESP = 2384;
    /**
     * The email enable and sensitivity pairs continue from the SET_EMAIL pair 4196/4197 at 4198 to
     * 4201.
     */
    public static final int IOTYPE_USER_IPCAM_ENABLE_EMAIL_REQ = 4198;
    public static final int IOTYPE_USER_IPCAM_ENABLE_EMAIL_RESP = 4199;
    public static final int IOTYPE_USER_IPCAM_ENABLE_HIGHT_SENSITIVITY_REQ = 4200;
    public static final int IOTYPE_USER_IPCAM_ENABLE_HIGHT_SENSITIVITY_RESP = 4201;
	/**
	 * 4163 and 4164 are the same values as the FACE_DETECT_TOP_OFFSET request and response above.
	 */
	public static final int IOTYPE_USER_IPCAM_SET_PUSH_CONTAIN_MEDIA_REQ = 4163;
	public static final int IOTYPE_USER_IPCAM_SET_PUSH_CONTAIN_MEDIA_RESP = 4164;
    /**
     * The record duration pair steps by one. The alarm snapshot pair after it goes from 2393 to
     * 2400.
     */
    public static final int IOTYPE_USER_IPCAM_SET_RECORD_DURATION_REQ = 2391;
    public static final int IOTYPE_USER_IPCAM_SET_RECORD_DURATION_RESP = 2392;
    public static final int IOTYPE_USER_IPCAM_ALARM_GET_SNAP_REQ = 2393;
    public static final int IOTYPE_USER_IPCAM_ALARM_GET_SNAP_RESP = 2400;
    /**
     * Live timeline info and 3G alarm upload continue the run from 2401 to 2404.
     */
    public static final int IOTYPE_USER_IPCAM_LIVE_GET_TIMELINE_INFO_REQ = 2401;
    public static final int IOTYPE_USER_IPCAM_LIVE_GET_TIMELINE_INFO_RESP = 2402;
    public static final int IOTYPE_USER_IPCAM_SWITCH_ALARM_UPLOAD_AT_3G_REQ = 2403;
    public static final int IOTYPE_USER_IPCAM_SWITCH_ALARM_UPLOAD_AT_3G_RESP = 2404;
    /**
     * The time zone pair goes from request 2329 to response 2336. GET uses 2327 and 2328.
     */
    public static final int IOTYPE_USER_IPCAM_GET_TIMEZONE_REQ2 = 2327;// timezone
	public static final int IOTYPE_USER_IPCAM_GET_TIMEZONE_RESP2 = 2328;// timezone
	public static final int IOTYPE_USER_IPCAM_SET_TIMEZONE_REQ2 = 2329;// timezone
	public static final int IOTYPE_USER_IPCAM_SET_TIMEZONE_RESP2 = 2336;// timezone
	/**
	 * The snapshot REQ2 pair 2133/2134 sits between the video capture list (2131/2132) and the
	 * time pair (2135/2136).
	 */
	public static final int IOTYPE_USER_IPCAM_GET_SNAP_PICTURE_REQ2 = 2133;
	public static final int IOTYPE_USER_IPCAM_GET_SNAP_PICTURE_RESP2 = 2134;

	/**
	 * The bind and unbind results use -31 to -34, a different set from DEVICE_BINDED and
	 * DEVICE_UNBIND (-35 and -36) and from BIND (-37).
	 */
	public static final int BIND_DEVICE_SUCCESS = -31;
	public static final int BIND_DEVICE_FAIL = -32;
	public static final int DEBING_DEVICE_SUCCESS = -33;
	public static final int DEBING_DEVICE_FAIL = -34;
	/**
	 * The share result codes run 163 to 173, with CLOSE_RECORDING_FOR_FORMAT and RELTIME_VIDEO_TIP
	 * in between.
	 */
	public static final int SHARE_TO_DELETE_OK = 163;

	public static final int SHARE_EMAIL_NOT_NULL = 164;
	public static final int SHARE_EMAIL_INVALID = 165;
    public static final int DELETE_TIME_OUT_SHARE_TO = 166;
    public static final int SHARE_FROM_OK = 167;
    public static final int SHARE_TO_OK = 168;
    public static final int CLOSE_RECORDING_FOR_FORMAT = 169;

    public static final int SHARE_FROM_DELETE_OK = 170;
    public static final int DELETE_TIME_OUT_SHARE_FROM = 171;
    public static final int RELTIME_VIDEO_TIP = 172;
	public static final int SHARE_EMAIL_TO_MYSELF = 173;
	/**
	 * The 3xx server errors are not consecutive. 300 and 302 are above, 301, 303, 305 and 306
	 * here, and 310 below; 304 is not used.
	 */
	public static final int ERROR_SHARE_EMAIL_NO_REGISTER = 303;
	public static final int ERROR_DEVICE_NO_FOUND = 301;
	public static final int ERROR_DEVICE_NOT_BELONG_TO_YOU = 305;
	public static final int ERROR_REPEAT_SHARE = 306;
	/** 没有找到dealer信息 */
	public static final int NOT_FIND_DEALER_INFO = 310;
	/**
	 * 191 to 195 are the highest values of the 1xx status run.
	 */
	public static final int FORMAT_TFCARD_TIME_OUT = 191;
	public static final int SWITCH_3G_FAIL = 192;
	public static final int SWITCH_3G_SUCCESS = 193;
	public static final int SONDEX_TEL_SEND_SUCCESS = 194;
	public static final int SONDEX_TEL_SEND_ERROR = 195;

	/**
	 * The 433 device codes run 2337 to 2342. The response name starting OTYPE_ is the name callers
	 * must use.
	 */
	public static final int IOTYPE_USER_IPCAM_ADD_433_DEVICE_REQ = 2337;
	public static final int OTYPE_USER_IPCAM_ADD_433_DEVICE_RESP = 2338;
	public static final int IOTYPE_USER_IPCAM_DEL_433_DEVICE_REQ = 2339;
	public static final int IOTYPE_USER_IPCAM_DEL_433_DEVICE_RESP = 2340;
	public static final int IOTYPE_USER_IPCAM_LIST_433_DEVICE_REQ = 2341;
	public static final int IOTYPE_USER_IPCAM_LIST_433_DEVICE_RESP = 2342;


    /**
     * The delete event pair is 2345 then 2352.
     */
    public static final int IOTYPE_USER_IPCAM_DELETE_EVENT_REQ = 2345;
    public static final int IOTYPE_USER_IPCAM_DELETE_EVENT_RESP = 2352;

    /**
     * The timeline event and delete pairs take 2353 to 2356, each response the request plus one.
     */
    public static final int IOTYPE_USER_IPCAM_TIMELINE_EVENT_REQ = 2353;
    public static final int IOTYPE_USER_IPCAM_TIMELINE_EVENT_RESP = 2354;
    public static final int IOTYPE_USER_IPCAM_DELETE_TIMELINE_EVENT_REQ = 2355;
    public static final int IOTYPE_USER_IPCAM_DELETE_TIMELINE_EVENT_RESP = 2356;


    /**
     * Snapshot and init parameter pairs fill 2357 to 2360.
     */
    public static final int IOTYPE_USER_IPCAM_GET_SNAP_AND_EVENTNUM_REQ = 2357;
    public static final int IOTYPE_USER_IPCAM_GET_SNAP_AND_EVENTNUM_RESP = 2358;
    public static final int IOTYPE_USER_IPCAM_SET_INIT_PARAMS_REQ = 2359;
    public static final int IOTYPE_USER_IPCAM_SET_INIT_PARAMS_RESP = 2360;
    /**
     * 2387 and 2388 fall between the dropbox REQ2 pair (2385/2386) and the system time pair
     * (2389/2390).
     */
    public static final int IOTYPE_USER_IPCAM_SET_ALARM_NOTICE_REQ = 2387;
    public static final int IOTYPE_USER_IPCAM_SET_ALARM_NOTICE_RESP = 2388;


    /**
     * This system time pair differs from GET_TIME (2135/2136).
     */
    public static final int IOTYPE_USER_IPCAM_SET_SYSTEM_TIME_REQ = 2389;
    public static final int IOTYPE_USER_IPCAM_SET_SYSTEM_TIME_RESP = 2390;

	/**
	 * 185 is the only value between 184 and 186, shared by no other constant.
	 */
	public static final int TFCARD_NOT_SUPPORT = 185;


    /**
     * The whistle pairs fill 4185 to 4188, between the net mode (4183/4184) and private mode
     * (4189/4190) pairs.
     */
    public static final int IOTYPE_USER_IPCAM_SET_ALARM_WHISTLE_REQ  = 4185;
    public static final int IOTYPE_USER_IPCAM_SET_ALARM_WHISTLE_RESP  = 4186;
    public static final int IOTYPE_USER_IPCAM_SET_ALARM_WHISTLE_STATE_REQ  = 4187;
    public static final int IOTYPE_USER_IPCAM_SET_ALARM_WHISTLE_STATE_RESP  = 4188;
    /**
     * The OTA and restart codes use 1921, 1922, 1927 and 1928, the lowest four-digit IOTYPE_
     * values.
     */
    public static final int IOTYPE_USER_IPCAM_MANUAL_UPGRADE_REQ = 1921;// 手动检查OTA图片文件
    public static final int IOTYPE_USER_IPCAM_MANUAL_UPGRADE_RESP = 1922;
    public static final int IOTYPE_USER_IPCAM_RESTART_CAMERA_REQ = 1927;
    public static final int IOTYPE_USER_IPCAM_RESTART_CAMERA_RESP = 1928;
    /**
     * -30 is the only value between the voice interval code (-29) and the bind results starting at
     * -31.
     */
    public static final int STS_SNAPSHOT_SCANED = -30;


    /**
     * The IOTYOE_ spelling is part of the names. The values 4177 and 4178 follow the 4176 face
     * detect voice response.
     */
    public static final int IOTYOE_USER_IPCAM_SET_CAMERA_ZOOM_REQ = 4177;
    public static final int IOTYOE_USER_IPCAM_SET_CAMERA_ZOOM_RESP = 4178;
    /**
     * These two device state values take -35 and -36, next to BIND at -37 but separate from it and
     * from UN_BIND at 0.
     */
    public static final int DEVICE_BINDED = -35;
    public static final int DEVICE_UNBIND = -36;
}
