/*
 * Lists the time zones read from the asset file timeZone.csv, lets the user mark one, and on
 * confirm pushes that choice to the camera being added before returning to MainActivity. onCreate
 * runs initView, which creates the adapter over the shared list, then initEvent, then initData.
 * initData finds the camera matching the passed UID or IMEI, registers for its IO-control
 * callbacks, parses the CSV into timeZoneList and fills the list with one bean per row. Taps move
 * the selection icon and mPostition. The confirm button stores mPostition in shared preferences
 * and sends control types 2329 and 2389, whose payloads are built from the selected CSV row.
 */
package com.pelrora.addcamera.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.pelrora.adapter.TimeZoneAdapter;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.TimeZoneBean;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UidAndImeiUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

public class AddCameraSetTimeZoneActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IRegisterIOTCListener {

    private ImageView iv_left;
    private ImageView iv_right;
    private TextView title_name;
    private RelativeLayout title;
    private String mDev_UID;
    private String mDev_Imei;
    private String nick_name;
    private ListView listView;
    /**
     * Backs the adapter; the beans are the same objects stored in map, so an icon change made
     * through either container shows in the list.
     */
    private ArrayList<TimeZoneBean> list = new ArrayList<TimeZoneBean>();
    /**
     * Keys are row indexes 0..n-1 in CSV order, so map.get(i) and list.get(i) return the same
     * bean.
     */
    private HashMap<Integer, TimeZoneBean> map = new HashMap<Integer, TimeZoneBean>();
    private TimeZoneAdapter adapter;
    private MyCamera camera;
    private String[] timeZoneList = null;
    /**
     * Index into timeZoneList of the marked row; it starts at 243 until a row is tapped, and it is
     * the value that gets saved, sent and passed on as tzID.
     */
    private int mPostition = 243; //选中项的ID
    /**
     * Written only by getTimeZonetDate; the payload builders call that method first and then read
     * this value, so the offset sent always belongs to the row just parsed.
     */
    private int mtotalMinute; //timezone offset in minutes
    /**
     * Created on the activity's thread, so messages posted from receiveIOCtrlData are handled
     * there; msg.what carries the IO-control type.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            bundle.getStringArray("data");
            int ioCtrlType = msg.what;
        }


    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_set_timezone);
        // initView must run before initData, because initData calls notifyDataSetChanged on the
        // adapter that initView creates.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            //获取传送过来的设备名称
            mDev_UID = bundle.getString("dev_uid");
            mDev_Imei = bundle.getString("dev_imei");
            nick_name = bundle.getString("nick_name");
        }

        // Takes the first managed camera whose UID or IMEI matches the extras; if none matches,
        // camera stays null and confirm only navigates without sending anything.
        for (MyCamera temp : DeviceListsManager.getCameraList()) {
            if (UidAndImeiUtils.isUidOrImeiEquals(temp.getUID(), mDev_UID,
                    temp.getImei(), mDev_Imei)) {
                camera = temp;
                camera.registerIOTCListener(this);
                break;
            }
        }
        initTimeZone();
        // Each row string holds eleven comma-separated fields; field 0 becomes the shown name and
        // field 5 the offset text.
        for (int i = 0; i < timeZoneList.length; i++) {
            TimeZoneBean bean = new TimeZoneBean();
            String[] mZoneDetailStr = timeZoneList[i].split(",");
            bean.setName(mZoneDetailStr[0]);
            bean.setOffSet(mZoneDetailStr[5]);
            bean.setIcon(null);
            map.put((Integer) i, bean);
            list.add(bean);
        }
        // Marks only row mPostition as selected and clears every other icon; if the CSV yields 243
        // rows or fewer, no row is marked.
        for (int i = 0; i < map.size(); i++) {
            if (i == mPostition) {
                map.get(i).setIcon(getResources().getDrawable(R.drawable.listview_select_icon));
            } else {
                map.get(i).setIcon(null);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void initEvent() {
        listView.setOnItemClickListener(this);
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);

        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("time_zone"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        title_name.getPaint().setFakeBoldText(true);

        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setImageResource(R.drawable.confirm_qr_btn_selector);

        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));

        listView = (ListView) findViewById(R.id.listView);

        // The adapter keeps a reference to list, which is still empty here and is filled later by
        // initData.
        adapter = new TimeZoneAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setSelection(mPostition);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_left:
                goBack();
                break;
            case R.id.iv_right:

                // When no camera matched, nothing is saved or sent, but the screen still returns
                // to MainActivity with the chosen tzID.
                if (camera != null) {
                    if (null != timeZoneList && mPostition >= 0 &&
                            mPostition < timeZoneList.length) {
                        // The preference is keyed by the first 20 characters of mDev_UID, so the
                        // UID must be at least that long or substring throws.
                        SharedPreferencesUtil.saveData(this, mDev_UID.substring(0, 20),
                                "mPostition", mPostition);
                        // 2329 carries the 32-byte zone record for the selected row and 2389
                        // carries the current time plus offset; each payload recomputes
                        // mtotalMinute from the same row, so their order does not change the
                        // offset sent.
                        camera.sendIOCtrl(0, 2329, getTimeDataByID(camera, mPostition));
                        camera.sendIOCtrl(0, 2389, syncTime());
                    }
                }

                intent.setClass(AddCameraSetTimeZoneActivity.this, MainActivity.class);
                // REORDER_TO_FRONT brings an existing MainActivity instance forward rather than
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                bundle = new Bundle();
                bundle.putString("dev_uid", mDev_UID);
                bundle.putString("nick_name", nick_name);
                bundle.putInt("tzID", mPostition);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                AnimationUtils.animationRunIn(this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Walks every bean so exactly one row, the tapped position, shows the selection icon; the
        // same beans sit in map, so both stay consistent.
        for (int i = 0; i < list.size(); i++) {
            if (i == position) {
                list.get(i).setIcon(getResources().getDrawable(R.drawable.listview_select_icon));
            } else {
                list.get(i).setIcon(null);
            }
        }
        mPostition = position;
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the 2389 payload: the little-endian seconds since the epoch from
     * Packet.longToByteArray_Little, followed by the little-endian offset in minutes of the
     * selected row. Only the first six characters of field 5 are parsed, so a field starting
     * '+08:00' gives an offset of 480. Returns null if either conversion returns null.
     */
    private byte[] syncTime() {

        // get reference time
        byte[] byTimeStamp = Packet
                .longToByteArray_Little(System.currentTimeMillis() / 1000);

        // get TimeZoneID
        String sTimeZone = timeZoneList[mPostition];
        String data[] = sTimeZone.split(",");
        String sGreenwichMeanTime = data[5];
        String sTime = sGreenwichMeanTime.substring(0, 6);
        // Called for its side effect: it refreshes mtotalMinute, which the next line encodes.
        int iTimeZoneOffSet = getTimeZonetDate(sTime);
        byte[] timeOffset = Packet.intToByteArray_Little(mtotalMinute);

        byte[] byResult = null;

        if (byTimeStamp != null && timeOffset != null) {
            byResult = new byte[byTimeStamp.length + timeOffset.length];
            System.arraycopy(byTimeStamp, 0, byResult, 0, byTimeStamp.length);
            System.arraycopy(timeOffset, 0, byResult, byTimeStamp.length,
                    timeOffset.length);
        }
        return byResult;
    }

