/*
 * Shows the photo files saved for the logged-in account in a grid grouped under date headers, and
 * lets the host activity drive an edit mode for selecting, sharing and deleting them. onResume and
 * onHiddenChanged start a background thread that scans the account's phone and email folders under
 * the lock object and builds sorted lists. The thread then posts a runnable that swaps those lists
 * into the shown ones, followed by a LISTVIEW_REFRESH message that recounts headers and refreshes
 * the adapter and visibility. messageList, headList, headCountList and picUrlArr are shared
 * between the adapter, the click handler and the edit callbacks, and are changed in place.
 */
package com.pelrora.main_function.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.Toast;

import com.telvilix.camera.R;
import com.pelrora.Config.Urls;
import com.pelrora.adapter.AlbumPhotoListAdapter;
import com.pelrora.bean.Message;
import com.pelrora.interfaces.MessageEditListener;
import com.pelrora.main_function.MainActivity;
import com.pelrora.main_function.live.LiveToShowAblumActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.FileUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.view.ZoomImageView;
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
 * Implements MessageEditListener so the host can call showEditUI, cancelEdit,
 * selectAllOrNothingEdit and deleteEdit; onAttach sets at most one of the two host fields, and
 * each host callback below tries MainActivity first.
 */
public class AlbumPhotoFragment extends Fragment implements MessageEditListener
{
    //宿主activity（主页面或回看实时页面），编辑状态的回调通过它们执行
    private MainActivity mMainActivity;
    private LiveToShowAblumActivity mLiveToShowAblumActivity;

    /**
     * Kept across onCreateView calls so the inflated layout and its adapter are built once and
     * reused.
     */
    private View view;

    private GetLocationPhotoThread getLocationPhotoThread;  //到本地图片文件夹去获取所有图片的线程

    private static final int NONE_MODE = 1;   //普通状态
    private static final int EDIT_MODE = 0;   //编辑状态
    /**
     * The two mode values are only ever compared for equality.
     */
    private int currentMode = NONE_MODE;   //默认为普通状态

    private ArrayList<Message> messageList = new ArrayList<Message>();   //存放图片文件的时间、标题、URL的list
    /**
     * Keys are indices into headList; a value is the number of photos whose time starts with that
     * header's date, written by refreshList and deleteEdit.
     */
    private HashMap<Integer,Integer> headCountList=new HashMap<Integer,Integer>();    //存放头的position和每个位置的头的item个数
    private HashMap<String, List<Message>> dateMsgList = new HashMap<String, List<Message>>();
    /**
     * Each header is the first eight digits of a photo time with dashes inserted, e.g. time
     * "12345678901234" gives "1234-56-78".
     */
    private List<String> headList=new ArrayList<String>();    //存放头的信息
    /**
     * Kept equal to the number of items whose isSelect flag is true; reset to 0 on entering edit
     * mode, cancelling, sharing and deleting.
     */
    private int selectNum = 0; //统计当前选择的个数

    private AlbumPhotoListAdapter albumListAdapter;  //图片页面适配器
    private StickyGridHeadersGridView listView;   //需要展示数据的listView
    private LinearLayout ll_loading;   //装载loading的布局
    private LinearLayout ll_empty;   //装载空图标和空文字的布局
    private TextView empty_tip;   //空图片的提示信息
    private TextView loading_text;   //loading文字
    private ImageView loading_icon;   //loading图标

    /**
     * Background of loading_icon, started in initView and stopped in recycleLoading.
     */
    private AnimationDrawable animation;
    private int messageLength;   //暂停时messageList的长度

    public static final int SET_BITMAP_PICTURE = 1;   //设置图片显示
    /**
     * Handled by mHandler, which expects a bundle with an int "position" into messageList and a
     * Parcelable "bitmap".
     */
    private static final int GET_THUMANAIL = 100;   //获得视频缩略图

    /**
     * Built by getArrayDate in messageList order, so the same index picks the same photo in both.
     */
    private String[] picUrlArr;   //图片路径的数组
    private String picUrl;   //当前账号的图片目录
    private String view_acc;   //当前登录的账号
    /**
     * Sent by the scan after the list-swap runnable so the refresh always sees the swapped lists.
     */
    public static final int LISTVIEW_REFRESH = 101;

