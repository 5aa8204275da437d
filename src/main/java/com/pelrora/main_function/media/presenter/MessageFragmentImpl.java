/*
 * Presenter for the message screen. It builds the device picker from DeviceListsManager, a cached
 * list of alarm-type filters for each device type, today's date and a GMT offset string, and tells
 * MessageView what to show. init must run first: it fills the picker, selects the first camera,
 * and builds the localized filter arrays before initMessageMap reads them. updataDevice later
 * switches the camera, moves the picker selection, swaps in the cached filter list for the new
 * camera's type, and refreshes the date and offset. The presenter registers as IOTC listener on
 * every camera, but its callback bodies are empty.
 */
package com.pelrora.main_function.media.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.bean.MessageItem;
import com.pelrora.bean.MyCamera;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.media.view.MessageView;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.TimeZoneUtils;
import com.pelrora.utils.UidAndImeiUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MessageFragmentImpl implements IRegisterIOTCListener{

    /**
     * Format of currentDate; checkDateRangeByCloudStorageDays parses both dates with the same
     * literal, so they compare at whole-day precision.
     */
    public static final String PATTERN = "yyyyMMdd";


    /**
     * Filter options now offered; its contents are replaced, never the list object, so the
     * synchronized wrapper stays in place.
     */
    private List<MessageItem> popMessageTypeList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Filter lists keyed by device type string; initMessageMap adds an entry only when the type
     * has none yet.
     */
    private HashMap<String, ArrayList<MessageItem>> popMessageTypeMap = new HashMap<>();
    /**
     * One entry per camera, rebuilt by initPopDeviceData, with the selection flag moved by
     * updataDeviceSelectState.
     */
    private ArrayList<MessageItem> popDevicesList = new ArrayList<>();


    private MessageView mView = null;
    private Context context = null;

    /**
     * Set to the first camera during init, then replaced by any updataDevice call whose uid is
     * found.
     */
    private MyCamera mCamera = null;

    /**
     * Today's date as formatted by upDataCurrentDate; selectDate is measured against it for the
     * 30-day window.
     */
    private String currentDate = "";
    private String selectDate = "";
    private String currentOffset = "";
    private int page =0;

    /**
     * Parallel arrays: the name at index i goes with the alarm value at the same index, and
     * addMessageList pairs them by position.
     */
    private String[] messageTypeAll = null;
    private int[] messageTypeAllItemValue = null;
    private String[] messageTypeNoVoice = null;
    private int[] messageTypeNoVoiceItemValue = null;
    private String[] messageTypeNoHuman = null;
    private int[] messageTypeNoHumanItemValue = null;

    public MessageFragmentImpl(Context context, MessageView mView) {
        this.context = context;
        this.mView = mView;
    }

    /**
     * initMessageTypeAndValue must come before initMessageMap, which reads its arrays. If there
     * are no cameras, initPopDeviceData returns early, but the later steps still run.
     */
    public void init(Context context, String deviceType){
        initPopDeviceData();
        initMessageTypeAndValue();
        initMessageMap(deviceType);
        initTimeZone();
        upDataCurrentDate();
    }

    /**
     * 报警类型：移动侦测10、声音侦测18、人形侦测3（与消息列表和回放界面的alarmType相同）
     */
    private void initMessageTypeAndValue() {
        // Labels come from LanguageUtil when init runs, so they follow the app language at that
        // moment.
        String motion = LanguageUtil.getInstance().getString("public_motion_detection");
        String voice = LanguageUtil.getInstance().getString("public_voice_detection");
        String human = LanguageUtil.getInstance().getString("public_humanoid_detection");
        messageTypeAll = new String[]{motion, voice, human};
        messageTypeAllItemValue = new int[]{10, 18, 3};
        messageTypeNoVoice = new String[]{motion, human};
        messageTypeNoVoiceItemValue = new int[]{10, 3};
        messageTypeNoHuman = new String[]{motion, voice};
        messageTypeNoHumanItemValue = new int[]{10, 18};
    }

    /**
     * The range check decides the UI: the loading dialog inside the 30-day window, the
     * out-of-range screen otherwise.
     */
    private void requestMessageData(String deviceid, String language) {
        if (checkDateRangeByCloudStorageDays()) {
            mView.showloadingDialog();
        } else {
            mView.showOutofCloudDayUI();
            return;
        }
    }

    private boolean checkDateRangeByCloudStorageDays() {
        boolean flag;

        // selected date must lie within 30 days of today
        flag = Math.abs(DateUtils.String2Millis(selectDate,"yyyyMMdd") - DateUtils.String2Millis(currentDate,"yyyyMMdd"))< 30L * 24 * 60 * 60 * 1000;
        // The window is 30L*24*60*60*1000 = 2,592,000,000 ms, and the long literal keeps the
        // product from overflowing int. Math.abs lets dates on either side pass. The test is
        // strict, so dates exactly 30 days apart fail while 29 days apart pass.
        if(flag){
            return true;
        }else {
            return false;
        }
    }

    /**
     * An empty uid, or one DeviceListsManager cannot resolve, returns before any state or UI
     * changes.
     */
    public void updataDevice(String uid){
        if(TextUtils.isEmpty(uid)){
            return;
        }

        this.mCamera = DeviceListsManager.getDeviceByUid(uid);
        AppLogger.i("2getDeviceByUid:");
        if(this.mCamera == null){
            return;
        }

        // The picker flag and filter list follow the new camera first; date and offset are then
        // refreshed, and the name is shown last.
        updataDeviceSelectState(mCamera);
        upDataMessageTypeList(mCamera);
        initTimeZone();
        upDataCurrentDate();
        mView.showPopDeviceName(mCamera.getName());
    }

    private void upDataCurrentDate() {
        // Locale.US keeps the digits ASCII whatever the device locale, so the string parses back
        // with the same pattern; the date itself uses the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(PATTERN, Locale.US);
        currentDate = simpleDateFormat.format(new Date());
    }

    /**
     * If no filter list is cached for this camera's type, updataPopMessageTypeList gets null and
     * the previous options stay.
     */
    private void upDataMessageTypeList(MyCamera mCamera2) {
        if (mCamera2 == null || popMessageTypeMap == null) {
            return;
        }
        if (popMessageTypeMap != null) {
            ArrayList<MessageItem> mlist = popMessageTypeMap.get(mCamera2.getDeviceType());
            updataPopMessageTypeList(mlist);

        }
    }

    /**
     * Compares by IMEI when the device's IMEI is valid, otherwise by UID. Each matching entry is
     * selected and every other one cleared, so two entries with the same id would both end up
     * selected.
     */
    private void updataDeviceSelectState(MyCamera mdevice) {
        if (popDevicesList != null && mdevice != null) {
            for (int i = 0; i < popDevicesList.size(); i++) {
                MessageItem data = popDevicesList.get(i);
                if (UidAndImeiUtils.isImeiValid(mdevice.getImei())) {
                    if (TextUtils.equals(data.getImei(), mdevice.getImei())) {
                        data.setIsSelect(true);
                    } else {
                        data.setIsSelect(false);
                    }
                } else {
                    if (TextUtils.equals(data.getUid(), mdevice.getUID())) {
                        data.setIsSelect(true);
                    } else {
                        data.setIsSelect(false);
                    }
                }
            }
        }
    }

    /**
     * With a null or empty camera list, only the no-device UI is shown; popDevicesList keeps its
     * old contents and mCamera is unchanged.
     */
    private void initPopDeviceData() {
        List<MyCamera> cameralist = DeviceListsManager.getCameraList();
        if (cameralist == null || cameralist.size() == 0) {
            mView.noDeviceShowUI();
            return;
        }
        mView.hasDeviceShowUI();

        popDevicesList.clear();
        for (int i = 0; i < cameralist.size(); i++) {
            MyCamera cCamera = cameralist.get(i);
            MessageItem data = new MessageItem();
            data.setName(cCamera.getName());
            data.setUid(cCamera.getUID());
            data.setImei(cCamera.getImei());
            // Each camera now reports to this presenter's IOTC callbacks.
            cCamera.registerIOTCListener(this);
            // The first camera becomes the default selection, and its name goes to the view.
            if (i == 0) {
                mCamera = cCamera;
                data.setIsSelect(true);
                mView.showPopDeviceName(data.getName());
            } else {
                data.setIsSelect(false);
            }
            popDevicesList.add(data);

        }
    }

    /**
     * Returns true unless DeviceTypeUtils lists the type in that camera group.
     */
    private boolean isSupportDevice(String deviceType) {
        boolean containInSpecialList = DeviceTypeUtils.isContainInCameraGroupList168(deviceType);
        return !containInSpecialList;
    }

    private void initTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        int offsetFromUtc = tz.getRawOffset();
        // DST savings are added whenever the zone observes daylight time, whatever today's date.
        // For example, a raw offset of 3,600,000 ms plus 3,600,000 ms of savings gives 7,200,000
        // ms.
        if (tz.useDaylightTime()) {
            offsetFromUtc += tz.getDSTSavings();
        }
        currentOffset = TimeZoneUtils.createGmtOffsetString(false, true, offsetFromUtc);
    }

    /**
     * Built once per device type. Group "08" gets motion and voice, "12" and "16" get motion and
     * human, and any other group gets all three. The result is cached and made the current list.
     */
    private void initMessageMap(String devType) {
        ArrayList<MessageItem> mlist = popMessageTypeMap.get(devType);
        if (mlist == null) {
            mlist = new ArrayList<>();
            String devGroup = DeviceTypeUtils.getDeviceGroup(devType);
            switch (devGroup) {
                case "08":
                    mlist.addAll(addMessageList(messageTypeNoHuman, messageTypeNoHumanItemValue));
                    break;
                case "12":
                case "16":
                    mlist.addAll(addMessageList(messageTypeNoVoice, messageTypeNoVoiceItemValue));
                    break;
                default:
                    mlist.addAll(addMessageList(messageTypeAll, messageTypeAllItemValue));
                    break;
            }
            updataPopMessageTypeList(mlist);
            popMessageTypeMap.put(devType, mlist);
        }

    }

    /**
     * A null argument leaves the current options unchanged.
     */
    private void updataPopMessageTypeList(ArrayList<MessageItem> data) {
        if (data == null) {
            return;
        }
        popMessageTypeList.clear();
        popMessageTypeList.addAll(data);
    }

    /**
     * Zips names with values by index. A value array shorter than the name array throws
     * ArrayIndexOutOfBoundsException, and extra values are ignored. A null array returns null.
     */
    private ArrayList<MessageItem> addMessageList(String[] typeName, int[] typeValue) {
        if (typeName == null || typeValue == null) {
            return null;
        }
        ArrayList<MessageItem> mlist = new ArrayList<>();
        for (int i = 0; i < typeName.length; i++) {
            MessageItem data = new MessageItem();
            data.setName(typeName[i]);
            data.setValue(typeValue[i]);
            // The first option starts selected; for every array set built here, that is motion
            // detection with value 10.
            if (i == 0) {
                data.setIsSelect(true);
            } else {
                data.setIsSelect(false);
            }
            mlist.add(data);
        }
        return mlist;
    }

    /**
     * All IOTC callbacks have empty bodies, so frames, session and IO-control results from
     * registered cameras change nothing here.
     */
    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

    }

    @Override
    public void receiveFrameDataYUV(Camera camera, int[] frameInfo, byte[] bufY, byte[] bufU, byte[] bufV) {

    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrmCount) {


    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {

    }
}