    /**
     * Builds the 32-byte 2329 payload from row timeZoneID. Bytes 0-3 hold
     * camera.getIsSupportTimeZone() little-endian, 4-7 the offset in minutes little-endian, 8-11
     * the row index from DataUtils.intToByteArray2, 12-15 zero, 16-23 the begin block and 24-31
     * the end block. Fields 7 and 8 of the row fill the begin block, fields 9 and 10 the end
     * block; an empty field leaves its bytes zero.
     */
    private byte[] getTimeDataByID(MyCamera camera, int timeZoneID) {
        byte[] id = DataUtils.intToByteArray2(timeZoneID);
        String sTimeZone = timeZoneList[timeZoneID];
        String splitData[] = sTimeZone.split(",");
        String sGreenwichMeanTime = splitData[5];
        String sTime = sGreenwichMeanTime.substring(0, 6);
        // Sets mtotalMinute for this row, which timeOffset below reads.
        int iTimeZoneOffSet = getTimeZonetDate(sTime);

        byte[] timeZoneData = new byte[32];

        // get support timezone
        byte[] timezone = Packet.intToByteArray_Little(camera
                .getIsSupportTimeZone());
        System.arraycopy(timezone, 0, timeZoneData, 0, 4);

        // The offset and the row index are packed together into this 8-byte block, which is then
        // copied to bytes 4-11.
        byte[] timezoneinfo = new byte[8];
        byte[] timeOffset = Packet.intToByteArray_Little(mtotalMinute);
        Log.i("TimeZoneSetup", "offset:" + Packet.byteArrayToInt_Little(timeOffset));
        System.arraycopy(timeOffset, 0, timezoneinfo, 0, 4);
        System.arraycopy(id, 0, timezoneinfo, 4, 4);
        System.arraycopy(timezoneinfo, 0, timeZoneData, 4, 8);
        System.arraycopy(Packet.intToByteArray_Little(0), 0, timeZoneData, 12, 4);


        String sBeginTime = splitData[7];
        byte[] Dst1 = new byte[8];
        // A non-empty field 7 is split on ';' and its parts land out of order: part 2 in byte 2,
        // part 0 in byte 3, part 1 in byte 4, so '3;5;0' gives 0,0,0,3,5. Bytes 0 and 1 stay zero
        // either way, and casting to byte keeps only the low eight bits of each number.
        if (sBeginTime != null && !sBeginTime.equals("")) {
            String BeginTime[] = splitData[7].split(";");
            Dst1[0] = (byte) 0;
            Dst1[1] = (byte) 0;
            Dst1[2] = (byte) (Integer.valueOf(BeginTime[2]).intValue());
            Dst1[3] = (byte) (Integer.valueOf(BeginTime[0]).intValue());
            Dst1[4] = (byte) (Integer.valueOf(BeginTime[1]).intValue());
        } else {
            Dst1[0] = (byte) 0;
            Dst1[1] = (byte) 0;
            Dst1[2] = (byte) 0;
            Dst1[3] = (byte) 0;
            Dst1[4] = (byte) 0;
        }

        String sBeginTime1 = splitData[8];

        // Field 8 is split on ':' into hour, minute and second for bytes 5-7; the hour part loses
        // its first character before parsing, so 'x2:30:00' gives 2,30,0.
        if (sBeginTime1 != null && !sBeginTime1.equals("")) {
            String BeginTime1[] = splitData[8].split(":");
            byte byhour = (byte) (Integer.valueOf(BeginTime1[0].substring(1)).intValue());
            Dst1[5] = byhour;
            Dst1[6] = (byte) (Integer.valueOf(BeginTime1[1]).intValue());
            Dst1[7] = (byte) (Integer.valueOf(BeginTime1[2]).intValue());
        } else {
            Dst1[5] = (byte) 0;
            Dst1[6] = (byte) 0;
            Dst1[7] = (byte) 0;
        }

        System.arraycopy(Dst1, 0, timeZoneData, 16, 8);
        byte[] Dst2 = new byte[8];
        String sEndTime = splitData[9];
        // Same layout as the begin block, built from field 9 for the ';' parts and field 10 for
        // the ':' parts.
        if (sEndTime != null && !sEndTime.equals("")) {
            String EndTime[] = splitData[9].split(";");
            Dst2[0] = (byte) 0;
            Dst2[1] = (byte) 0;
            Dst2[2] = (byte) (Integer.valueOf(EndTime[2]).intValue());
            Dst2[3] = (byte) (Integer.valueOf(EndTime[0]).intValue());
            Dst2[4] = (byte) (Integer.valueOf(EndTime[1]).intValue());
        } else {
            Dst2[0] = (byte) 0;
            Dst2[1] = (byte) 0;
            Dst2[2] = (byte) 0;
            Dst2[3] = (byte) 0;
            Dst2[4] = (byte) 0;
        }

        String sEndTime1 = splitData[10];

        if (sEndTime1 != null && !sEndTime1.equals("")) {
            String EndTime1[] = splitData[10].split(":");
            byte byhour = (byte) (Integer.valueOf(EndTime1[0].substring(1)).intValue());
            Dst2[5] = byhour;
            Dst2[6] = (byte) (Integer.valueOf(EndTime1[1]).intValue());
            Dst2[7] = (byte) (Integer.valueOf(EndTime1[2]).intValue());
        } else {
            Dst2[5] = (byte) 0;
            Dst2[6] = (byte) 0;
            Dst2[7] = (byte) 0;
        }
        System.arraycopy(Dst2, 0, timeZoneData, 24, 8);
        return timeZoneData;
    }

