/*
 * Lists locally recorded videos in a grid grouped under day headers, plays one on tap, and in edit
 * mode lets the user select, share or delete them. Each resume, or each time the fragment is shown
 * again, starts a worker thread that scans the folders named after the stored phone and email
 * accounts and turns matching file names into Message items with length and time. The result is
 * posted to mHandler, so messageList and headList change on the thread that owns the handler;
 * refreshList then counts items per header into headCountList and redraws the adapter. Selection
 * changes are reported to whichever host activity attached, and the MessageEditListener methods
 * act on the same lists.
 */
package com.pelrora.main_function.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.Config.Urls;
import com.pelrora.adapter.AlbumVideoListAdapter;
import com.pelrora.bean.Message;
import com.pelrora.interfaces.MessageEditListener;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.MainActivity;
import com.pelrora.main_function.live.LiveToShowAblumActivity;
import com.pelrora.main_function.live.PlayBackV2Activity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.FileUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.view.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 描述:media页录像面板
 */

public class AlbumVideoFragment extends Fragment implements MessageEditListener {

    //上下文对象
    private LiveToShowAblumActivity mLiveToShowAblumActivity;
    /**
     * Only one of the two host references is set, chosen by activity type in onAttach; each host
     * call checks mMainActivity first.
     */
    private MainActivity mMainActivity;
    //声明listview
    private StickyGridHeadersGridView listView;
    //导入适配器
    private AlbumVideoListAdapter albumListAdapter;
    //获取本地文件线程
    private GetLocationVideoThread getLocationVideoThread;
    private LinearLayout ll_loading;
    private LinearLayout ll_empty;
    private ImageView empty_icon;
    private TextView empty_tip;
    private TextView loading_text;
    /**
     * Frame animation taken from the loading icon background; started in initView and stopped in
     * onDestroy.
     */
    private AnimationDrawable animation;
    //listview更新
    public final int LISTVIEW_REFRESH = 1000;
    //新增抓图数据
    private final int HAVE_NEW_SNAPSHOT = 1001;

    //ActionBar模式
    public static final int EDIT_MODE = 0;
    public static final int NONE_MODE = 1;
    /**
     * EDIT_MODE turns taps into selection toggles; NONE_MODE makes a tap open playback.
     */
    private int currentMode = NONE_MODE;
    /**
     * Items shown by the adapter, kept newest first by the fourteen-digit time in each file name;
     * a scan replaces them only when its set of paths differs.
     */
    private ArrayList<Message> messageList = new ArrayList<Message>();
    /**
     * Key is a position in headList, value is how many items in messageList fall on that header's
     * day; refilled by refreshList.
     */
    private HashMap<Integer, Integer> headCountList = new HashMap<Integer, Integer>();
    /**
     * Day headers as eight digits split 4-2-2 with hyphens, largest first.
     */
    private List<String> headList = new ArrayList<String>();
    /**
     * Number of items with isSelect set, kept in step by each toggle, select-all, share and
     * delete.
     */
    private int selectNum = 0;
    private View view;
    private ImageView loading_icon;
    public int version;

