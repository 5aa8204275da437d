/*
 * Shows a grouped list of the user's cameras and fills each group with the 433 devices the camera
 * reports. initCameraList builds one group per camera whose share flag is not "0". initData then
 * sends a list request to the first such camera. Each reply goes from receiveIOCtrlData to the
 * handler, which rebuilds that camera's group and sends the next request. When the round ends, the
 * handler refreshes the adapter and closes the loading dialog. onResume runs a one-camera round
 * when a group index is stored under the "TYPEID" preference.
 */
package com.pelrora.information.smarthome;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.adapter.MyCameraExpandableListAdapter;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.SmartHomeCamera;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SmartHomeActivity extends BaseActivity implements IRegisterIOTCListener, View.OnClickListener {

    private RelativeLayout title;
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView title_name;
    private TextView mydevice;
    private ExpandableListView smarthome_expandlist;
    private MyCameraExpandableListAdapter myCameraExpandableListAdapter;
    /**
     * One entry per camera whose share flag is not "0", kept in device-list order; initCameraList
     * fills it and the adapter displays it.
     */
    private List<SmartHomeCamera> smartHomeCameraList = null;
    private MyCamera myCamera;

    /**
     * Request and response IO types come in pairs, each response being its request plus one; this
     * screen sends the list request, and the add-equipment screen sends the add request.
     */
    public static final int IOTYPE_USER_IPCAM_ADD_433_DEVICE_REQ = 0x921;
    public static final int OTYPE_USER_IPCAM_ADD_433_DEVICE_RESP = 0x922;
    public static final int IOTYPE_USER_IPCAM_DEL_433_DEVICE_REQ = 0x923;
    public static final int IOTYPE_USER_IPCAM_DEL_433_DEVICE_RESP = 0x924;
    public static final int IOTYPE_USER_IPCAM_LIST_433_DEVICE_REQ = 0x925;
    public static final int IOTYPE_USER_IPCAM_LIST_433_DEVICE_RESP = 0x926;

    /**
     * Number of handled cameras that ends a query round: the device list size after initData, or 1
     * for the single-camera refresh set up in onResume.
     */
    private int camerasize;
    /**
     * Cameras handled in the current round, including ones skipped as candidates; reset to 0 when
     * the round ends.
     */
    private int sendIONum = 0;
    private boolean istimeout = true;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private boolean isFirstSendIOCtr = true;

    private boolean isAddResponse = false;
    /**
     * Receives the messages that receiveIOCtrlData posts, with the IO type in msg.what and the
     * payload under "data"; only the list response is acted on.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            byte[] data = bundle.getByteArray("data");
            int sessionChannel = bundle.getInt("sessionChannel");

            if (msg.what == IOTYPE_USER_IPCAM_LIST_433_DEVICE_RESP) {
                if (isAddResponse) {
                    istimeout = false;
                }
                // first byte is the device count, followed by 3-byte entries (type, addr1, addr2)
                byte[][] deviceinfo = new byte[8][3];
                int devicecount = 0;
                // Count is capped by the first byte, by the 8 slots and by whole 3-byte entries
                // present. For example, a 10-byte reply starting with 5 gives min(5, min(8, 3)) =
                // 3 entries; a first byte of 0 or below gives none.
                if (data != null && data.length > 0) {
                    devicecount = Math.min(data[0],
                            Math.min(deviceinfo.length, (data.length - 1) / 3));
                }
                if (devicecount > 0) {
                    for (int i = 0; i < devicecount; i++) {
                        System.arraycopy(data, i * 3 + 1, deviceinfo[i], 0, 3);
                    }
                    // Entries go into the group whose UID matches the camera that was just
                    // queried; if no group matches, the entries are parsed and then dropped.
                    SmartHomeCamera smartHomeCamera = findGroup(myCamera.getUID());
                    if (smartHomeCamera != null) {
                        smartHomeCamera.groupItemList.clear();
                    }
                    for (int j = 0; j < devicecount; j++) {
                        SmartHomeCamera.AddCamera addcamera = new SmartHomeCamera.AddCamera();
                        // The type is copied only for codes 0x24 and 0x25, the door-sensor and
                        // smoke codes the add screen sends; any other code leaves the field at its
                        // default.
                        if (deviceinfo[j][0] == (byte) 0x24) {
                            addcamera.type = deviceinfo[j][0];
                        } else if (deviceinfo[j][0] == (byte) 0x25) {
                            addcamera.type = deviceinfo[j][0];
                        }
                        addcamera.cameraddr1 = deviceinfo[j][1];
                        addcamera.cameraddr2 = deviceinfo[j][2];
                        // Every entry goes into the group of the replying camera, which is
                        // cleared once before the first entry is added.
                        if (smartHomeCamera != null) {
                            smartHomeCamera.groupItemList.add(addcamera);
                            Log.i("smarthome", "add 433 name:" + addcamera.cameraName);
                        }

                    }
                }
                    // This reply counts as one handled camera; the round continues only while that
                    // count is below camerasize.
                    sendIONum++;
                    if (sendIONum < camerasize) {
                        // The loop starts after recordCamera, which is moved to each camera
                        // queried here.
                        for (int i = recordCamera + 1; i < camerasize; i++) {
                            myCamera = DeviceListsManager.getCameraList().get(i);
                            if (myCamera.getPlatformId() >= 114 && myCamera != null) {
                                myCamera.registerIOTCListener(SmartHomeActivity.this);
                                byte[] SMsgAVIoctrlList433DeviceReq = new byte[4];
                                myCamera.sendIOCtrl(
                                        0,
                                        IOTYPE_USER_IPCAM_LIST_433_DEVICE_REQ,
                                        SMsgAVIoctrlList433DeviceReq);
                                // Remembering the index lets the next reply continue the search
                                // after this camera.
                                recordCamera = i;
                                // Returning skips the adapter refresh and dialog dismissal, which
                                // wait for the reply to this request.
                                return;
                            }
                            sendIONum++;
                        }
                    }
                        // The loading dialog is dismissed after the last reply of the round.
                        if (myCameraExpandableListAdapter == null) {
                            myCameraExpandableListAdapter = new MyCameraExpandableListAdapter(
                                    smartHomeCameraList, SmartHomeActivity.this);
                        } else {
                            myCameraExpandableListAdapter
                                    .RefreshExpandableListView(smartHomeCameraList);
                        }
                        // Resetting the counter lets a later refresh from onResume start a new
                        // round from zero.
                        sendIONum = 0;
                DialogUtils.stopLoadingDialog();
            }
        }
    };
    /**
     * Device-list index of the camera last sent a list request; it stays -1 if initData finds no
     * camera with a non-"0" share flag.
     */
    private int recordCamera = -1;
    /**
     * Device-list index taken from the "TYPEID" preference in onResume.
     */
    private int clickgroupid = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_camera_smarthome);
        // The list must exist before initData, because initCameraList clears and fills it.
        smartHomeCameraList = new ArrayList<SmartHomeCamera>();
        initData();
        initView();
        initEvent();
        initAdapter();


    }

    private void initEvent() {
        iv_left.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (myCamera == null) {
            return;
        }
        // myCamera is set by initData unless the device list is empty. If no shared camera was
        // found, this dereference needs whatever camera the last loop iteration left in myCamera.
        int typeId = (Integer) SharedPreferencesUtil.getData(this, "account" + myCamera.getUID(),
                "TYPEID", -2);
        // -2 is the default that means no refresh is pending.
        if (typeId != -2) {
            clickgroupid = typeId;
            // Writing -2 back makes each stored value trigger only one refresh.
            SharedPreferencesUtil.saveData(this, "account" + myCamera.getUID(), "TYPEID", -2);
            isAddResponse = true;
            // With camerasize 1, the first reply makes sendIONum 1, so the handler ends the round
            // without searching for other cameras.
            camerasize = 1;
            myCamera = DeviceListsManager.getCameraList().get(clickgroupid);
            myCamera.registerIOTCListener(this);
            final byte[] SMsgAVIoctrlList433DeviceReq = new byte[4];
            DialogUtils.creatLoadingDialog(this);
            // The request goes out one second after the loading dialog appears, on the handler's
            // thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    myCamera.sendIOCtrl(
                            0,
                            IOTYPE_USER_IPCAM_LIST_433_DEVICE_REQ,
                            SMsgAVIoctrlList433DeviceReq);
                }
            }, 1000);
        }
        // On every resume, the loading dialog is closed after 8 seconds even if no reply has
        // arrived.
        this.handler.postDelayed(new Runnable() {
            public void run() {
                DialogUtils.stopLoadingDialog();
            }
        }, 8000L);

    }

    /**
     * Linear search by UID; a null uid or no matching group returns null.
     */
    private SmartHomeCamera findGroup(String uid) {
        for (SmartHomeCamera group : smartHomeCameraList) {
            if (uid != null && uid.equals(group.mUID)) {
                return group;
            }
        }
        return null;
    }

    private void initAdapter() {
        myCameraExpandableListAdapter = new MyCameraExpandableListAdapter(smartHomeCameraList, this);
        smarthome_expandlist.setAdapter(myCameraExpandableListAdapter);
    }

    private void initData() {
        initCameraList();
        camerasize = DeviceListsManager.getCameraList().size();
        // With an empty device list, no request is sent and myCamera stays null, so onResume
        // returns early.
        if (camerasize > 0) {
            for (int i = 0; i < camerasize; i++) {
                myCamera = DeviceListsManager.getCameraList().get(i);
                // This is the same share-flag test initCameraList uses, so the first camera asked
                // is also the first group.
                if (!myCamera.getIsShare().equals("0")) {
                    recordCamera = i;
                    myCamera.registerIOTCListener(this);
                    byte[] SMsgAVIoctrlList433DeviceReq = new byte[4];
                    myCamera.sendIOCtrl(0,
                            IOTYPE_USER_IPCAM_LIST_433_DEVICE_REQ,
                            SMsgAVIoctrlList433DeviceReq);
                    // Only one request is sent here; the handler chains the later ones as each
                    // reply comes in.
                    break;
                }
            }
        }
    }

    private void initView() {
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);

        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.manage_set_btn_selector);

        mydevice = (TextView) findViewById(R.id.mydevice);
        mydevice.setText(LanguageUtil.getInstance().getString("device"));

        smarthome_expandlist = (ExpandableListView) findViewById(R.id.expandSmarthomelist);
        smarthome_expandlist
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                    public boolean onGroupClick(ExpandableListView parent, View v,
                                                int groupPosition, long id) {
                        smartHomeCameraList.get(groupPosition).groupItemList.size();
                        // Returning false lets ExpandableListView do its default expand or
                        // collapse.
                        return false;
                    }
                });
        smarthome_expandlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                return false;
            }
        });
    }

    /**
     * Rebuilds the groups from the device list; it does nothing if that list is null.
     */
    private void initCameraList() {
        if (DeviceListsManager.getCameraList() == null) {
            return;
        }
        smartHomeCameraList.clear();
        for (int i = 0; i < DeviceListsManager.getCameraList().size(); i++) {
            if (i < DeviceListsManager.getCameraList().size()
                    && !DeviceListsManager.getCameraList().get(i).getIsShare().equals("0")) {
                SmartHomeCamera itemcamera = new SmartHomeCamera();
                itemcamera.Location = DeviceListsManager.getCameraList().get(i).getName();
                itemcamera.index = i;
                itemcamera.mUID = DeviceListsManager.getCameraList().get(i).getUID();
                itemcamera.platform = DeviceListsManager.getCameraList().get(i).getPlatformId();

                File file = new File(getSnapPath() + "/"
                        + DeviceListsManager.getCameraList().get(i).getUID() + ".jpg");
                if (file.exists()) {
                    itemcamera.camera_iconUrl = "file://" + file.getAbsolutePath();
                } else {
                    itemcamera.camera_iconUrl = "";
                }
                smartHomeCameraList.add(itemcamera);
            }
        }
    }

    /**
     * Returns the absolute path of DCIM/LastFrame on external storage and tries to create that
     * folder first if it is missing.
     */
    public static String getSnapPath() {
        String path;
        File mMonitorImgPath = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + Environment.DIRECTORY_DCIM + "/LastFrame/");
        if (!mMonitorImgPath.exists()) {
            try {
                // A failed mkdir or a SecurityException is ignored, so the path is returned
                // whether or not the folder exists.
                mMonitorImgPath.mkdir();
            } catch (SecurityException se) {
            }
        }
        mMonitorImgPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + Environment.DIRECTORY_DCIM + "/LastFrame/");

        path = mMonitorImgPath.getAbsolutePath();
        return path;
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,
                                 int onlineNm, int frameCount, int incompleteFrameCount) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

    }

    @Override
    public void receiveFrameDataYUV(Camera camera, int[] frameInfo, byte[] yData, byte[] uData,
                                    byte[] vData) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        // Replies from any camera other than the one being queried are ignored.
        if (myCamera == camera) {

            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", avChannel);
            bundle.putByteArray("data", data);
            Message msg = new Message();
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            // Posting to the handler moves the group rebuild and the adapter refresh onto the
            // thread that created the handler.
            handler.sendMessage(msg);
            // The listener is removed after the first reply, so each request yields one handled
            // reply; the handler registers again on the next camera it queries.
            myCamera.unregisterIOTCListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping also detaches from the current camera, so replies that arrive while the screen
        // is stopped are not handled.
        if (null != myCamera)
            myCamera.unregisterIOTCListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != myCamera)
            myCamera.unregisterIOTCListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Closes the screen and plays the exit animation.
                finish();
                AnimationUtils.animationRunOut(this);

                break;

            default:
                break;
        }
    }
}