    /**
     * Parses a signed 'hh:mm' prefix into minutes, so '+05:30' gives 5*60+30 = 330 and '-03:30'
     * gives -3*60-30 = -210. Without a '+' it reads from after the '-' and negates. A ':' is
     * needed to split hours from minutes, otherwise substring throws. The result is both returned
     * and stored in mtotalMinute.
     */
    private int getTimeZonetDate(String sTimeZone) {
        if (sTimeZone.indexOf("+") != -1) {
            int fromIndexStart = sTimeZone.indexOf("+") + 1;
            int fromIndexEnd = sTimeZone.indexOf(":");
            int iHour = Integer.parseInt(sTimeZone.substring(fromIndexStart, fromIndexEnd));
            int iMinute = Integer.parseInt(sTimeZone.substring(fromIndexEnd + 1));
            mtotalMinute = iHour * 60 + iMinute;
        } else {
            int fromIndexStart = sTimeZone.indexOf("-") + 1;
            int fromIndexEnd = sTimeZone.indexOf(":");
            int iHour = Integer.parseInt(sTimeZone.substring(fromIndexStart, fromIndexEnd));
            int iMinute = Integer.parseInt(sTimeZone.substring(fromIndexEnd + 1));

            mtotalMinute = -iHour * 60 - iMinute;
        }
        return mtotalMinute;
    }

    private void initTimeZone() {
        getTimeZoneCSV();
    }

