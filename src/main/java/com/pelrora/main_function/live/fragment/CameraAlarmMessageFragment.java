/*
 * Shows one camera's alarm messages for a single day in a pull-to-refresh list, loads them page by
 * page from a server, and records in a local database which ones have been opened. onCreateView
 * inflates and binds once; initData then finds the camera from the "uid" argument, works out the
 * phone's UTC offset, loads the read alarm times for the day and requests page 1. Replies reach
 * MyHandler and go through getMessageDataSuccess and processingData into the adapter, or through
 * getMessageDataFail into the empty view. The calendar arrows move currentPos and reload, pulling
 * up fetches the next page, and tapping a row marks it read and opens a playback screen. tvDate is
 * the shared key: a reply whose date differs from it is dropped, and an RxBus subscription,
 * released in onDestroy, removes deleted messages.
 */
package com.pelrora.main_function.live.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvilix.camera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.pelrora.Config.Config;
import com.pelrora.adapter.MessageListAdapterV2;
import com.pelrora.application.BaseApplication;
import com.pelrora.bean.AlarmMessageBean;
import com.pelrora.bean.MyCamera;
import com.pelrora.common.RequestData;
import com.pelrora.database.MessageDataManager;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.MainActivity;
import com.pelrora.main_function.live.PlayBackActivity;
import com.pelrora.main_function.live.PlayBackV2Activity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.TimeZoneUtils;
import com.pelrora.utils.UidAndImeiUtils;
import com.pelrora.utils.rx.RxBus;
import com.pelrora.utils.rx.RxEvent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Create it through newInstance so the "uid" argument exists; initData looks the camera up by it,
 * and taps, calendar switches and pull refreshes do no network or database work while mCamera is
 * null.
 */
public class CameraAlarmMessageFragment extends Fragment implements View.OnClickListener {
    /**
     * Rows currently shown, indexed by the adapter's item ids; a pull-up appends the next page,
     * while every other successful load replaces the contents.
     */
    private ArrayList<AlarmMessageBean> messageList = new ArrayList<>();
    @BindView(R.id.listView)
    PullToRefreshListView mPullRefreshListView;
    @BindView(R.id.head_time)
    TextView head_time;
    @BindView(R.id.cale_left)
    ImageView cale_left;
    @BindView(R.id.cale_right)
    ImageView cale_right;
    @BindView(R.id.cale_left_lin)
    LinearLayout cale_left_lin;
    @BindView(R.id.cale_right_lin)
    LinearLayout cale_right_lin;
    @BindView(R.id.live_message_title)
    LinearLayout live_message_title;

    /**
     * tvDate is the selected day as yyyyMMdd and is the key that replies are matched against;
     * account and pass come from preferences and go into every request.
     */
    private String tvDate, account, pass;
    /**
     * Day offset from today: 0 means today and negative values are past days. CalendarSwitch
     * clamps it so it never rises above 0.
     */
    private long currentPos = 0;
    /**
     * Signed UTC offset of the phone, appended to "GMT" in getDeleteKey; "+00:00" is the same form
     * used there for UTC.
     */
    public String currentOffset = "";
    private MyCamera mCamera;
    private String mUid;

    private MessageListAdapterV2 messageListAdapter;
    /**
     * Optional hook run before a tap is handled; returning true consumes the tap so nothing is
     * marked read or opened.
     */
    private OnItemClickListener onItemClickListener1;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
            // Table names and playback extras both need the camera, so a tap does nothing without
            // it.
            if (mCamera==null){
                return;
            }
            if (onItemClickListener1!=null){
                if (onItemClickListener1.onItemClick()){
                    return;
                }
            }
            // The adapter's item id, not the raw list position, is used as the index into
            // messageList, so the adapter must report ids that are positions in that list.
            long id = parent.getAdapter().getItemId(position);
            int index = (int) id;
            String time_hms = messageList.get(index).getAlarmTime();
            int alert_type = messageList.get(index).getAlarmType();
            String url = messageList.get(index).getAlarmUrl();
            // The row is grayed here at once rather than waiting for the adapter to redraw it with
            // the updated read list.
            MessageListAdapterV2.ViewHolder holder = (MessageListAdapterV2.ViewHolder) itemView.getTag();
            holder.tv_monitor_time.setTextColor(ContextCompat
                    .getColor(CameraAlarmMessageFragment.this.getContext(), R.color.live_listview_item_head_text_color));
            holder.tv_monitor_desc.setTextColor(ContextCompat
                    .getColor(CameraAlarmMessageFragment.this.getContext(), R.color.live_listview_item_head_text_color));
            int iconSourceId;
            // Types 18 and 19 share one drawable, and every type other than 10, 18 and 19 gets the
            // default drawable.
            switch (messageList.get(index).getAlarmType()) {
                case 10:
                    iconSourceId = R.drawable.motion_detection_gray_icon;
                    break;
                case 18:
                case 19:
                    iconSourceId = R.drawable.voice_detection_gray_icon;
                    break;
                default:
                    iconSourceId = R.drawable.message_movemonitor_nomal;
            }
            holder.iv_movemonitor.setImageResource(iconSourceId);