    /**
     * Holds one ZoomImageView per path in picUrlArr, rebuilt on each refresh.
     */
    private ArrayList<ZoomImageView> mImageViews = new ArrayList<ZoomImageView>();
    /**
     * Checked once per file by the scan loop; setting it true makes a running scan return before
     * it posts any change to the shown lists.
     */
    private boolean isExit = false;

    public int version;

    /**
     * Gridview每一项的点击事件的实现
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        // The position is used directly as an index into messageList and is passed with picUrlArr,
        // which getArrayDate keeps in the same order.
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Log.i("AlbumPhotoFragment","Item点击事件");
            //如果是普通模式
            if (currentMode == NONE_MODE) {
                // The viewer receives the full path array and the tapped index rather than a
                // single path; isFromLive is false here whichever host is attached.
                Bundle bundle=new Bundle();
                bundle.putInt("position",position);
                bundle.putStringArray("pic",picUrlArr);
                bundle.putString("view_acc",view_acc);
                bundle.putBoolean("isFromLive",false);
                Intent intent=new Intent(getActivity(),PhotoViewerActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                // The transition animation runs on whichever host is attached.
                AnimationUtils.animationRunIn((mMainActivity!=null)?mMainActivity:mLiveToShowAblumActivity);
            }

            //如果是编辑模式
            if (currentMode == EDIT_MODE) {
                // Flipping the flag and moving selectNum by one keeps the counter equal to the
                // number of selected items.
                if (messageList.get(position).isSelect()) {
                    messageList.get(position).setIsSelect(false);
                    selectNum--;

                } else {
                    messageList.get(position).setIsSelect(true);
                    selectNum++;
                }

                if(mMainActivity != null){
                    mMainActivity.showEditTitle(selectNum,messageList.get(position).getMessage_type());
                    // The select-all state is shown only when every item is selected, e.g. with 5
                    // photos the tap that makes selectNum 5.
                    if (selectNum == messageList.size()) {
                        mMainActivity.showSelectAllState();
                    } else {
                        mMainActivity.exitSelectAllState();
                    }

                    // The bottom edit bar is enabled while at least one item is selected.
                    if(selectNum == 0){
                        mMainActivity.edit_bottom_ui_change(false);
                    }else{
                        mMainActivity.edit_bottom_ui_change(true);
                    }
                }else if(mLiveToShowAblumActivity != null){
                    mLiveToShowAblumActivity.showEditTitle(selectNum,messageList.get(position).getMessage_type());
                    if (selectNum == messageList.size()) {
                        mLiveToShowAblumActivity.showSelectAllState();
                    } else {
                        mLiveToShowAblumActivity.exitSelectAllState();
                    }

                    if(selectNum == 0){
                        mLiveToShowAblumActivity.edit_bottom_ui_change(false);
                    }else{
                        mLiveToShowAblumActivity.edit_bottom_ui_change(true);
                    }
                }


                // The adapter is handed the same list objects it already holds, after their flags
                // have changed.
                albumListAdapter.Notifydatasetchanged(messageList,headCountList,headList);

            }
        }
    };

    private ArrayList<String> shareUrlList = new ArrayList<>();   //存放需要分享图片的url list
    private int lastPhotoLenght = 0;   //最近的一次图片list中图片的个数
    /**
     * dataControl holds this lock for a whole scan, so two scan threads never run
     * getPictureFromSDCard at the same time.
     */
    final Object object = new Object();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity); Log.i("Album","photo onAttach");
        //获得主页面或者回看实时的activity
        if(activity instanceof MainActivity){
            mMainActivity = (MainActivity) activity;
        }else if(activity instanceof LiveToShowAblumActivity){
            mLiveToShowAblumActivity = (LiveToShowAblumActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); Log.i("Album","photo onCreate");

        //读取当前登录的账号
        view_acc= (String) SharedPreferencesUtil.getData(getActivity(),"account","account","");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("Album","photo onCreateView");
        // Inflation and setup run only the first time; later calls return the cached view.
        if(view == null){
            view = inflater.inflate(R.layout.tab_photo_fragment, null);
            initView(view);
            initData();
            initEvent();
        }

        // A View can have only one parent, so the cached view is removed from its old container
        // before being returned; otherwise adding it again would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();

        if(parent!=null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("Album","photo onResume");
        // A fresh scan starts on every resume, replacing any scan still running.
        startGetLocationPhotoThread();
    }


    private void initEvent() {
        listView.setOnItemClickListener(onItemClickListener);
    }

    private void initData()
    {
        picUrl=Urls.THUMANAILPHOTOURL+view_acc;

        // The adapter keeps these list instances; later code mutates them in place and calls
        // Notifydatasetchanged rather than passing new lists.
        albumListAdapter = new AlbumPhotoListAdapter(getActivity(), messageList,headCountList,headList);   //初始化adapter
        listView.setAdapter(albumListAdapter);
    }

    private void initView(View view) {
        ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_emptydata);
        // Stays hidden until the first refresh decides between the grid and the empty view.
        ll_empty.setVisibility(View.GONE);

        empty_icon = (ImageView) view.findViewById(R.id.empty_icon);
        empty_icon.setImageResource(R.drawable.no_picture);
        empty_tip = (TextView) view.findViewById(R.id.empty_tip);
        empty_tip.setText(LanguageUtil.getInstance().getString("save_no_photo"));

        loading_icon = (ImageView) view.findViewById(R.id.loading_icon);
        // The icon's background must be an AnimationDrawable or this cast throws.
        animation = (AnimationDrawable) loading_icon.getBackground();
        if(animation != null && !animation.isRunning()){
            animation.start();
        }

        listView = (StickyGridHeadersGridView) view.findViewById(R.id.listView);

        loading_text = (TextView) view.findViewById(R.id.loading_text);
        loading_text.setText(LanguageUtil.getInstance().getString("public_poading"));
    }

    /**
     * 是否显示GridView
     * @param isShow
     */
    private void setListViewShow(boolean isShow) {
        // Either choice also hides the loading layout, so the spinner disappears after the first
        // refresh.
        if (isShow) {
            listView.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
        } else {
            ll_empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        showLoading(false);
    }

    /**
     * 显示是否在加载中
     * @param isShow
     */
    private void showLoading(boolean isShow) {
        if(isShow) {
            ll_loading.setVisibility(View.VISIBLE);
        }else {
            ll_loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEditUI() {
        // Entering edit mode marks every item editable and clears all selections, so the counter
        // starts at zero.
        selectNum = 0;
        currentMode = EDIT_MODE;

        for (int i = 0; i < messageList.size(); i++) {
            messageList.get(i).setIsEdit(true);
            messageList.get(i).setIsSelect(false);
        }
        if (albumListAdapter != null) {
            albumListAdapter.Notifydatasetchanged(messageList,headCountList,headList);
        }
    }

    @Override
    public void cancelEdit() {
        // Leaving edit mode clears both flags on every item so the adapter draws them as normal
        // items.
        selectNum = 0;
        currentMode = NONE_MODE;
        for (int i = 0; i < messageList.size(); i++) {
            messageList.get(i).setIsSelect(false);
            messageList.get(i).setIsEdit(false);
        }
        if (albumListAdapter != null) {
            albumListAdapter.Notifydatasetchanged(messageList,headCountList,headList);
        }
    }

    @Override
    public void selectAllOrNothingEdit(int isAll) {
        // An isAll of 3 selects every item; any other value clears every selection.
        for (int i = 0; i < messageList.size(); i++) {
            if (isAll == 3) // 全选
                messageList.get(i).setIsSelect(true);
            else
                messageList.get(i).setIsSelect(false);
        }
        if(mMainActivity != null){
            if(isAll == 3){
                mMainActivity.edit_bottom_ui_change(true);
                // The title gets the full count with type 0, and selectNum is set to match, so
                // later taps count from there.
                mMainActivity.showEditTitle(messageList.size(),0);
                selectNum = messageList.size();
            }else{
                mMainActivity.edit_bottom_ui_change(false);
                mMainActivity.showEditTitle(0,0);
                selectNum = 0;
            }
        }else if(mLiveToShowAblumActivity != null){
            if(isAll == 3){
                mLiveToShowAblumActivity.edit_bottom_ui_change(true);
                mLiveToShowAblumActivity.showEditTitle(messageList.size(),0);
                selectNum = messageList.size();
            }else{
                mLiveToShowAblumActivity.edit_bottom_ui_change(false);
                mLiveToShowAblumActivity.showEditTitle(0,0);
                selectNum = 0;
            }
        }

        if (albumListAdapter != null) {
            albumListAdapter.Notifydatasetchanged(messageList,headCountList,headList);
        }
    }

    //分享图片
    public void sharePicture() {
        // Collects the paths of the selected items in list order and clears their selection and
        // edit flags before sharing.
        selectNum = 0;   //编辑的选择数置零
        shareUrlList.clear();
        for(int i=0;i<messageList.size();i++){
            messageList.get(i).setIsEdit(false);
            if(messageList.get(i).isSelect()){
                shareUrlList.add(messageList.get(i).getPhotoPath());   //获取到勾选了的图片
                messageList.get(i).setIsSelect(false);
            }
        }

        share(shareUrlList);
    }

    // 分享图片实现方法
    private void share(ArrayList<String> shareUrlList) {
        ArrayList<Uri> imageUris = new ArrayList<>();
        Uri uri;

        for (String item : shareUrlList) {
            File file = new File(item);
            // The first missing file shows a toast and ends the share, so nothing is sent.
            if (!file.exists()) {
                Toast.makeText(getActivity(),"文件不存在 path = " + item,Toast.LENGTH_LONG).show();
                return;
            } else {
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileUtils.getImageContentUri(getContext(),file);
                    Log.i("huangjialin","图片分享的url："+uri);
                } else {
                    uri = Uri.fromFile(file);
                }

                imageUris.add(uri);
            }
        }

        showOrHideEditButton(true);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/*");
        shareIntent.putExtra("Kdescription", getString(com.tutk.IOTC.R.string.app_name));
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        // Lets the receiving app read the content URIs it is given.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(shareIntent);
        AnimationUtils.animationRunIn((mMainActivity!=null)?mMainActivity:mLiveToShowAblumActivity);
    }

    @Override
    public void deleteEdit() {

        Log.i("delete","删除前messageList.size:"+messageList.size());

        selectNum = 0;   //编辑的选择数置零
        List<String> deleteList=new ArrayList<String>();
        // Removing while iterating needs i-- so the item that shifts into slot i is checked, e.g.
        // with A, B, C and A, B selected: A is removed, B moves to 0 and is checked next, then C.
        for (int i = 0; i < messageList.size(); i++) {
            messageList.get(i).setIsEdit(false);
            if (messageList.get(i).isSelect()) {
                deleteList.add(messageList.get(i).getPhotoPath());
                messageList.remove(i);
                i--;
            }
        }

        // The files are deleted after the list has been pruned, using the paths gathered above.
        FileUtils.deletePic(deleteList);
        // 删除后记录的个数已不准，下次扫描要重建列表
        lastPhotoLenght = 0;

        //重新设置图片
        getArrayDate();

        //删除头
        int headNum = 0;
        // Recounts photos per header; a header with no photos is removed and h-- rechecks the
        // header that moved into its slot.
        int headCount=0;
        for(int h=0;h<headList.size();h++){
            for (int i=0;i<messageList.size();i++){
                if(messageList.get(i).getPhotoTime()!=null){  //这样避免messageList中的时间为空 防止崩溃
                    // A header such as "1234-56-78" is compared as "12345678" with the first eight
                    // characters of each photo time.
                    if(messageList.get(i).getPhotoTime().subSequence(0,8).equals(headList.get(h).replace("-",""))){
                        headNum++;
                    }
                }

            }

            if(headNum>0){
                headCount=headNum;
                // Counts are stored under the header's index after any earlier removals in this
                // loop.
                headCountList.put(h,headCount);
                headNum=0;
            }
            else {
                headList.remove(h);
                h--;
            }
        }

        Log.i("delete","删除后messageList.size:"+messageList.size());

        // Deleting also leaves edit mode.
        currentMode = NONE_MODE;

        //刷新
        if(albumListAdapter!=null)
            albumListAdapter.Notifydatasetchanged(messageList,headCountList,headList);

        //在UI线程更新列表和编辑按钮的显示
        getActivity().runOnUiThread(new Runnable() {
            // runOnUiThread runs this at once when already on the UI thread, otherwise posts it
            // there.
            @Override
            public void run() {
                // If nothing is left, the empty view replaces the grid and the edit button is
                // hidden.
                if(messageList.size()>0){
                    setListViewShow(true);
                    showOrHideEditButton(true);
                }
                else {
                    setListViewShow(false);
                    showOrHideEditButton(false);
                }
            }
        });



    }


    //标为已读
    @Override
    public void markReadEdit() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("Albumphoto","onActivityResult");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When shown again, the edit button is updated unless edit mode is active, then a new scan
        // starts.
        super.onHiddenChanged(hidden);     Log.i("Album","photo onHiddenChanged hidden:"+hidden);
        if(!hidden){
            if(messageList.size() > 0){
                if (currentMode != EDIT_MODE)
                    showOrHideEditButton(true);
            }else{
                showOrHideEditButton(false);
            }
            startGetLocationPhotoThread();
        }
    }

    //获取本地媒体文件的方法
    private void getPictureFromSDCard() {
        // The phone and email stored in the "account" preferences each name a folder under
        // THUMANAILPHOTOURL; an empty value skips that folder.
        String phone = (String) SharedPreferencesUtil.getData(getActivity(),"account","phone","");
        String emall = (String) SharedPreferencesUtil.getData(getActivity(),"account","email","");
        // Entries of both folders are merged into one list before filtering.
        List<File> list = new ArrayList<>();
        if(!TextUtils.isEmpty(phone)){
            String file_url = Urls.THUMANAILPHOTOURL+phone;
            File dir = new File(file_url);
            if(dir.exists()){
                // listFiles returns null if the path is not a readable directory; exists alone
                // does not rule that out, so such a folder is skipped.
                File[] files = dir.listFiles();
                if(files != null){
                    list.addAll(Arrays.asList(files));
                }
            }
        }

        // Same handling as the phone folder, for the email folder.
        if(!TextUtils.isEmpty(emall)){
            String file_url = Urls.THUMANAILPHOTOURL+emall;
            File dir = new File(file_url);
            if(dir.exists()){
                File[] files = dir.listFiles();
                if(files != null){
                    list.addAll(Arrays.asList(files));
                }
            }
        }

        // The scan fills its own lists; the lists that the adapter reads are changed only on the UI
        // thread below. With no files the scan lists stay empty, so the shown lists are cleared
        // and the refresh shows the empty view.
        final ArrayList<Message> scanList = new ArrayList<Message>();
        final List<String> scanHeadList = new ArrayList<String>();
        // Counts every entry of both folders, including non-image files and subfolders; this is
        // the number compared with lastPhotoLenght, not the photo count.
        final int fileCount = list.size();
        if(list.size() != 0){
            for (int h=0;h<list.size();h++) {
                File file = list.get(h);
                // On exit the scan returns without posting anything, and lastPhotoLenght is set to
                // 0 so the next scan always rebuilds.
                if(isExit){
                    lastPhotoLenght = 0;
                    return;
                }

                if (file.isFile()) {
                    // Only regular files whose names FileUtils.getImageFile accepts become items.
                    if (FileUtils.getImageFile(file.getName())) {
                        Message message = new Message();
                        message.setPhotoPath(file.getPath());
                        message.setPhotoName(file.getName());
                        // The first 14 characters of the name are the time; a name is kept only
                        // when all of them are digits, e.g. "12345678901234.jpg".
                        String photo_time = message.getPhotoName().substring(0,14);
                        if(photo_time.matches("^[0-9]*$")){
                            message.setPhotoTime(photo_time);
                            message.setMessage_type(0);
                            scanList.add(message);

                            String dateLog = message.getPhotoTime().substring(0,8);
                            dateLog = dateLog.substring(0,4)+"-"+dateLog.substring(4,6)+"-"+dateLog.substring(6,8);
                            // Each date is added once, so headers are unique.
                            if (!scanHeadList.contains(dateLog)) {
                                Log.i("huangJiaLin","图片日期："+dateLog);
                                scanHeadList.add(dateLog);
                            }
                        }
                    }
                }
            }
            //以下是对图片进行排序
            //首先对time内的视频图片进行一次排序
            Comparator comp = new Comparator() {

                // Sorts by numeric time, largest first, e.g. 300 before 200; long is used because
                // 14 digits exceed the int range.
                @Override
                public int compare(Object o1, Object o2) {
                    long time0 = Long.parseLong(((Message) o1).getPhotoTime());
                    long time1 = Long.parseLong(((Message) o2).getPhotoTime());
                    if (time0 < time1) {
                        return 1;
                    } else if (time0 == time1) {
                        return 0;
                    } else if (time0 > time1) {
                        return -1;
                    }
                    return 0;
                }
            };
            Collections.sort(scanList, comp);   //将视频图片按时间顺序排好

            //对头进行排序
            Comparator compHeader = new Comparator() {
                // Eight digits fit in an int; headers are sorted newest first, the same order as
                // the photos.
                @Override
                public int compare(Object o1, Object o2) {

                    int time0 = Integer.parseInt(((String) o1).replace("-",""));
                    int time1 = Integer.parseInt(((String) o2).replace("-",""));
                    if (time0 < time1) {
                        return 1;
                    } else if (time0 == time1) {
                        return 0;
                    } else if (time0 > time1) {
                        return -1;
                    }
                    return 0;
                }
            };
            Collections.sort(scanHeadList, compHeader);   //将所有头按时间顺序排好

        }

        // The shown lists are replaced only when the file count differs from the last rebuild
        // (lastPhotoLenght is set to 0 to force one) or the set of photo paths changed, so a file
        // removed and another added between scans is picked up; otherwise the shown entries keep
        // their select and edit flags. The swap is posted before the refresh, so it runs first.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // samePaths runs only when the counts are equal, because of the short-circuit.
                if(lastPhotoLenght != fileCount || !samePaths(messageList, scanList)){
                    lastPhotoLenght = fileCount;
                    // The shown lists are cleared and refilled in place so the adapter's
                    // references stay valid.
                    headCountList.clear();   //清空头的个数
                    messageList.clear();
                    messageList.addAll(scanList);
                    headList.clear();
                    headList.addAll(scanHeadList);
                    //以下是将图片url赋值入数组
                    getArrayDate();
                }
            }
        });

        // Queued on the same handler after the swap runnable, so the refresh sees the new lists.
        android.os.Message message = mHandler.obtainMessage();
        message.what = LISTVIEW_REFRESH;
        mHandler.sendMessage(message);

    }

    /**
     * Returns true when both lists have the same size and every new path appears among the old
     * ones; order is ignored.
     */
    private boolean samePaths(List<Message> oldList, List<Message> newList) {
        if (oldList.size() != newList.size()) {
            return false;
        }
        List<String> paths = new ArrayList<String>();
        for (Message m : oldList) {
            paths.add(m.getPhotoPath());
        }
        for (Message m : newList) {
            if (!paths.contains(m.getPhotoPath())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Created with no Looper argument, so it runs messages on the Looper of the thread that
     * creates the fragment.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case LISTVIEW_REFRESH:
                    //刷新header。
                    refreshList();

                    // After recounting, shows the grid or the empty view; the edit button is
                    // re-shown only outside edit mode.
                    if(messageList.size()>0){
                        setListViewShow(true);
                        if(currentMode != EDIT_MODE)
                            showOrHideEditButton(true);
                    }
                    else{
                        setListViewShow(false);
                        showOrHideEditButton(false);
                    }


                    // One ZoomImageView is created per path; with a null array the list stays
                    // empty.
                    mImageViews.clear();
                    if(picUrlArr != null){
                        for(int i=0;i<picUrlArr.length;i++){
                            ZoomImageView zoomImageViewTemp = new ZoomImageView(getActivity());
                            mImageViews.add(zoomImageViewTemp);
                        }
                    }


                    break;
                case GET_THUMANAIL:
                    // The bundle's position indexes messageList; the thumbnail is stored on that
                    // item and the adapter is refreshed.
                    Bundle bundle=msg.getData();
                    int t1=bundle.getInt("position");
                    Bitmap bitmapTemp=bundle.getParcelable("bitmap");
                    messageList.get(t1).setVideoCapture(bitmapTemp);   //设置视频缩略图

                    if(albumListAdapter != null){
                        albumListAdapter.Notifydatasetchanged(messageList,headCountList,headList);
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    //将存放图片路径的list转换成数组
    private void getArrayDate(){
        // Copies the paths in messageList order; an empty list gives a zero-length array, not
        // null.
        if(picUrlArr!=null){   //这里的picUrl先清空
            picUrlArr=null;
        }
        String[] picUrlArrEnd;
        picUrlArrEnd=new String[messageList.size()];
        for(int i=0;i<picUrlArrEnd.length;i++){
            picUrlArrEnd[i] = messageList.get(i).getPhotoPath();
        }
        picUrlArr=picUrlArrEnd;
    }

    /**
     * Runs a single scan and then ends.
     */
    private class GetLocationPhotoThread extends Thread {

        @Override
        public void run() {
            dataControl();
        }

    }

    /**
     * Sets isExit so a running scan stops at its next file, then interrupts and joins it on the
     * calling thread before clearing the flag and starting a new scan.
     */
    private void startGetLocationPhotoThread() {
        isExit = true;
        if(getLocationPhotoThread != null){
            getLocationPhotoThread.interrupt();
            try {
                getLocationPhotoThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            getLocationPhotoThread = null;
        }

        isExit = false;
        getLocationPhotoThread = new GetLocationPhotoThread();
        getLocationPhotoThread.start();
    }

    /**
     * Same shutdown as in startGetLocationPhotoThread, without starting a new scan; used from
     * onDestroy.
     */
    private void stopGetLocationPhotoThread(){
        isExit = true;
        if(getLocationPhotoThread != null){
            getLocationPhotoThread.interrupt();
            try {
                getLocationPhotoThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            getLocationPhotoThread = null;
        }
    }

    /**
     * Set elsewhere; handler applies it to an ImageView.
     */
    public Bitmap bitmap;   //共用的bitmap

    /**
     * On SET_BITMAP_PICTURE it sets bitmap on the ImageView passed as msg.obj, and does nothing
     * while bitmap is null.
     */
    private Handler handler=new Handler()    //这个函数负责更新UI
    {
        @Override
        public void handleMessage(android.os.Message msg) {
            if(msg.what==SET_BITMAP_PICTURE)
            {
                if(bitmap!=null){
                    ((ImageView)msg.obj).setImageBitmap(bitmap);
                }
            }
            super.handleMessage(msg);
        }
    };

    private void dataControl()
    {
        // Holding the lock for the whole scan serializes scans from different threads.
        synchronized (object) {
            getPictureFromSDCard();
        }
    }

    /**
     * Acts only while isVisible() is true, so a hidden fragment never changes the host's edit
     * button.
     */
    private void showOrHideEditButton(boolean isShow){
        if(isVisible()){
            if(isShow){
                if(mMainActivity != null){
                    mMainActivity.showEditButton();
                }else if(mLiveToShowAblumActivity != null){
                    mLiveToShowAblumActivity.showEditButton();
                }
            }else{
                if(mMainActivity != null) {
                    mMainActivity.dissmissEditButton();
                }else if(mLiveToShowAblumActivity != null){
                    mLiveToShowAblumActivity.dissmissEditButton();
                }
            }
        }

    }

    /**
     * 重新统计每个头下的图片个数，去掉没有图片的头，并刷新适配器
     */
    private void refreshList() {
        //刷新头
        int Headercount = 0;
        // Example: headers "1234-56-78" and "1234-56-77" with three and one matching photos give
        // {0: 3, 1: 1}; a header with no photos is removed and its index reused.
        for (int h = 0; h < headList.size(); h++) {
            for (int i = 0; i < messageList.size(); i++) {
                if(messageList.get(i).getPhotoTime() != null) {
                    if (messageList.get(i).getPhotoTime().substring(0, 8).equals(headList.get(h).replace("-",""))) {
                        Headercount++;
                    }
                }
            }
            if(Headercount ==0){
                headList.remove(h);
                h--;
            }
            else {
                headCountList.put(h, Headercount);
                Headercount = 0;
            }
        }

        if(albumListAdapter != null){
            albumListAdapter.Notifydatasetchanged(messageList,headCountList,headList);
        }
    }

    /**
     * Clearing the callback stops the drawable from holding a reference to the view after the
     * animation ends.
     */
    private void recycleLoading(){
        if(animation != null){
            animation.stop();
            animation.setCallback(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to set the support Fragment's private mChildFragmentManager to null;
            // a missing field or refused access is rethrown as RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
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
        super.onPause();
        messageLength = messageList.size();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the loading animation, stops and joins the scan thread, then drops pending
        // messages and callbacks queued on handler.
        recycleLoading();
        stopGetLocationPhotoThread();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Set in initView to the empty-state icon.
     */
    private ImageView empty_icon;

}