    /**
     * Sizes timeZoneList by counting the file first, then fills it. iTotalCount[1] is the number
     * of lines whose third field is not '--', header included, and one slot is removed for the
     * header; for example a header plus 300 such rows gives an array of 300.
     */
    private void getTimeZoneCSV() {
        TimeZone tz = TimeZone.getDefault();
        tz.getDisplayName(false, TimeZone.SHORT);
        String sID = tz.getID();
        String[] sArrayTimeZone = new String[]{"timeZone.csv"};

        int[] iTotalCount = new int[]{0, 0, 0, 0, 0, 0};

        for (int i = 1; i <= sArrayTimeZone.length; i++) {
            iTotalCount[i] = getConut(sArrayTimeZone[i - 1], iTotalCount[i - 1]);
        }
        timeZoneList = new String[iTotalCount[1] - 1];

        for (int ii = 0; ii < sArrayTimeZone.length; ii++) {
            getCSVdata(sArrayTimeZone[ii], iTotalCount[ii] - 1);
        }

    }

    /**
     * Reads the asset as GBK text, skips the first line, and stores each later line's first eleven
     * comma fields, rejoined with commas, at consecutive indexes from 0. An open failure prints
     * the stack trace and leaves the array unfilled.
     */
    private void getCSVdata(String sFileName, int iOffset) {
        InputStream is = null;
        BufferedReader reader;
        try {
            is = getResources().getAssets().open(sFileName);
            reader = new BufferedReader(new InputStreamReader(is, "GBK"));
        } catch (IOException ex) {

            ex.printStackTrace();
            return;
        }
        String line = null;
        int iLine = 0;
        int iIndex = 0;
        try {
            while ((line = reader.readLine()) != null) {

                String item[] = line.split(",");

                // iLine 0 is the header row.
                if (iLine > 0) {
                    timeZoneList[iIndex] = item[0] + "," + item[1] + ","
                            + item[2] + "," + item[3] + "," + item[4] + ","
                            + item[5] + "," + item[6] + "," + item[7] + ","
                            + item[8] + "," + item[9] + "," + item[10];
                    iIndex += 1;
                }
                iLine += 1;
            }
        } catch (IOException e) {

        } finally {
            // Read errors above end the loop silently, and close failures are ignored as well.
            try {
                is.close();
                reader.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns iCount plus the number of lines in the asset whose third comma field is not '--',
     * read with the platform default charset. If the asset can't be opened it returns iCount
     * unchanged.
     */
    private int getConut(String sFileName, int iCount) {
        InputStream is = null;
        BufferedReader reader;
        try {
            is = getResources().getAssets().open(sFileName);
            reader = new BufferedReader(new InputStreamReader(is));
        } catch (IOException ex) {

            ex.printStackTrace();
            return iCount;
        }
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                String item[] = line.split(",");
                if (!item[2].equals("--")) {
                    iCount += 1;
                }
            }
        } catch (IOException e) {

        } finally {
            try {
                is.close();
                reader.close();
            } catch (IOException e) {
            }
        }
        return iCount;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning without calling super for the back key keeps the framework from closing the
        // activity; the confirmation dialog in goBack decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks for confirmation. The close button only dismisses the dialog, while OK returns to
     * MainActivity with the UID and nickname but no tzID, sets MainActivity.isEnterApp, and
     * finishes this screen.
     */
    private void goBack() {
        DialogUtils.creatDialog_twoButton(this, "", LanguageUtil.getInstance().getString("quit_device_config"), LanguageUtil.getInstance().getString("public_close")
                , LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                        Intent intent = new Intent();
                        intent.setClass(AddCameraSetTimeZoneActivity.this,MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        Bundle bundle = new Bundle();
                        bundle.putString("dev_uid", mDev_UID);
                        bundle.putString("nick_name", nick_name);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        MainActivity.isEnterApp = true;
                        finish();
                        AnimationUtils.animationRunOut(AddCameraSetTimeZoneActivity.this);
                    }
                });
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int ioCtrlType,
                                  byte[] data) {
        // Copies the channel and payload into a Bundle and posts it, so the handling runs on the
        // handler's thread rather than the calling one.
        if (camera != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", sessionChannel);
            bundle.putByteArray("data", data);
            Message msg = new Message();
            msg.what = ioCtrlType;
            msg.setData(bundle);

            handler.sendMessage(msg);
        }
    }


    /**
     * The session, channel and frame callbacks of IRegisterIOTCListener have no use on this screen
     * and are left empty.
     */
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
    public void receiveFrameDataYUV(Camera camera, int[] width_height, byte[] y, byte[] u, byte[] v) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, final long bitRate, final int frameRate,
                                 final int onlineNum, final int frameCount, final int incompleteFrameCount) {
    }

}