            // The in-memory flag is set on every tap, but the database row is written only the
            // first time an alarm time is seen.
            messageList.get(index).setIsRead(1);
            // Read state is keyed by the alarm time string, so repeated taps on the same row skip
            // the insert and the statistics update.
            if (!readedMessageList.contains(time_hms)){
                readedMessageList.add(time_hms);
                String format = tvDate;
                // tvDate is yyyyMMdd, so characters 6 to 8 are the two-digit day of the month
                // stored with the read record.
                String day = format.substring(6,8);
                ContentValues messageContentValues = new ContentValues();
                messageContentValues.put("message_time", time_hms);
                messageContentValues.put("day", day);
                String tableName = MessageDataManager.getTableName_yyyymm(mCamera, account, format.replace("-", ""));

                MessageDataManager.insertMessageData(getContext(), tableName, messageContentValues);

                // 0 when every loaded row has been read, otherwise 1; for example 5 rows with 4
                // read gives 1, and the fifth tap makes 5 equal 5 and gives 0.
                int messageMark = messageList.size() == readedMessageList.size() ? 0 : 1;
                String table_yyyy = MessageDataManager.getTableName_yyyy(mCamera.getUID(), mCamera.getImei(), account, format);
                MessageDataManager.updateMessageCalendarStatisticsData(getContext(), table_yyyy, format, messageMark);

                // Only today's unread count is adjusted: with a stored total of 12 and 3 read
                // times the camera shows "9". The step is skipped when no total was saved, since
                // the default is 0.
                if (today.equals(format)) {
                    int messageTotal = (Integer) SharedPreferencesUtil.getData(getContext(), account, mCamera.getUID() + "_message_total", 0);
                    if (messageTotal > 0) {
                        mCamera.setUnread_message_number("" + (messageTotal - readedMessageList.size()));
                    }
                }
                Log.e("alarm_msg", "数据库插入了一条数据---->time_hms:" + time_hms);
            }
            if (mCamera != null) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Rows without a URL open PlayBackActivity with device time structures; rows with
                // a URL open PlayBackV2Activity and pass only that URL plus the common extras
                // below.
                if (url == null || url.equals("")) {
                    intent.setClass(CameraAlarmMessageFragment.this.getActivity(), PlayBackActivity.class);
                    bundle.putString("currentOffset", messageList.get(index).getTzOffSet());
                    bundle.putInt("camera_channel", 0);
                    bundle.putInt("event_type", messageList.get(index).getAlarmType());
                    // The local-offset time is built on first use and cached on the bean.
                    // "event_time" is always rebuilt for offset "+00:00", so the two extras differ
                    // by the phone's offset.
                    if (messageList.get(index).getEvent_time()==null){
                        messageList.get(index).setEvent_time(new AVIOCTRLDEFs.STimeDay(getDeleteKey(time_hms, currentOffset)));
                    }
                    bundle.putByteArray("event_time", new AVIOCTRLDEFs.STimeDay(getDeleteKey(time_hms, "+00:00")).toByteArray());
                    bundle.putByteArray("event_time2", messageList.get(index).getEvent_time().toByteArray());
                    bundle.putString("photo_url", messageList.get(index).getPhotoPath());
                } else {
                    intent.setClass(CameraAlarmMessageFragment.this.getActivity(), PlayBackV2Activity.class);
                    bundle.putString("url", url);
                }

