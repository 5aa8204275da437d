/*
 * Shows one camera's alarm messages for a single day, fetched page by page from the server. A
 * device picker opens from the title, arrows step back from today, and pull-to-refresh works in
 * both directions. The view is inflated once and reused. Selecting a camera replaces the Handler,
 * so replies to earlier requests are ignored, and replies for a date other than the one shown are
 * dropped too. Tapping a message stores it as read in a local table and opens one of two playback
 * screens depending on whether it has a URL. MainActivity calls the public update methods, and an
 * RxBus event removes a message deleted elsewhere.
 */
package com.pelrora.main_function.media;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvilix.camera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.pelrora.adapter.MessageListAdapterV2;
import com.pelrora.adapter.TabPopDevicesAdapter;
import com.pelrora.application.BaseApplication;
import com.pelrora.bean.AlarmMessageBean;
import com.pelrora.bean.MessageItem;
import com.pelrora.bean.MyCamera;
import com.pelrora.common.RequestData;
import com.pelrora.database.MessageDataManager;
import com.pelrora.main_function.MainActivity;
import com.pelrora.main_function.live.PlayBackActivity;
import com.pelrora.main_function.live.PlayBackV2Activity;
import com.pelrora.main_function.media.presenter.MessageFragmentImpl;
import com.pelrora.main_function.media.view.MessageView;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UidAndImeiUtils;
import com.pelrora.utils.rx.RxBus;
import com.pelrora.utils.rx.RxEvent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 主界面的消息页：选择摄像机和日期，显示服务器上该天的报警消息，点击消息进入回放
 */
public class MessageV2Fragment extends Fragment implements MessageView, View.OnClickListener {

    /**
     * getDate multiplies this by a day offset. For example, pos -2 shifts the current time back by
     * 172800000 ms.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    private View view;
    private RelativeLayout title;
    private TextView title_name, head_time, empty_tip;
    private ImageView cale_left, cale_right, empty_icon;
    private LinearLayout cale_left_lin, cale_right_lin, live_message_title, ll_emptydata;
    private RecyclerView pop_devices_list;
    private PullToRefreshListView mPullRefreshListView;

    private MessageFragmentImpl messageFragmentImpl;
    private TabPopDevicesAdapter popDevicesAdapter;
    private ArrayList<MessageItem> popDevicesList = new ArrayList<>();
    private MessageListAdapterV2 messageListAdapter;
    private ArrayList<AlarmMessageBean> messageList = new ArrayList<>();
    private ArrayList<String> readedMessageList = new ArrayList<>();
    private RequestData requestData = new RequestData();
    private Gson gson = new Gson();
    /**
     * Replaced on every device selection; MyHandler compares itself with this field to drop stale
     * replies.
     */
    private Handler handler = new MyHandler(this);