    /**
     * The grid position is used directly as an index into messageList. In browse mode the clip
     * opens in PlayBackV2Activity with its path and its length in seconds; in edit mode the tap
     * flips the item's selection and the host updates its title, select-all state and bottom bar.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i("AlbumVideoFragment", "Item点击事件");
            if (currentMode == NONE_MODE) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PlayBackV2Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("videoPath", messageList.get(position).getVideoPath());
                // videoDuring holds "mm:ss" or "h:mm:ss", turned into seconds by parseInt; e.g.
                // "01:15" gives 75.
                bundle.putInt("videoTimeLength", parseInt(messageList.get(position).getVideoDuring()));
                bundle.putBoolean("isFromAlbum", true);
                intent.putExtras(bundle);
                startActivity(intent);
                if (mMainActivity != null) {
                    AnimationUtils.animationRunIn(mMainActivity);
                } else {
                    AnimationUtils.animationRunIn(mLiveToShowAblumActivity);
                }
            }
            // A separate if is enough: the browse branch leaves currentMode unchanged, so only one
            // branch runs per tap.
            if (currentMode == EDIT_MODE) {
                if (messageList.get(position).isSelect()) {
                    messageList.get(position).setIsSelect(false);
                    selectNum--;
                } else {
                    messageList.get(position).setIsSelect(true);
                    selectNum++;
                }
                if (mMainActivity != null) {
                    mMainActivity.showEditTitle(selectNum, messageList.get(position).getMessage_type());
                    // When every item is selected the host shows its select-all state; with none
                    // selected its bottom actions are switched off.
                    if (selectNum == messageList.size()) {
                        mMainActivity.showSelectAllState();
                    } else {
                        mMainActivity.exitSelectAllState();
                    }
                    if (selectNum == 0) {
                        mMainActivity.edit_bottom_ui_change(false);
                    } else {
                        mMainActivity.edit_bottom_ui_change(true);
                    }
                } else if (mLiveToShowAblumActivity != null) {
                    mLiveToShowAblumActivity.showEditTitle(selectNum, messageList.get(position).getMessage_type());
                    if (selectNum == messageList.size()) {
                        mLiveToShowAblumActivity.showSelectAllState();
                    } else {
                        mLiveToShowAblumActivity.exitSelectAllState();
                    }
                    if (selectNum == 0) {
                        mLiveToShowAblumActivity.edit_bottom_ui_change(false);
                    } else {
                        mLiveToShowAblumActivity.edit_bottom_ui_change(true);
                    }
                }
                albumListAdapter.Notifydatasetchanged(messageList, headCountList, headList);
            }
        }
    };
    /**
     * Reused by each share call and cleared at its start.
     */
    private ArrayList<String> shareUrlList = new ArrayList<>();

    /**
     * Reused by each delete call and cleared at its start.
     */
    private List<String> deleteUrlList = new ArrayList<>();

    /**
     * Any host other than the two known activity types leaves both references null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i("Album", "video onAttach");
        if (activity instanceof MainActivity) {
            mMainActivity = (MainActivity) activity;
        } else if (activity instanceof LiveToShowAblumActivity) {
            mLiveToShowAblumActivity = (LiveToShowAblumActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("Album", "video onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("Album", "video onCreateView");
        // The inflated view is kept across view recreation, so setup runs once per fragment
        // instance and the scanned lists survive.
        if (view == null) {
            view = inflater.inflate(R.layout.tab_video_fragment, null);
            initView(view);
            initData();
            initEvent();
        }
        // A cached view may still sit in the container of an earlier view; detaching it first
        // avoids the IllegalStateException Android throws when a child that already has a parent
        // is added again.
        ViewGroup vp = (ViewGroup) view.getParent();
        if (vp != null) {
            vp.removeView(view);
        }
        return view;
    }


    private void initEvent() {
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * The adapter is built once with the list fields, which stay empty until the first scan result
     * arrives.
     */
    private void initData() {
        albumListAdapter = new AlbumVideoListAdapter(getActivity(), messageList, headCountList, headList);
        listView.setAdapter(albumListAdapter);
    }