                bundle.putInt("position", index);
                bundle.putString("dev_uid", mCamera.getUID());
                bundle.putString("dev_uuid", mCamera.getUUID());
                bundle.putString("view_acc", mCamera.getAccount());
                bundle.putString("view_pwd", mCamera.getPassword());
                bundle.putBoolean("isFromLive", true);
                bundle.putString("alarmTime", time_hms);
                bundle.putString("dev_name", mCamera.getName());
                bundle.putInt("alert_type", alert_type);
                // Total record count from the last successful reply for the shown day, not the
                // number of rows loaded.
                bundle.putInt("message_total", recordCount);
                bundle.putString("alarmLen", messageList.get(index).getAlarmLen());
                bundle.putString("thumbnailUrl", messageList.get(index).getThumbnailUrl());
                intent.putExtras(bundle);
                // Started through the activity, so the result with request code 1 goes to the
                // activity's onActivityResult and not to this fragment's.
                getActivity().startActivityForResult(intent, 1);
                AnimationUtils.animationRunIn(getActivity());
            }
        }
    };

    /**
     * Turns an alarm time in epoch seconds into STimeDay bytes. Year, month, day, hour, minute and
     * second are taken from the time formatted in GMT plus the given offset. A non-numeric
     * alarmTime throws NumberFormatException.
     */
    private byte[] getDeleteKey(String alarmTime, String currentOffset) {
        byte[] delDate;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.parseLong(alarmTime) * 1000);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so the minus one gives 0 to 6. It is read from
        // the calendar in the device's default zone.
        int weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;


        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
        // A custom zone ID such as "GMT+08:00" gives a fixed offset; Java falls back to GMT if the
        // ID cannot be parsed.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT" + currentOffset));
        String date = dateFormat.format(cal.getTime());
        String[] dateSplit = date.split("-");
        int[] dateArray = new int[6];

        // The pattern always yields six fields. One leading zero is stripped before parsing, so
        // "07" becomes 7; the year has no leading zero and is left as is.
        for (int cn = 0; cn < dateSplit.length; cn++) {
            if (dateSplit[cn].substring(0, 1).equals("0")) {
                dateSplit[cn] = dateSplit[cn].substring(1, 2);
            }
            dateArray[cn] = Integer.parseInt(dateSplit[cn]);
        }
        // Arguments go in the order year, month, day, weekday, hour, minute, second, with the
        // weekday from the calendar and not from the formatted string.
        delDate = AVIOCTRLDEFs.STimeDay.parseContent(dateArray[0],
                dateArray[1],
                dateArray[2],
                weekDay,
                dateArray[3],
                dateArray[4],
                dateArray[5]);
        return delDate;
    }


    private PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            String label = DateUtils.getDateByMillis(System.currentTimeMillis(), "MM-dd HH:mm");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // A pull-down always reloads page 1, and a pull-up asks for the page after the last
            // one received (currentNo).
            int currentNo = 1;
            if (PullToRefreshBase.Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
                isStartRefreshList = true;
            }
            if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView.getCurrentMode()) {
                isEndRefreshList = true;
                currentNo = CameraAlarmMessageFragment.this.currentNo + 1;
            }
            // Page 1 is always allowed. Otherwise the request goes out only while pages remain:
            // with currentNo 3 and pageCount 3 a pull-up asks for 4, so it shows the hint toast
            // instead.
            if (currentNo==1 || currentNo<=pageCount){
                String currentDate = tvDate;
                // Only days less than 30 days (2,592,000 seconds) before MainActivity.today are
                // fetched. Older days, or a null camera, fall through to completeFreshList without
                // a request.
                if (mCamera!=null && getDateSecond(MainActivity.today) - getDateSecond(currentDate) < 30 * 24 * 60 * 60) {
                    requestAlarmMessageData(mCamera.getUID(), mCamera.getImei(), account, pass, currentDate, currentNo + "");
                    return;
                }
            }else {
                completeFreshList();
                Toast.makeText(getContext(), LanguageUtil.getInstance().getString("historical_information_hint"), Toast.LENGTH_SHORT).show();
                return;
            }
            completeFreshList();
        }
    };

    private RequestData requestData = new RequestData();
    /**
     * Paging state from the last accepted reply: recordCount is the total number of records,
     * currentNo the page just received and pageCount the number of pages.
     */
    private int recordCount, currentNo, pageCount;
    /**
     * Empty-state views come from their own layout and are attached with setEmptyView only when
     * there is nothing to show.
     */
    private ImageView empty_icon;
    private TextView empty_tip;
    private LinearLayout ll_emptydata;
    /**
     * Alarm times already read on the selected day. getReadedMessage replaces the instance, so
     * each adapter refresh passes the current object.
     */
    private ArrayList<String> readedMessageList;
    /**
     * Fixed end of today's query window, set when page 1 is requested, so later pages use the same
     * window even as new alarms arrive.
     */
    private long requestEndTimeForAlarmMessage;
    /**
     * Taken once when the fragment is built, in the device zone; it decides whether a day uses the
     * live window and whether the total is saved.
     */
    private String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    /**
     * Set by onRefresh and cleared by processingData or one second after completeFreshList. While
     * isEndRefreshList is set, a reply is appended instead of replacing the list.
     */
    private boolean isEndRefreshList = false, isStartRefreshList = false;
    private Gson gson = new Gson();
    private Handler handler = new MyHandler(this);

    /**
     * Values of the "reason" code that showEmptyDataRemind maps to tip texts; any other value gets
     * the failure text.
     */
    private final int NO_MESSAGE = 0;
    private final int LOAD_DATA_FAIL = 1;
    private final int OUT_DATE = 2;
    /**
     * Kept across onCreateView calls so the view tree, bindings and first request are made only
     * once per fragment instance.
     */
    private View view;
    private Unbinder unbinder;
    public static CameraAlarmMessageFragment newInstance(String uid) {
        CameraAlarmMessageFragment fragment = new CameraAlarmMessageFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, binding and the first data request happen only on the first call; later calls
        // return the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_alarm_message_layout, container, false);
            unbinder = ButterKnife.bind(this, view);
            initView();
            initData();
            initEvent();
            AppLogger.i("CameraAlarmMessageFragment ----onCreateView");
        }
        // A view that still has a parent cannot be added to another one (Android throws
        // IllegalStateException), so it is detached before it is returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initEvent() {
        mPullRefreshListView.setOnItemClickListener(onItemClickListener);
        mPullRefreshListView.setOnRefreshListener(onRefreshListener);

        cale_left_lin.setOnClickListener(this);
        cale_right_lin.setOnClickListener(this);

    }

    private void initView() {
        // currentPos is a long, so the day arithmetic is done in long milliseconds and does not
        // overflow int. A LanguageType of "117" selects the dd/MM/yyyy header; any other value
        // uses the underline format.
        String date_time = getString(R.string.LanguageType).equals("117")
                ? DateUtils.getDateTimeByMillisecond1(
                String.valueOf(System.currentTimeMillis() + currentPos * 24 * 60 * 60 * 1000), "dd/MM/yyyy")
                : DateUtils.getDateTimeByMillisecond_underline(
                String.valueOf(System.currentTimeMillis() + currentPos * 24 * 60 * 60 * 1000));
        head_time.setText(date_time);
        View empty_view = LayoutInflater.from(getContext()).inflate(R.layout.message_emptydata, null);
        ll_emptydata = (LinearLayout) empty_view.findViewById(R.id.ll_emptydata);
        empty_tip = (TextView) empty_view.findViewById(R.id.empty_tip);
        empty_icon = (ImageView) empty_view.findViewById(R.id.empty_icon);
        // The "press" drawable goes on the arrow that steps back in time and the "normal" one on
        // the forward arrow, which cannot move past today. In right-to-left layouts the sides are
        // swapped.
        if (Config.isLTR) {
            cale_left.setImageResource(R.drawable.calendar_left_press_icon);
            cale_right.setImageResource(R.drawable.calendar_right_normal_icon);
        } else {
            cale_left.setImageResource(R.drawable.calendar_left_normal_icon);
            cale_right.setImageResource(R.drawable.calendar_right_press_icon);
        }

        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Header labels for pull-down; the last-updated text uses the saved "message_refreshTime"
        // value if one exists, otherwise the current time.
        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
        if (SharedPreferencesUtil.getData(getContext(), "account", "message_refreshTime", "") != null
                && !SharedPreferencesUtil.getData(getContext(), "account", "message_refreshTime", "").equals("")) {
            startLabels.setLastUpdatedLabel("Refreshed：" + SharedPreferencesUtil.getData(getContext(), "account", "message_refreshTime", ""));
            Log.e("xzhstc", "if");
        } else {
            Log.e("xzhstc", "else");
            startLabels.setLastUpdatedLabel("Refreshed：" + DateUtils.getDateByMillis(System.currentTimeMillis(), "MM-dd HH:mm"));
        }
        startLabels.setPullLabel(LanguageUtil.getInstance().getString("pull_down_refresh"));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(LanguageUtil.getInstance().getString("loading_data"));// 刷新时
        startLabels.setReleaseLabel(LanguageUtil.getInstance().getString("release_refresh"));// 下来达到一定距离时，显示的提示
        startLabels.setLoadingDrawable(getResources().getDrawable(R.drawable.pull_flip_icon));

        // Footer labels for pull-up loading, filled the same way as the header labels.
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        if (SharedPreferencesUtil.getData(getContext(), "account", "message_refreshTime", "") != null
                && !SharedPreferencesUtil.getData(getContext(), "account", "message_refreshTime", "").equals("")) {
            endLabels.setLastUpdatedLabel("Refreshed：" + SharedPreferencesUtil.getData(getContext(), "account", "message_refreshTime", ""));
            Log.e("xzhstc", "if");
        } else {
            endLabels.setLastUpdatedLabel("Refreshed：" + DateUtils.getDateByMillis(System.currentTimeMillis(), "MM-dd HH:mm"));
            Log.e("xzhstc", "else");
        }
        endLabels.setPullLabel(LanguageUtil.getInstance().getString("pull_up_load"));
        endLabels.setRefreshingLabel(LanguageUtil.getInstance().getString("loading_data"));// 刷新时
        endLabels.setReleaseLabel(LanguageUtil.getInstance().getString("release_refresh"));
        endLabels.setLoadingDrawable(getResources().getDrawable(R.drawable.pull_flip_icon));
    }

    private void initData() {
        Bundle data = getArguments();
        if (data != null) {
            mUid = data.getString("uid");
        }
        // May be null if no device has this uid; later steps check mCamera before using it.
        mCamera = DeviceListsManager.getDeviceByUid(mUid);
        AppLogger.i("1getDeviceByUid:");
        account = (String) SharedPreferencesUtil.getData(getContext(), "account", "account", "");
        pass = (String) SharedPreferencesUtil.getData(getContext(), "account", "pass", "");

        // With currentPos still 0, this is today's date in yyyyMMdd form.
        tvDate = DateUtils.getDateTimeByMillisecond1(
                String.valueOf(System.currentTimeMillis() + currentPos * 24 * 60 * 60 * 1000), "yyyyMMdd");

        TimeZone timezone = TimeZone.getDefault();
        timezone.useDaylightTime();
        int savingTime = timezone.getDSTSavings();
        // When the short zone name contains "GMT", the offset is that name without the prefix, for
        // example "GMT+08:00" becomes "+08:00". Otherwise it is built from the zone's current
        // offset in milliseconds. Both paths pass through summerTimeTransform with the DST
        // savings.
        if (timezone.getDisplayName(false, TimeZone.SHORT).contains("GMT")) {
            currentOffset = timezone.getDisplayName(false, TimeZone.SHORT).replace("GMT", "");
            currentOffset = TimeZoneUtils.summerTimeTransform(currentOffset, savingTime);
        } else {
            GregorianCalendar gc = new GregorianCalendar();
            TimeZone t = gc.getTimeZone();
            long now = System.currentTimeMillis();
            int offset = t.getOffset(now);
            currentOffset = DateUtils.intFormatToTimeZoneOffset(offset);
            AppLogger.i("C TimeZone currentOffset：" + currentOffset);
            currentOffset = TimeZoneUtils.summerTimeTransform(currentOffset, savingTime);
        }
        Log.e("xzhlist","1");

        messageListAdapter = new MessageListAdapterV2(getActivity(), messageList, readedMessageList, mCamera);
        mPullRefreshListView.setAdapter(messageListAdapter);

        // Read times are loaded before the first request so that the adapter can mark rows as soon
        // as they arrive.
        getReadedMessage(tvDate);

        if (mPullRefreshListView!=null){
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        if (mCamera != null) {
            // The first request uses MainActivity.today, but getMessageDataSuccess keeps the reply
            // only if that date equals tvDate.
            requestAlarmMessageData(mCamera.getUID(), mCamera.getImei(), account, pass, MainActivity.today, "1");
        }
        // Kept so that onDestroy can unsubscribe from the bus.
        mSubscriptions = registerRx();
    }
    public void setOnItemClickListener1(OnItemClickListener onItemClickListener1) {
        this.onItemClickListener1 = onItemClickListener1;
    }

    /**
     * Returns local midnight of a yyyyMMdd date in epoch seconds, or 0 if parsing fails. The
     * callers subtract two such values to check the 30-day range.
     */
    private long getDateSecond(String date) {
        long rtn = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
        try {
            Date date2 = formatter.parse(date);
            rtn = date2.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return rtn;
    }

    private void requestAlarmMessageData(String uid, String mImei, String account, String password, String date, String number) {
        String pre = "";
        String startTime = "";
        String endTime = "";

        // Query window in seconds: a past day covers midnight to midnight plus 86,400. If parsing
        // fails, startTime and endTime stay empty strings and are sent that way.
        pre = date + " 00:00:00";
        DateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US);
        Log.e("xzhlist","reques"+date);
        Log.i("xzhlist",date);
        try {
            startTime = (df.parse(pre).getTime() / 1000) + "";
            Log.i("xzhlist",date);
            if (date.equals(today)) {
                // Only page 1 of today resets the window end and clears the pull-up flag; later
                // pages reuse requestEndTimeForAlarmMessage.
                if (number.equals("1")) {
                    isEndRefreshList = false;
                    requestEndTimeForAlarmMessage = System.currentTimeMillis() / 1000;
                }
                endTime = requestEndTimeForAlarmMessage + "";
            } else {
                endTime = (df.parse(pre).getTime() / 1000 + 24 * 60 * 60) + "";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        // Exactly one device identifier is filled: the IMEI when it is valid, otherwise the uid,
        // and the other key is sent as an empty string.
        if (UidAndImeiUtils.isImeiValid(mImei)) {
            map.put("uid", "");
            map.put("imei", mImei);
        } else {
            map.put("uid", uid);
            map.put("imei", "");
        }
        // An account containing "@" is sent as an email; any other account is sent as a phone
        // number.
        if (account.contains("@")) {
            map.put("email", account);
        } else {
            map.put("phone", account);
        }
        map.put("pass", password);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("pageNo", number);
        // The date travels with the request and comes back in the reply bundle, where it is
        // compared with tvDate.
        requestData.getAlarmMessageData(HttpConnectUtilV2.GET_CAMERA_ALARM_RECORD, map, handler, date);
    }

    /**
     * Clears the previous list and then replaces the field with the database result for the day.
     * Without a camera the field keeps the cleared list.
     */
    private ArrayList<String> getReadedMessage(String date){
        if (readedMessageList!=null){
            readedMessageList.clear();
        }
        if (mCamera != null) {
            String tableName = MessageDataManager.getTableName_yyyymm(mCamera, account, date.replace("-", ""));
            readedMessageList = MessageDataManager.getReadedMessage(getContext(), tableName, date);
        }
        return readedMessageList;
    }

    public interface OnItemClickListener {
        boolean onItemClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cale_left_lin:
                CalendarSwitch("left");
                break;
            case R.id.cale_right_lin:
                CalendarSwitch("right");
                break;
            default:
                break;
        }
    }

    /**
     * In left-to-right layouts left moves back one day and right moves forward; right-to-left
     * layouts swap them. A forward step past today clamps currentPos to 0 and returns without
     * reloading.
     */
    private void CalendarSwitch(String dir) {
        if (Config.isLTR) {
            if (dir.equals("left")) {
                currentPos -= 1;
            } else if (dir.equals("right")) {
                currentPos += 1;
                if (currentPos > 0) {
                    currentPos = 0;
                    return;
                }
            } else {
                return;
            }
            if (currentPos == 0) {
                cale_right.setImageResource(R.drawable.calendar_right_normal_icon);
            }
            if (currentPos<0){
                cale_right.setImageResource(R.drawable.calendar_right_press_icon);
            }
        } else {
            if (dir.equals("left")) {
                currentPos += 1;
                if (currentPos > 0) {
                    currentPos = 0;
                    return;
                }
            } else if (dir.equals("right")) {
                currentPos -= 1;
            } else {
                return;
            }
            if (currentPos == 0) {
                cale_left.setImageResource(R.drawable.calendar_left_normal_icon);
            }
            if (currentPos<0){
                cale_left.setImageResource(R.drawable.calendar_left_press_icon);
            }
        }



        // Without a camera only the offset and arrow icon change; the header, tvDate and list are
        // not updated.
        if (mCamera == null) {
            return;
        }

        String date_time = getString(R.string.LanguageType).equals("117")
                ? DateUtils.getDateTimeByMillisecond1(
                String.valueOf(System.currentTimeMillis() + currentPos * 24 * 60 * 60 * 1000), "dd/MM/yyyy")
                : DateUtils.getDateTimeByMillisecond_underline(
                String.valueOf(System.currentTimeMillis() + currentPos * 24 * 60 * 60 * 1000));
        head_time.setText(date_time);
        tvDate = DateUtils.getDateTimeByMillisecond1(
                String.valueOf(System.currentTimeMillis() + currentPos * 24 * 60 * 60 * 1000), "yyyyMMdd");
        // Rows from the previous day are cleared and the list hidden until the new reply or the
        // out-of-range hint arrives.
        messageList.clear();
        messageListAdapter.refreshAlrmMessageListView(messageList, readedMessageList, mCamera.getName());
        if (mPullRefreshListView!=null){
            mPullRefreshListView.setVisibility(View.GONE);
        }
        if (getDateSecond(MainActivity.today) - getDateSecond(tvDate) < 30 * 24 * 60 * 60) {
            requestAlarmMessageData(mCamera.getUID(), mCamera.getImei(), account, pass, tvDate, "1");
            // The tip is set in advance so that an empty reply shows the no-messages text.
            empty_tip.setText(LanguageUtil.getInstance().getString("no_alert_messages"));
        }else {
            ll_emptydata.setVisibility(View.VISIBLE);
            empty_tip.setText(LanguageUtil.getInstance().getString("historical_information_hint"));
            if (mPullRefreshListView!=null){
                mPullRefreshListView.setVisibility(View.VISIBLE);
                mPullRefreshListView.setEmptyView(ll_emptydata);
            }
            messageList.clear();
            messageListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Static and holding only a weak reference, so queued replies do not keep a destroyed fragment
     * alive. Code 1032 is routed to the success path and -1032 to the failure path.
     */
    private static class MyHandler extends Handler {
        private WeakReference<CameraAlarmMessageFragment> mFragment;

        MyHandler(CameraAlarmMessageFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraAlarmMessageFragment fragment = mFragment.get();
            Bundle data = msg.getData();
            if (fragment == null) return;
            switch (msg.what) {
                case 1032:
                    fragment.getMessageDataSuccess(data);
                    break;
                case -1032:
                    fragment.getMessageDataFail(data);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Failures for a day no longer shown are ignored. A failed pull-up only shows a toast and
     * keeps the rows; a failed pull-down shows the hint only if nothing is listed; any other load
     * clears the list and shows the hint. The spinner is always closed.
     */
    private void getMessageDataFail(Bundle data) {
        int reason = data.getInt("reason");
        String requestDate = data.getString("date");
        if (tvDate.equals(requestDate)) {
            if (isEndRefreshList) {
                Toast.makeText(getContext(), LanguageUtil.getInstance().getString("receive_data_failed"), Toast.LENGTH_SHORT).show();
            } else {
                if (isStartRefreshList) {
                    if (messageList.size() == 0) {
                        showEmptyDataRemind(reason);
                    }
                } else {
                    messageList.clear();
                    showEmptyDataRemind(reason);
                }
            }
        }
        completeFreshList();
    }

    /**
     * Paging counters are updated only for a reply that matches the shown day, so a late reply
     * cannot change another day's paging.
     */
    private void getMessageDataSuccess(Bundle data) {
        String result = data.getString("result");
        String uid = data.getString("uid");
        String requestDate = data.getString("date");
        if (tvDate.equals(requestDate)) {
            recordCount = data.getInt("recordCount");
            currentNo = data.getInt("currentNo");
            pageCount = data.getInt("pageCount");
            processingData(uid, result, requestDate);
        }
    }

    /**
     * Uses the application context, so database and preference writes work even if the fragment
     * has been detached.
     */
    private void processingData(String uid, String result, String requestDate) {
        Context context = BaseApplication.getInstance().getApplicationContext();

        if (!isEndRefreshList) {
            messageList.clear();
        }
        isEndRefreshList = false;
        isStartRefreshList = false;
        ArrayList<AlarmMessageBean> alarmMessageList = null;
        Type collection = new TypeToken<ArrayList<AlarmMessageBean>>() {
        }.getType();
        alarmMessageList = gson.fromJson(result, collection);
        if (alarmMessageList != null && alarmMessageList.size() > 0) {
            int size = messageList.size();
            if (size > 0) {
                // drop items already shown from a previous page
                int firstTime = Integer.parseInt(messageList.get(size - 1).getAlarmTime());
                for (int i = 0; i < alarmMessageList.size(); i++) {
                    if (Integer.parseInt(alarmMessageList.get(i).getAlarmTime()) >= firstTime) {
                        alarmMessageList.remove(i);
                        i--;
                    }
                }
            }
            messageList.addAll(alarmMessageList);
            Log.i("alarm_msg", "messageList.size():" + messageList.size());
        } else {
            Log.i("alarm_msg", "alarmMessageList为空或长度为0");
        }
        int totoalItem = recordCount;
        readedMessageList = getReadedMessage(requestDate);
        if (mCamera != null) {
            // Day statistics: 1 while the total exceeds the read count, 0 once all records are
            // read. With zero records, the day's read rows are deleted and the value 2 is stored.
            if (totoalItem > 0) {
                String table_yyyy = MessageDataManager.getTableName_yyyy(mCamera.getUID(), mCamera.getImei(), account, requestDate);
                if (totoalItem > readedMessageList.size()) {
                    MessageDataManager.updateMessageCalendarStatisticsData(context, table_yyyy, requestDate, 1);
                } else {
                    MessageDataManager.updateMessageCalendarStatisticsData(context, table_yyyy, requestDate, 0);
                }
            } else {
                String tableName = MessageDataManager.getTableName_yyyymm(mCamera, account, requestDate);
                MessageDataManager.deleteOneDayMessageData(context, tableName, requestDate);
                String table_yyyy = MessageDataManager.getTableName_yyyy(mCamera.getUID(), mCamera.getImei(), account, requestDate);
                MessageDataManager.updateMessageCalendarStatisticsData(context, table_yyyy, requestDate, 2);
            }
        }
        // Saves today's total under uid plus "_message_total"; a row tap later subtracts the read
        // count from it.
        if (today.equals(requestDate)) {
            SharedPreferencesUtil.saveData(context, account, uid + "_message_total", totoalItem);
        }
        showAlarmMessage(messageList);
    }

    /**
     * Non-empty lists refresh the adapter and show the list; an empty list shows the no-messages
     * hint. The spinner closes after one second in either case.
     */
    private void showAlarmMessage(ArrayList<AlarmMessageBean> messageList1) {
        if (messageList1.size() > 0) {
            if (mCamera != null){
                messageListAdapter.refreshAlrmMessageListView(messageList, readedMessageList, mCamera.getName());
            }
            if (mPullRefreshListView!=null){
                mPullRefreshListView.setVisibility(View.VISIBLE);
            }
        } else {
            showEmptyDataRemind(0);
        }

        if (handler != null){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPullRefreshListView != null) {
                        mPullRefreshListView.onRefreshComplete();
                    }
                }
            }, 1000);
        }
    }

    private void showEmptyDataRemind(int reason) {
        // Views and strings are touched only while the fragment is attached.
        if (!isAdded()) {
            return;
        }
        switch (reason) {
            case NO_MESSAGE:
                empty_tip.setText(LanguageUtil.getInstance().getString("no_alert_messages"));
                break;
            case LOAD_DATA_FAIL:
                empty_tip.setText(LanguageUtil.getInstance().getString("receive_data_failed"));
                break;
            case OUT_DATE:
                empty_tip.setText(LanguageUtil.getInstance().getString("historical_information_hint"));
                break;
            default:
                empty_tip.setText(LanguageUtil.getInstance().getString("receive_data_failed"));
                break;
        }
        ll_emptydata.setVisibility(View.VISIBLE);
        if (mPullRefreshListView!=null){
            mPullRefreshListView.setVisibility(View.VISIBLE);
            mPullRefreshListView.setEmptyView(ll_emptydata);
        }
        if (mCamera != null){
            messageListAdapter.refreshAlrmMessageListView(messageList, readedMessageList, mCamera.getName());
        }
    }

    /**
     * Ends the refresh spinner after one second and only then clears both refresh flags, so a
     * reply arriving within that second still sees them set.
     */
    private void completeFreshList() {
        if (mPullRefreshListView != null) {
            mPullRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPullRefreshListView != null) {
                        mPullRefreshListView.onRefreshComplete();
                    }
                    isEndRefreshList = false;
                    isStartRefreshList = false;
                }
            }, 1000);
        }
    }

    /**
     * Always returns the application context, so it is never null even when detached; taps,
     * preferences, toasts and database calls all use it.
     */
    @Override
    public Context getContext() {
        return BaseApplication.getInstance().getApplicationContext();
    }


    protected Subscription[] registerRx() {
        return new Subscription[]{
                subscribeEvent(),
        };
    }

    /**
     * Skips null entries and subscriptions that have already ended, so it can be called with
     * whatever registerRx returned.
     */
    protected void unSubscribe(Subscription... subscriptions) {
        if (subscriptions != null)
            for (Subscription subscription : subscriptions) {
                if (subscription != null && !subscription.isUnsubscribed())
                    subscription.unsubscribe();
            }
    }

    private Subscription[] mSubscriptions; // 用来存放订阅列表


    /**
     * Events are handled on the main thread and only for this camera's uid. The event position
     * must index messageList, and the alarm time removes the matching read entry.
     */
    private Subscription subscribeEvent() {
        return RxBus.getCacheInstance().toObservable(RxEvent.DelAlarmMessageEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RxEvent.DelAlarmMessageEvent>() {
                    @Override
                    public void call(RxEvent.DelAlarmMessageEvent event) {
                        AppLogger.i("收到了报警消息删除事件");
                        if (mUid.equals(event.uid)){
                            messageList.remove(event.position);
                            readedMessageList.remove(event.alarmTime);
                            if (mCamera != null){
                                messageListAdapter.refreshAlrmMessageListView(messageList, readedMessageList, mCamera.getName());
                            }
                            // When the last row is deleted, the empty view is shown with the
                            // no-messages text.
                            if (messageList.size()<=0){
                                showEmptyDataRemind(0);
                            }
                        }
                    }});
    }

    /**
     * Releases the view bindings and the bus subscription; the cached view field itself is not
     * cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        unSubscribe(mSubscriptions);
    }


}