    private MyCamera mCamera;
    private String account = "", pass = "";
    /** 显示的日期 yyyyMMdd */
    private String tvDate;
    /** 与今天相差的天数，不大于0 */
    private long currentPos = 0;
    /**
     * Paging state from the last accepted reply: recordCount is the server total, currentNo the
     * page just loaded and pageCount the last page.
     */
    private int recordCount, currentNo, pageCount;
    /**
     * Seconds value reused as endTime for every page of a query on today; past days ignore it.
     */
    private long requestEndTime;
    /**
     * True only while a pull-up page request is pending, so its reply is appended instead of
     * replacing the rows.
     */
    private boolean isEndRefreshList = false;
    private Subscription delSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once per fragment instance. Later calls detach the same view from its old parent
        // and return it, so init and the subscription run only once.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_message_v2, container, false);
            messageFragmentImpl = new MessageFragmentImpl(getActivity(), this);
            init();
            delSubscription = subscribeDelEvent();
            selectDeviceFromOutside();
            // Runs after selectDeviceFromOutside, so an outside choice stays selected; otherwise
            // the first camera is picked.
            updateMessageFragmentPopDevices(DeviceListsManager.getCameraList());
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void init() {
        // Read once here; every page request sends these values.
        account = (String) SharedPreferencesUtil.getData(getActivity(), "account", "account", "");
        pass = (String) SharedPreferencesUtil.getData(getActivity(), "account", "pass", "");

        title = (RelativeLayout) view.findViewById(R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) view.findViewById(R.id.title_name);
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        title_name.setText(LanguageUtil.getInstance().getString("public_alerts"));
        title_name.setOnClickListener(this);

        pop_devices_list = (RecyclerView) view.findViewById(R.id.pop_devices_list);
        pop_devices_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        popDevicesAdapter = new TabPopDevicesAdapter(getActivity(), popDevicesList);
        popDevicesAdapter.setOnItemClickListener(new TabPopDevicesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                pop_devices_list.setVisibility(View.GONE);
                MessageItem item = popDevicesList.get(position);
                // Rows with a valid IMEI pass the IMEI as the lookup key, and the others pass
                // their UID.
                selectDevice(UidAndImeiUtils.isImeiValid(item.getImei()) ? item.getImei() : item.getUid());
            }
        });
        pop_devices_list.setAdapter(popDevicesAdapter);

        live_message_title = (LinearLayout) view.findViewById(R.id.live_message_title);
        head_time = (TextView) view.findViewById(R.id.head_time);
        cale_left = (ImageView) view.findViewById(R.id.cale_left);
        cale_right = (ImageView) view.findViewById(R.id.cale_right);
        cale_left.setImageResource(R.drawable.calendar_left_press_icon);
        cale_right.setImageResource(R.drawable.calendar_right_normal_icon);
        cale_left_lin = (LinearLayout) view.findViewById(R.id.cale_left_lin);
        cale_right_lin = (LinearLayout) view.findViewById(R.id.cale_right_lin);
        cale_left_lin.setOnClickListener(this);
        cale_right_lin.setOnClickListener(this);

        View empty_view = LayoutInflater.from(getActivity()).inflate(R.layout.message_emptydata, null);
        ll_emptydata = (LinearLayout) empty_view.findViewById(R.id.ll_emptydata);
        empty_tip = (TextView) empty_view.findViewById(R.id.empty_tip);
        empty_icon = (ImageView) empty_view.findViewById(R.id.empty_icon);

        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        // The empty view is inflated without a parent and shown by the list whenever the adapter
        // has no rows; showEmpty sets its text.
        mPullRefreshListView.setEmptyView(ll_emptydata);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page;
        // onRefreshListener tells them apart by the current mode.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(LanguageUtil.getInstance().getString("pull_down_refresh"));
        startLabels.setRefreshingLabel(LanguageUtil.getInstance().getString("loading_data"));
        startLabels.setReleaseLabel(LanguageUtil.getInstance().getString("release_refresh"));
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(LanguageUtil.getInstance().getString("pull_up_load"));
        endLabels.setRefreshingLabel(LanguageUtil.getInstance().getString("loading_data"));
        endLabels.setReleaseLabel(LanguageUtil.getInstance().getString("release_refresh"));
        messageListAdapter = new MessageListAdapterV2(getActivity(), messageList, readedMessageList);
        mPullRefreshListView.setAdapter(messageListAdapter);
        mPullRefreshListView.setOnRefreshListener(onRefreshListener);
        mPullRefreshListView.setOnItemClickListener(onItemClickListener);

        // Shows today until a camera is selected.
        tvDate = getDate(0, "yyyyMMdd");
        head_time.setText(getDate(0, "yyyy-MM-dd"));
    }

    private String getDate(long pos, String pattern) {
        // Shifts the current time by whole days before formatting. For example, pos 0 with
        // yyyyMMdd gives today's date string.
        return DateUtils.getDateTimeByMillisecond1(String.valueOf(System.currentTimeMillis() + pos * ONE_DAY), pattern);
    }

    /**
     * 主界面点了某台摄像机的消息图标，或从推送打开时，切到那台摄像机
     */
    private boolean selectDeviceFromOutside() {
        String uid = null;
        // Each source is consumed once, since its flag is reset as soon as it is read. A push
        // bundle is read second, so it wins over a home-screen click.
        if (MainActivity.isFromHome) {
            MainActivity.isFromHome = false;
            uid = MainActivity.home_message_click_uid;
        }
        if (BaseApplication.isFromJpush && BaseApplication.jpushBundle != null) {
            uid = BaseApplication.jpushBundle.getString("uid");
            BaseApplication.isFromJpush = false;
            BaseApplication.jpushBundle = null;
        }
        // An empty UID, or one missing from the device list, leaves the current selection. The
        // false result lets updateData reload instead.
        if (!TextUtils.isEmpty(uid) && DeviceListsManager.getDeviceByUid(uid) != null) {
            selectDevice(uid);
            return true;
        }
        return false;
    }

    private void selectDevice(String uid) {
        MyCamera camera = DeviceListsManager.getDeviceByUid(uid);
        if (camera == null) {
            return;
        }
        mCamera = camera;
        // 换了handler，旧摄像机未回的请求不再显示；它的加载框和下拉刷新在这里结束
        handler = new MyHandler(this);
        hideLoadingDialog();
        completeFreshList();
        for (MessageItem item : popDevicesList) {
            // A row is marked only when both UID and IMEI match the camera, so two rows with the
            // same UID are told apart by IMEI.
            item.setIsSelect(TextUtils.equals(item.getUid(), camera.getUID()) && TextUtils.equals(item.getImei(), camera.getImei()));
        }
        popDevicesAdapter.notifyDataSetChanged();
        messageFragmentImpl.updataDevice(uid);
        // A newly selected camera always opens on today.
        currentPos = 0;
        showDate();
        loadMessages();
    }

    private void showDate() {
        tvDate = getDate(currentPos, "yyyyMMdd");
        head_time.setText(getDate(currentPos, "yyyy-MM-dd"));
        // The right arrow looks active only when a later day exists, that is, for any day before
        // today.
        cale_right.setImageResource(currentPos < 0 ? R.drawable.calendar_right_press_icon : R.drawable.calendar_right_normal_icon);
    }

    private void loadMessages() {
        // Resets append mode, so the reply to page 1 replaces the rows.
        isEndRefreshList = false;
        if (mCamera == null) {
            return;
        }
        // 分享给我的摄像机和168类设备没有消息
        if (!MyCamera.IS_OWN.equals(mCamera.getIsShare()) || DeviceTypeUtils.isContainInCameraGroupList168(mCamera.getDeviceType())) {
            showNotSupportUI();
            return;
        }
        showSupportUI();
        // Days 30 or more back are not requested. For example, currentPos -30 shows the historical
        // hint, while -29 still loads.
        if (-currentPos >= 30) {
            showOutofCloudDayUI();
            return;
        }
        // Clears the old rows at once, so the previous day's messages are not shown while the new
        // ones load.
        showEmpty("loading_data");
        showloadingDialog();
        requestAlarmMessageData("1");
    }

    private void requestAlarmMessageData(String pageNo) {
        // Start of the shown day: tvDate parsed as yyyyMMdd and converted from milliseconds to
        // seconds.
        long startTime = DateUtils.String2Millis(tvDate, "yyyyMMdd") / 1000;
        long endTime;
        // 今天的结束时间在请求第1页时定下，翻页时不变
        if (currentPos == 0) {
            if (pageNo.equals("1")) {
                requestEndTime = System.currentTimeMillis() / 1000;
            }
            endTime = requestEndTime;
        } else {
            // A past day spans exactly 86400 seconds from its start. For example, a start of 1000
            // gives an end of 87400.
            endTime = startTime + 24 * 60 * 60;
        }
        Map<String, String> map = new HashMap<String, String>();
        // A valid IMEI is sent with an empty uid; otherwise the UID is sent with an empty imei.
        if (UidAndImeiUtils.isImeiValid(mCamera.getImei())) {
            map.put("uid", "");
            map.put("imei", mCamera.getImei());
        } else {
            map.put("uid", mCamera.getUID());
            map.put("imei", "");
        }
        // Accounts containing '@' go as email, and any other account as phone.
        if (account.contains("@")) {
            map.put("email", account);
        } else {
            map.put("phone", account);
        }
        map.put("pass", pass);
        map.put("startTime", startTime + "");
        map.put("endTime", endTime + "");
        map.put("pageNo", pageNo);
        // tvDate travels with the request, so MyHandler can drop a reply whose date is no longer
        // shown.
        requestData.getAlarmMessageData(HttpConnectUtilV2.GET_CAMERA_ALARM_RECORD, map, handler, tvDate);
    }

    private PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // Ignored with no camera, with the message header hidden (a shared or unsupported
            // camera), or beyond the 30-day limit. completeFreshList stops the spinner.
            if (mCamera == null || live_message_title.getVisibility() != View.VISIBLE || -currentPos >= 30) {
                completeFreshList();
                return;
            }
            if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView.getCurrentMode()) {
                // Pull-up ends on the last page. For example, currentNo 3 of pageCount 3 requests
                // nothing, while currentNo 2 requests page 3.
                if (currentNo >= pageCount) {
                    completeFreshList();
                    return;
                }
                isEndRefreshList = true;
                requestAlarmMessageData((currentNo + 1) + "");
            } else {
                isEndRefreshList = false;
                requestAlarmMessageData("1");
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
            // The adapter's item id is used as the index into messageList instead of the row
            // position, and out-of-range values are ignored.
            int index = (int) parent.getAdapter().getItemId(position);
            if (mCamera == null || index < 0 || index >= messageList.size()) {
                return;
            }
            AlarmMessageBean bean = messageList.get(index);
            String alarmTime = bean.getAlarmTime();
            // 记为已读
            bean.setIsRead(1);
            // A time already marked read is not stored again. The row goes into the month table
            // for this camera and account, with the day taken from the dd part of tvDate.
            if (!readedMessageList.contains(alarmTime)) {
                readedMessageList.add(alarmTime);
                ContentValues values = new ContentValues();
                values.put("message_time", alarmTime);
                values.put("day", tvDate.substring(6, 8));
                MessageDataManager.insertMessageData(getActivity(), MessageDataManager.getTableName_yyyymm(mCamera, account, tvDate), values);
            }
            messageListAdapter.notifyDataSetChanged();

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            String url = bean.getAlarmUrl();
            // 没有地址的消息从摄像机SD卡回放，有地址的播放云端视频
            if (TextUtils.isEmpty(url)) {
                intent.setClass(getActivity(), PlayBackActivity.class);
                // The phone's current zone offset as a signed hour-and-minute string, used for the
                // second event time below.
                String localOffset = DateUtils.intFormatToTimeZoneOffset(TimeZone.getDefault().getOffset(System.currentTimeMillis()));
                bundle.putString("currentOffset", bean.getTzOffSet());
                bundle.putInt("camera_channel", 0);
                bundle.putInt("event_type", bean.getAlarmType());
                // The same alarm second is converted twice, once at +00:00 and once in the phone's
                // zone.
                bundle.putByteArray("event_time", getTimeDay(alarmTime, "+00:00"));
                bundle.putByteArray("event_time2", getTimeDay(alarmTime, localOffset));
                bundle.putString("photo_url", bean.getPhotoPath());
            } else {
                intent.setClass(getActivity(), PlayBackV2Activity.class);
                bundle.putString("url", url);
            }
            // The list index goes along; subscribeDelEvent later checks the position from a delete
            // event against this list.
            bundle.putInt("position", index);
            bundle.putString("dev_uid", mCamera.getUID());
            bundle.putString("dev_imei", mCamera.getImei());
            bundle.putString("dev_uuid", mCamera.getUUID());
            bundle.putString("view_acc", mCamera.getAccount());
            bundle.putString("view_pwd", mCamera.getPassword());
            bundle.putBoolean("isFromLive", false);
            bundle.putString("alarmTime", alarmTime);
            bundle.putString("dev_name", mCamera.getName());
            bundle.putInt("alert_type", bean.getAlarmType());
            // The server total, not the number of rows loaded so far.
            bundle.putInt("message_total", recordCount);
            bundle.putString("alarmLen", bean.getAlarmLen());
            bundle.putString("thumbnailUrl", bean.getThumbnailUrl());
            intent.putExtras(bundle);
            startActivity(intent);
            AnimationUtils.animationRunIn(getActivity());
        }
    };

    /**
     * 秒数转成设备的时间结构，offset如"+08:00"
     */
    private byte[] getTimeDay(String alarmTime, String offset) {
        // alarmTime is in seconds. The month is shifted to 1–12 and the day of week to 0 for
        // Sunday; for example, 3600 with "+08:00" gives hour 9.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT" + offset));
        cal.setTimeInMillis(Long.parseLong(alarmTime) * 1000);
        return AVIOCTRLDEFs.STimeDay.parseContent(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.DAY_OF_WEEK) - 1,
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_name:
                if (popDevicesList.size() > 0) {
                    pop_devices_list.setVisibility(pop_devices_list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                break;
            case R.id.cale_left_lin:
                // The left arrow has no lower bound; loadMessages stops making requests from 30
                // days back.
                currentPos -= 1;
                showDate();
                loadMessages();
                break;
            case R.id.cale_right_lin:
                // currentPos only rises while negative, so it never goes past 0 (today).
                if (currentPos < 0) {
                    currentPos += 1;
                    showDate();
                    loadMessages();
                }
                break;
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<MessageV2Fragment> mFragment;

        MyHandler(MessageV2Fragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageV2Fragment fragment = mFragment.get();
            // Held weakly, so a pending reply does not keep a destroyed fragment alive.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            Bundle data = msg.getData();
            // 只处理当前摄像机、当前显示日期的回复
            if (fragment.handler != this || !TextUtils.equals(fragment.tvDate, data.getString("date"))) {
                return;
            }
            // Only a reply for the current handler and date reaches this point and closes the
            // dialog and the refresh spinner.
            fragment.hideLoadingDialog();
            fragment.completeFreshList();
            if (msg.what == RequestData.GET_ALARM_MESSAGE_DATA_SUCCESS) {
                fragment.showMessageData(data);
            } else {
                // Any other what value counts as a failed load and clears the rows.
                fragment.requestMessageFailed(null);
            }
        }
    }

    private void showMessageData(Bundle data) {
        recordCount = data.getInt("recordCount");
        currentNo = data.getInt("currentNo");
        pageCount = data.getInt("pageCount");
        ArrayList<AlarmMessageBean> list = gson.fromJson(data.getString("result"),
                new TypeToken<ArrayList<AlarmMessageBean>>() {}.getType());
        // A pull-up reply appends and any other reply replaces. The flag is then reset, so the
        // next reply replaces by default.
        if (!isEndRefreshList) {
            messageList.clear();
        }
        isEndRefreshList = false;
        if (list != null) {
            messageList.addAll(list);
        }
        if (mCamera != null) {
            // Read state is reloaded from the local month table of the shown date after each
            // accepted reply.
            ArrayList<String> readed = MessageDataManager.getReadedMessage(getActivity(),
                    MessageDataManager.getTableName_yyyymm(mCamera, account, tvDate), tvDate);
            readedMessageList.clear();
            if (readed != null) {
                readedMessageList.addAll(readed);
            }
            messageListAdapter.refreshAlrmMessageListView(messageList, readedMessageList, mCamera.getName(), mCamera);
        }
        // An empty result after replacing or appending shows the no-messages text.
        if (messageList.size() == 0) {
            requestNoneMessage();
        }
    }

    private void completeFreshList() {
        mPullRefreshListView.onRefreshComplete();
    }

    private void showEmpty(String key) {
        // Every empty state also clears the rows, so the list's empty view appears with this text.
        messageList.clear();
        messageListAdapter.notifyDataSetChanged();
        empty_tip.setText(LanguageUtil.getInstance().getString(key));
    }

    @Override
    public void showNotSupportUI() {
        live_message_title.setVisibility(View.GONE);
        empty_icon.setImageResource(R.drawable.share_no_message);
        // mCamera is non-null here because loadMessages checks it first. An owned camera that
        // reaches this point is a 168-group device and gets the not-supported text.
        showEmpty(MyCamera.IS_OWN.equals(mCamera.getIsShare()) ? "device_not_support_function" : "share_no_message");
    }

    @Override
    public void showSupportUI() {
        live_message_title.setVisibility(View.VISIBLE);
        empty_icon.setImageDrawable(null);
    }

    @Override
    public void noDeviceShowUI() {
        // With mCamera null, loadMessages, refresh and item taps do nothing until a camera is
        // selected.
        mCamera = null;
        pop_devices_list.setVisibility(View.GONE);
        live_message_title.setVisibility(View.GONE);
        title_name.setText(LanguageUtil.getInstance().getString("public_alerts"));
        empty_icon.setImageResource(R.drawable.no_camera);
        showEmpty("add_device");
    }

    /**
     * 表头和空提示随选中的摄像机而定(selectDevice → loadMessages)
     */
    @Override
    public void hasDeviceShowUI() {
        pop_devices_list.setVisibility(View.GONE);
    }

    @Override
    public void showPopDeviceName(String name) {
        title_name.setText(name);
    }

    @Override
    public void showloadingDialog() {
        DialogUtils.creatLoadingDialog2(getActivity());
    }

    @Override
    public void hideLoadingDialog() {
        DialogUtils.stopLoadingDialog2();
    }

    @Override
    public void showOutofCloudDayUI() {
        showEmpty("historical_information_hint");
    }

    @Override
    public void requestNoneMessage() {
        showEmpty("no_alert_messages");
    }

    @Override
    public void requestMessageFailed(Throwable ex) {
        showEmpty("receive_data_failed");
    }

    // ===================== MainActivity调用 =====================

    /**
     * 设备列表变化：重建选择列表，当前摄像机不在了就选第一台
     */
    public void updateMessageFragmentPopDevices(List<MyCamera> cameraList) {
        if (view == null) {
            return;
        }
        popDevicesList.clear();
        for (MyCamera camera : cameraList) {
            MessageItem item = new MessageItem();
            item.setName(camera.getName());
            item.setUid(camera.getUID());
            item.setImei(camera.getImei());
            // Compared by reference, so only the very object already selected stays marked in the
            // rebuilt list.
            item.setIsSelect(camera == mCamera);
            popDevicesList.add(item);
        }
        popDevicesAdapter.notifyDataSetChanged();
        // presenter重建设备、类型列表和日期：没有设备时noDeviceShowUI，否则hasDeviceShowUI并显示第一台的名字
        messageFragmentImpl.init(getActivity(), cameraList.size() == 0 ? "" : cameraList.get(0).getDeviceType());
        // If the current camera is gone or none was selected, the first camera is selected, which
        // resets the date to today and reloads.
        if (mCamera != null && cameraList.contains(mCamera)) {
            // A camera that is still present keeps its date and rows; only the presenter is
            // pointed back at it.
            messageFragmentImpl.updataDevice(UidAndImeiUtils.isImeiValid(mCamera.getImei()) ? mCamera.getImei() : mCamera.getUID());
        } else if (cameraList.size() > 0) {
            MyCamera first = cameraList.get(0);
            selectDevice(UidAndImeiUtils.isImeiValid(first.getImei()) ? first.getImei() : first.getUID());
        }
    }

    /**
     * 有新推送：切到推送的摄像机(如有)，重新加载当前日期
     */
    public void updateData() {
        if (view == null) {
            return;
        }
        // When an outside selection happened, selectDevice has already reloaded; otherwise the
        // current camera and date are reloaded.
        if (!selectDeviceFromOutside()) {
            loadMessages();
        }
    }

    /**
     * 直播界面删除了一条消息：allDayDataKey为 uid-yyyyMMdd，timeHms为报警时间
     */
    public void updateAllDayData(String allDayDataKey, String timeHms) {
        if (view == null || mCamera == null) {
            return;
        }
        // The key is built from the UID and the shown date, so deletions for another camera or day
        // are ignored; for UID ABC it must equal "ABC-" plus tvDate.
        if (!TextUtils.equals(allDayDataKey, mCamera.getUID() + "-" + tvDate)) {
            return;
        }
        // Only the first row with that alarm time is removed.
        for (int i = 0; i < messageList.size(); i++) {
            if (TextUtils.equals(messageList.get(i).getAlarmTime(), timeHms)) {
                messageList.remove(i);
                break;
            }
        }
        readedMessageList.remove(timeHms);
        messageListAdapter.notifyDataSetChanged();
        if (messageList.size() == 0) {
            requestNoneMessage();
        }
    }

    /**
     * 格式化了该摄像机的存储卡：清掉显示的消息
     */
    public void removeCameraAlarmMessage(String uid) {
        if (view == null || mCamera == null || !TextUtils.equals(uid, mCamera.getUID())) {
            return;
        }
        // Only the display is cleared; the local read table is left as it is.
        requestNoneMessage();
    }

    /**
     * 该摄像机有消息的日期变了(格式化、删除设备)：本界面不显示日历，只在摄像机已被删除时重建列表
     */
    public void updateAllHasDataDay(String uid) {
        if (view == null) {
            return;
        }
        // Rebuilds only when the selected camera has left the device list; otherwise nothing
        // changes.
        if (mCamera != null && !DeviceListsManager.getCameraList().contains(mCamera)) {
            updateMessageFragmentPopDevices(DeviceListsManager.getCameraList());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the page becomes visible, the picker closes and any pending home click or
            // push selection is applied.
            pop_devices_list.setVisibility(View.GONE);
            selectDeviceFromOutside();
        }
    }

    /**
     * 回放界面删除了一条消息(PlayBackV2Activity)：去掉该行，总数随之减一
     */
    private Subscription subscribeDelEvent() {
        // observeOn moves delivery to the main thread, so the callback can change the list and
        // adapter directly.
        return RxBus.getCacheInstance().toObservable(RxEvent.DelAlarmMessageEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RxEvent.DelAlarmMessageEvent>() {
                    @Override
                    public void call(RxEvent.DelAlarmMessageEvent event) {
                        // 位置是本列表的，直播界面的消息列表发来的同一事件按时间对不上
                        if (mCamera == null || !TextUtils.equals(mCamera.getUID(), event.uid)
                                || event.position >= messageList.size()
                                || !TextUtils.equals(messageList.get(event.position).getAlarmTime(), event.alarmTime)) {
                            return;
                        }
                        messageList.remove(event.position);
                        readedMessageList.remove(event.alarmTime);
                        // Lowers the total that a later tap passes to playback as message_total.
                        recordCount--;
                        messageListAdapter.notifyDataSetChanged();
                        if (messageList.size() == 0) {
                            requestNoneMessage();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending replies of the current handler; handlers replaced earlier are already
        // ignored by their own check. Unsubscribing stops delete events from reaching this
        // fragment.
        handler.removeCallbacksAndMessages(null);
        if (delSubscription != null) {
            delSubscription.unsubscribe();
        }
    }
}