    //初始化
    private void initView(View view) {
        ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_emptydata);
        ll_empty.setVisibility(View.GONE);
        empty_icon = (ImageView) view.findViewById(R.id.empty_icon);
        empty_icon.setImageResource(R.drawable.no_video);
        empty_tip = (TextView) view.findViewById(R.id.empty_tip);
        empty_tip.setText(LanguageUtil.getInstance().getString("save_no_video"));
        loading_icon = (ImageView) view.findViewById(R.id.loading_icon);
        // The cast requires loading_icon to have an AnimationDrawable background; it keeps running
        // until onDestroy stops it.
        animation = (AnimationDrawable) loading_icon.getBackground();
        if (animation != null) {
            if (!animation.isRunning()) {
                animation.start();
            }
        }
        listView = (StickyGridHeadersGridView) view.findViewById(R.id.listView);
        loading_text = (TextView) view.findViewById(R.id.loading_text);
        loading_text.setText(LanguageUtil.getInstance().getString("public_poading"));
    }

    /**
     * Every resume starts a fresh scan, so files added or renamed while away show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("Album", "onResume()");
        startGetLocationVideoThread();
    }

    /**
     * Host buttons change only while this fragment is visible, so a hidden panel leaves the host's
     * edit button alone.
     */
    private void showOrHideEditButton(boolean ifShow) {
        if (isVisible()) {
            if (ifShow) {
                if (mMainActivity != null) {
                    mMainActivity.showEditButton();
                } else if (mLiveToShowAblumActivity != null) {
                    mLiveToShowAblumActivity.showEditButton();
                }
            } else {
                if (mMainActivity != null) {
                    mMainActivity.dissmissEditButton();
                } else if (mLiveToShowAblumActivity != null) {
                    mLiveToShowAblumActivity.dissmissEditButton();
                }
            }
        }
    }

    /**
     * 设置ListView显示与否
     */
    private void setListViewShow(boolean flag) {
        // Either way the loading panel is hidden, since both a finished scan and a delete end the
        // loading state.
        if (flag) {
            listView.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
        } else {
            ll_empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        showLoading(false);
    }

    private void showLoading(boolean ifShow) {
        if (ifShow) {
            ll_loading.setVisibility(View.VISIBLE);
        } else {
            ll_loading.setVisibility(View.GONE);
        }

    }

    /**
     * Clearing the callback as well stops the drawable from referring back to its view.
     */
    private void recycleLoading() {
        if (animation != null) {
            animation.stop();
            animation.setCallback(null);
        }
    }

    /**
     * Collects every selected path and clears all selection and edit flags, but only the first
     * collected path is shared. With nothing selected it returns before any intent is built and
     * leaves currentMode unchanged.
     */
    public void shareVideo() {
        selectNum = 0;
        shareUrlList.clear();
        //分享
        for (int i = 0; i < messageList.size(); i++) {
            messageList.get(i).setIsEdit(false);
            if (messageList.get(i).isSelect()) {
                shareUrlList.add(messageList.get(i).getVideoPath());
                messageList.get(i).setIsSelect(false);
            }
        }
        if (shareUrlList.size() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri;
        File picFile = new File(shareUrlList.get(0));
        // From API 24 a file URI cannot be handed to another app, so a content URI from FileUtils
        // is used; older versions pass the file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileUtils.getVedioContentUri(getContext(), picFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            uri = Uri.fromFile(picFile);
        }
        Log.i("devlog", "分享视频uri：" + uri);
        // Edit mode ends once something is picked for sharing, before the share screen opens.
        currentMode = NONE_MODE;
        albumListAdapter.notifyDataSetChanged();
        intent.setType("video/*");
        // The receiving app gets the video through EXTRA_STREAM, and the read grant lets it open a
        // content URI.
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
        if (mMainActivity != null) {
            AnimationUtils.animationRunIn(mMainActivity);
        } else {
            AnimationUtils.animationRunIn(mLiveToShowAblumActivity);
        }

    }

    @Override
    public void showEditUI() {
        // Enters edit mode with nothing selected, so the count starts at zero to match the cleared
        // flags.
        selectNum = 0;
        currentMode = EDIT_MODE;
        for (int i = 0; i < messageList.size(); i++) {
            messageList.get(i).setIsEdit(true);
            messageList.get(i).setIsSelect(false);
        }
        albumListAdapter.Notifydatasetchanged(messageList, headCountList, headList);
    }

    @Override
    public void cancelEdit() {
        selectNum = 0;
        currentMode = NONE_MODE;
        for (int i = 0; i < messageList.size(); i++) {
            messageList.get(i).setIsSelect(false);
            messageList.get(i).setIsEdit(false);
        }
        // Refreshing through mHandler also rebuilds header counts and reapplies the empty panel
        // and edit button.
        mHandler.sendEmptyMessage(LISTVIEW_REFRESH);
    }

    /**
     * select 为 3 时全选，否则全部取消选择
     */
    @Override
    public void selectAllOrNothingEdit(int select) {
        // select 3 sets every flag and any other value clears every flag; selectNum becomes the
        // full size or 0 only when a host is attached. The 1 passed as type matches the message
        // type given to every scanned video.
        for (int i = 0; i < messageList.size(); i++) {
            if (select == 3) {
                messageList.get(i).setIsSelect(true);
            } else {
                messageList.get(i).setIsSelect(false);
            }
        }
        if (mMainActivity != null) {
            if (select == 3) {
                mMainActivity.edit_bottom_ui_change(true);
                mMainActivity.showEditTitle(messageList.size(), 1);
                selectNum = messageList.size();
            } else {
                mMainActivity.edit_bottom_ui_change(false);
                mMainActivity.showEditTitle(0, 1);
                selectNum = 0;
            }
        } else if (mLiveToShowAblumActivity != null) {
            if (select == 3) {
                mLiveToShowAblumActivity.edit_bottom_ui_change(true);
                mLiveToShowAblumActivity.showEditTitle(messageList.size(), 1);
                selectNum = messageList.size();
            } else {
                mLiveToShowAblumActivity.edit_bottom_ui_change(false);
                mLiveToShowAblumActivity.showEditTitle(0, 1);
                selectNum = 0;
            }
        }
        albumListAdapter.Notifydatasetchanged(messageList, headCountList, headList);
    }

    @Override
    public void deleteEdit() {
        // Removes the selected items from messageList, deletes their files through FileUtils, then
        // rebuilds the headers so days with no items left are dropped.
        selectNum = 0;
        deleteUrlList.clear();
        for (int i = 0; i < messageList.size(); i++) {
            messageList.get(i).setIsEdit(false);
            if (messageList.get(i).isSelect()) {
                Log.i("AlbumVideoFragment", "messageList.get(i).getVideoPath():" + messageList.get(i).getVideoPath());
                deleteUrlList.add(messageList.get(i).getVideoPath());
                messageList.remove(i);
                // After a removal the next item shifts into index i, so i steps back to check it;
                // e.g. with items 0 and 1 both selected, both are removed.
                i--;
            }
        }
        // The entries leave the list whether or not a file delete succeeds; the next scan shows
        // what is really left on disk.
        FileUtils.deletePic(deleteUrlList);
        refreshList();
        currentMode = NONE_MODE;
        // Visibility changes go through runOnUiThread so they run on the UI thread even if
        // deleteEdit is called from another thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messageList.size() > 0) {
                    setListViewShow(true);
                    showOrHideEditButton(true);
                } else {
                    setListViewShow(false);
                    showOrHideEditButton(false);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("Album", "video onHiddenChanged hidden:" + hidden);
        // When shown again, the edit button follows the current list but is left as is in edit
        // mode, and a rescan starts.
        if (!hidden) {
            if (messageList.size() > 0) {
                if (currentMode != EDIT_MODE) {
                    showOrHideEditButton(true);
                }
            } else {
                showOrHideEditButton(false);
            }
            startGetLocationVideoThread();
        }
    }

    private void startGetLocationVideoThread() {
        // interrupt does not stop dataControl, which never checks the interrupt flag, so join
        // blocks the calling thread until the earlier scan returns; only then is the new thread
        // started.
        if (getLocationVideoThread != null) {
            getLocationVideoThread.interrupt();
            try {
                getLocationVideoThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            getLocationVideoThread = null;
        }

        getLocationVideoThread = new GetLocationVideoThread();
        getLocationVideoThread.start();
    }

    private void stopGetLocationVideoThread() {
        // Same wait as above without starting a new scan; used by onDestroy.
        if (getLocationVideoThread != null) {
            getLocationVideoThread.interrupt();
            try {
                getLocationVideoThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            getLocationVideoThread = null;
        }
    }

    /**
     * 从本地SD卡获取文件
     */
    private class GetLocationVideoThread extends Thread {
        /**
         * Runs one scan off the UI thread, since listing folders and reading video lengths can be
         * slow.
         */
        public void run() {
            dataControl();
        }
    }

    /**
     * Shared by every scan thread; only dataControl takes it.
     */
    Object lock = new Object();

    /**
     * This runs on the worker thread and scans into its own lists; the lists that the adapter
     * reads are changed only on the UI thread. The lock keeps two scans from running at the same
     * time.
     */
    private void dataControl() {
        synchronized (lock) {
            final ArrayList<Message> scanList = new ArrayList<Message>();
            final List<String> scanHeadList = new ArrayList<String>();
            getVideoFromSDCard(scanList, scanHeadList);
            // The handler first rebuilds the counts and then notifies again.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    headCountList.clear();
                    // When the path set is unchanged the old Message objects stay, so their
                    // isSelect and isEdit flags survive a rescan during editing, and the new sort
                    // order is not applied.
                    if (!samePaths(messageList, scanList)) {
                        messageList.clear();
                        messageList.addAll(scanList);
                    }
                    headList.clear();
                    headList.addAll(scanHeadList);
                    mHandler.sendEmptyMessage(LISTVIEW_REFRESH);
                    mHandler.sendEmptyMessage(HAVE_NEW_SNAPSHOT);
                }
            });
        }
    }

    /**
     * Compares sizes, then checks each new path against the old ones without regard to order; e.g.
     * [a,b] and [b,a] count as the same.
     */
    private boolean samePaths(List<Message> oldList, List<Message> newList) {
        if (oldList.size() != newList.size()) {
            return false;
        }
        List<String> paths = new ArrayList<String>();
        for (Message m : oldList) {
            paths.add(m.getVideoPath());
        }
        for (Message m : newList) {
            if (!paths.contains(m.getVideoPath())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 返回四位时长字符串 "mmss"
     */
    private String getDuration(String filePath) {
        // Reads the length in milliseconds and truncates to whole seconds as "mmss"; e.g. 75000 ms
        // gives 75 s, 1 minute and 15 seconds, "0115", and 9000 ms gives "0009". From 100 minutes
        // the minute part has three digits, so the result is five characters. Any read or parse
        // failure leaves "0000".
        String recLen = "0000";
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(filePath);
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            int intnalRecord = Integer.parseInt(duration) / 1000;
            if (intnalRecord < 10) {
                recLen = "000" + intnalRecord;
            } else if (intnalRecord >= 10 && intnalRecord < 60) {
                recLen = "00" + intnalRecord;
            } else if (intnalRecord >= 60) {
                int minue = intnalRecord / 60;
                int second = intnalRecord % 60;
                if (minue < 10) {
                    recLen = "0" + minue + "";
                } else {
                    recLen = minue + "";
                }
                if (second < 10) {
                    recLen = recLen + "0" + second;
                } else {
                    recLen = recLen + "" + second;
                }
            }
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                mmr.release();
            } catch (RuntimeException | java.io.IOException ex) {
                // Ignore failures while cleaning up.
            }
        }
        return recLen;
    }

    /**
     * Takes the last two characters as seconds and the rest as minutes; e.g. "2:05:30" gives
     * 2*60+5 = 125 minutes and 30 seconds, 7530 in all, and "01:15" gives 75. Null or fewer than
     * four characters gives 0, and a minute part that is not a number counts as 0 minutes.
     */
    private int parseInt(String time) {
        int recTime = 0;
        if (time != null) {
            if (time.length() >= 4) {
                String temp = time.substring(time.length() - 2, time.length());
                String[] timeArray = time.split(":");
                String mm;
                if (timeArray.length < 3) {
                    mm = timeArray[0];
                } else {
                    mm = String.valueOf(Integer.parseInt(timeArray[0]) * 60 + Integer.parseInt(timeArray[1]));
                }
                int second = 0;
                int minue;
                try {
                    second = Integer.parseInt(temp);
                    minue = Integer.parseInt(mm);
                } catch (NumberFormatException e) {
                    minue = 0;
                }
                recTime = minue * 60 + second;
            }
        }
        return recTime;
    }

    /**
     * 扫描存储卡中视频文件
     */
    private void getVideoFromSDCard(final ArrayList<Message> list, List<String> headlist) {
        // Gathers the entries of both account folders and keeps only files whose name before the
        // first dot is four digits, an underscore and fourteen digits. The four digits are the
        // length as mmss, and the fourteen digits become photoTime, whose first eight form the day
        // header. A file whose length field is 0000 has its length read from the file and is
        // renamed so later scans get it from the name.
        ArrayList<Message> tempMessageList = new ArrayList<Message>();
        String phoneNum = (String) SharedPreferencesUtil.getData(getActivity(), "account", "phone", "");
        String emailNum = (String) SharedPreferencesUtil.getData(getActivity(), "account", "email", "");
        List<File> fileArray = new ArrayList<File>();
        // An empty stored account value skips its folder; when both are set both folders are read
        // into one list.
        if (!TextUtils.isEmpty(phoneNum)) {
            String path = Urls.THUMANAILVIDEOURL + phoneNum;
            File file = new File(path);
            if (file.exists()) {
                File[] files = file.listFiles();
                // listFiles can return null if the path is not a readable directory; such a
                // folder is skipped.
                if (files != null) {
                    fileArray.addAll(Arrays.asList(files));
                }
            }
        }
        if (!TextUtils.isEmpty(emailNum)) {
            String path = Urls.THUMANAILVIDEOURL + emailNum;
            File file = new File(path);
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null) {
                    fileArray.addAll(Arrays.asList(files));
                }
            }
        }
        if (fileArray.size() != 0) {
            for (int i = 0; i < fileArray.size(); i++) {
                File file = fileArray.get(i);
                if (file.isFile()) {
                    if (FileUtils.getVideoFile(file.getName())) {
                        Message message = new Message();
                        message.setVideoPath(file.getPath());
                        message.setPhotoName(file.getName());
                        message.setVideoName(file.getName());
                        String videoName = message.getVideoName();
                        String edtVideoname = videoName.substring(0, videoName.indexOf("."));
                        String sd = "^\\d{4}_\\d{14}$";
                        // Files that do not fit the pattern produce no Message.
                        if (edtVideoname.matches(sd)) {
                            // Splitting the whole name on "_" leaves the extension on the second
                            // part, so only its first fourteen characters are the time, and the
                            // renamed file keeps its extension.
                            String[] videoSplit = message.getVideoName().split("_");
                            String date = videoSplit[1].substring(0, 14);
                            message.setPhotoTime(date);
                            if (videoSplit[0].equals("0000")) {
                                // 时长未知：读取实际时长并重命名文件
                                String tempDuring = getDuration(message.getVideoPath());
                                // All but the last two characters are minutes; e.g. "0115" gives 1
                                // and "12530" gives 125.
                                int recTime = Integer.parseInt(tempDuring.substring(0, tempDuring.length() - 2));
                                if (recTime >= 60) {
                                    // From 60 minutes the length shows as h:mm:ss; e.g. 125
                                    // minutes and 30 seconds gives "2:05:30".
                                    String mmInternal = (recTime / 60) + ":" + ((recTime % 60 < 10) ? ("0" + recTime % 60) : (recTime % 60)) + ":" + tempDuring.substring(tempDuring.length() - 2, tempDuring.length());
                                    message.setVideoDuring(mmInternal);
                                } else {
                                    message.setVideoDuring(tempDuring.substring(0, 2) + ":" + tempDuring.substring(2, 4));
                                }
                                // If reading the length failed it is still "0000", so the name
                                // stays the same and the next scan tries again.
                                String newJpgName = tempDuring + "_" + videoSplit[1];
                                String newPath = message.getVideoPath().replace(message.getVideoName(), newJpgName);
                                AppLogger.i("新地址：" + newPath);
                                File newFile = new File(newPath);
                                file.renameTo(newFile);
                                message.setVideoPath(newPath);
                            } else {
                                // The stored prefix gives the length without opening the file;
                                // e.g. "0115" shows as "01:15" and "9959" as "1:39:59".
                                String temp = videoSplit[0].substring(0, videoSplit[0].length() - 2);
                                String hmsTime;
                                int recTime = Integer.parseInt(temp);
                                if (recTime >= 60) {
                                    hmsTime = (recTime / 60) + ":" + ((recTime % 60 < 10) ? ("0" + recTime % 60) : (recTime % 60)) + ":" + videoSplit[0].substring(videoSplit[0].length() - 2, videoSplit[0].length());
                                    message.setVideoDuring(hmsTime);
                                } else {
                                    hmsTime = videoSplit[0].substring(0, 2);
                                    hmsTime += ":" + videoSplit[0].substring(2, 4);
                                }
                                message.setVideoDuring(hmsTime);
                            }
                            message.setMessage_type(1);
                            tempMessageList.add(message);
                            // Each distinct day is added to the headers once.
                            String time = message.getPhotoTime().substring(0, 8);
                            time = time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8);
                            if (!headlist.contains(time)) {
                                headlist.add(time);
                            }
                        }
                    }
                }
            }

            // The list passed in is a fresh scan list, so it takes the scanned entries; the shared
            // list is replaced on the UI thread when the set of paths changes.
            if (list.size() != tempMessageList.size()) {
                list.clear();
                list.addAll(tempMessageList);
            }

            // Newest first: a larger fourteen-digit time sorts earlier; long is needed because
            // fourteen digits exceed int.
            Collections.sort(list, new Comparator<Message>() {
                @Override
                public int compare(Message lhs, Message rhs) {
                    long lh = Long.parseLong(lhs.getPhotoTime());
                    long rh = Long.parseLong(rhs.getPhotoTime());
                    if (lh < rh) {
                        return 1;
                    } else if (lh == rh) {
                        return 0;
                    } else if (lh > rh) {
                        return -1;
                    }
                    return 0;
                }
            });
            // Headers use the same descending order; eight digits fit in int.
            Collections.sort(headlist, new Comparator<Object>() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    int first = Integer.parseInt(((String) lhs).replace("-", ""));
                    int second = Integer.parseInt(((String) rhs).replace("-", ""));
                    if (first < second) {
                        return 1;
                    } else if (first == second) {
                        return 0;
                    } else if (first > second) {
                        return -1;
                    }
                    return 0;
                }
            });
        } else {
            // With no files at all both lists end empty, so the empty panel is shown.
            list.clear();
            headlist.clear();
        }
    }

    /**
     * For each header, counts the items whose time starts with the header's digits and stores the
     * count under that header's index. A header with no items is removed and i steps back so the
     * next header, now at i, is checked; e.g. headers [d1,d2,d3] with d2 emptied by a delete
     * become [d1,d3] with counts under 0 and 1.
     */
    private void refreshList() {
        int count = 0;
        for (int i = 0; i < headList.size(); i++) {
            for (int k = 0; k < messageList.size(); k++) {
                if (messageList.get(k).getPhotoTime() != null) {
                    if (messageList.get(k).getPhotoTime().substring(0, 8).equals(headList.get(i).replace("-", ""))) {
                        ++count;
                    }
                }
            }
            if (count != 0) {
                headCountList.put(i, count);
                count = 0;
            } else {
                headList.remove(i);
                i--;
            }
        }
        albumListAdapter.Notifydatasetchanged(messageList, headCountList, headList);
    }


    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * creates the fragment. LISTVIEW_REFRESH rebuilds counts and switches between grid and empty
     * panel; HAVE_NEW_SNAPSHOT only asks the adapter to redraw.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case LISTVIEW_REFRESH:
                    refreshList();
                    if (messageList.size() > 0) {
                        setListViewShow(true);
                        if (currentMode != EDIT_MODE) {
                            showOrHideEditButton(true);
                        }
                    } else {
                        setListViewShow(false);
                        showOrHideEditButton(false);
                    }
                    break;
                case HAVE_NEW_SNAPSHOT:
                    albumListAdapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Sets the support Fragment's private mChildFragmentManager field to null through
        // reflection; this depends on that internal field name, and if it is missing or
        // inaccessible the detach fails with a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onPause() {
        // Nothing is stopped here; a running scan continues until onDestroy.
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loading animation and waits for any running scan before the fragment goes
        // away.
        recycleLoading();
        stopGetLocationVideoThread();
    }

    /**
     * Required by MessageEditListener; calling it has no effect on this panel.
     */
    @Override
    public void markReadEdit() {

    }
}
