/*
 * Hosts the album screen: a header that switches between two child fragments, photos and videos,
 * in one container, and an edit mode for selecting, sharing and deleting their items. Header taps
 * arrive in onClick, which updates the mode state here and then forwards the action to whichever
 * child selectFragment names. Each child is created on first use and then kept, and every switch
 * hides both children before showing one. Edit mode swaps the header and the host's bottom bar for
 * a select-all row and a bottom share/delete bar, and leaving it reverses each change. The host
 * must be MainActivity, because entering and leaving edit mode call its bottom-bar methods.
 */
package com.pelrora.main_function.media;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.UIUtils;

import java.util.List;

public class AlbumFragment extends Fragment implements OnClickListener {

    /**
     * Inflated once and then reused by every later onCreateView call, so widget references,
     * listeners and child fragments outlive view recreation.
     */
    private View view;
    private IWXAPI api;
    private MainActivity mMainActivity;
    private RelativeLayout album_title_rel, album_edit_bottom_rel;
    private LinearLayout album_middle_Lin_tittle;
    private TextView album_edit_cancel, album_tittle_name, album_photo, album_video, album_edit_selectall;
    private ImageView album_iv_right, album_iv_share, album_iv_delete;

    private AlbumPhotoFragment albumPhotoFragment;
    private AlbumVideoFragment albumVideoFragment;
    private FragmentManager fragmentManager;
    private FrameLayout content;

    /**
     * The share and cancel actions in onClick reset this to 4, so the next select-all tap after
     * them selects everything again.
     */
    private int selectType = 4;//3：反选，4：全选
    /**
     * Changed only by the photo and video header taps, together with currentPosition, so both
     * fields always hold the same value.
     */
    private int selectFragment = PHOTO_FRAGMENT;//0: albumPhotoFragment  1：albumVideoFramemt
    private int currentPosition = PHOTO_FRAGMENT;

    public static final int PHOTO_FRAGMENT = 0;
    public static final int VIDEO_FRAGMENT = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any host other than MainActivity fails this cast, and the catch rethrows it with a
            // message naming the host activity.
            mMainActivity = (MainActivity) activity;
            // Builds the SDK handle bound to the host activity with the given app id string and
            // the flag passed as true.
            api = WXAPIFactory.createWXAPI(mMainActivity, "YOUR_WECHAT_APP_ID", true);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DeviceController callback interface.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only on the first call keeps the existing view, its listeners and its child
        // fragments for every later call.
        if (view == null) {
            view = inflater.inflate(R.layout.tab_album_fragment, null);
            initView(view);
            initData();
            initEvent();
        }
        // A cached view may still sit in the previous container, and Android throws when a view
        // that has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initEvent() {
        album_edit_cancel.setOnClickListener(this);
        album_photo.setOnClickListener(this);
        album_video.setOnClickListener(this);
        album_edit_selectall.setOnClickListener(this);
        album_iv_right.setOnClickListener(this);
        album_iv_share.setOnClickListener(this);
        album_iv_delete.setOnClickListener(this);
    }

    private void initData() {

        // The child manager ties both child fragments to this fragment, and it must be set before
        // showAlbumPhotoFragment begins a transaction on it.
        fragmentManager = this.getChildFragmentManager();
        showAlbumPhotoFragment();
    }

    private void initView(View view) {
        content = (FrameLayout) view.findViewById(android.support.design.R.id.content);
        album_title_rel = (RelativeLayout) view.findViewById(R.id.album_title_rel);
        album_title_rel.setVisibility(View.VISIBLE);
        album_edit_cancel = (TextView) view.findViewById(R.id.album_edit_cancel);
        album_edit_selectall = (TextView) view.findViewById(R.id.album_edit_selectall);
        album_tittle_name = (TextView) view.findViewById(R.id.album_tittle_name);
        album_tittle_name.setSelected(true);

        album_iv_right = (ImageView) view.findViewById(R.id.album_iv_right);
        album_iv_right.setImageResource(R.drawable.edit_btn_selector);
        album_iv_right.setVisibility(View.VISIBLE);

        album_middle_Lin_tittle = (LinearLayout) view.findViewById(R.id.album_middle_Lin_tittle);
        album_photo = (TextView) view.findViewById(R.id.album_photo);
        album_video = (TextView) view.findViewById(R.id.album_video);
        album_photo.setText(LanguageUtil.getInstance().getString("public_photo"));
        album_video.setText(LanguageUtil.getInstance().getString("public_video"));
        album_edit_cancel.setText(LanguageUtil.getInstance().getString("public_cancel"));
        album_tittle_name.setText(LanguageUtil.getInstance().getString("select"));
        album_edit_selectall.setText(LanguageUtil.getInstance().getString("public_select_all"));
        album_edit_bottom_rel = (RelativeLayout) view.findViewById(R.id.album_edit_bottom_rel);

        album_iv_share = (ImageView) view.findViewById(R.id.album_iv_share);
        album_iv_share.setEnabled(false);
        album_iv_delete = (ImageView) view.findViewById(R.id.album_iv_delete);
        album_iv_delete.setEnabled(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_photo:
                // Tapping the tab that is already active does nothing, so no redundant transaction
                // is committed.
                if (selectFragment != PHOTO_FRAGMENT) {
                    selectFragment = PHOTO_FRAGMENT;
                    showAlbumPhotoFragment();
                    currentPosition = PHOTO_FRAGMENT;
                }
                break;
            case R.id.album_video:
                if (selectFragment != VIDEO_FRAGMENT) {
                    selectFragment = VIDEO_FRAGMENT;
                    showAlbumVideoFragment();
                    currentPosition = VIDEO_FRAGMENT;
                }
                break;


            case R.id.album_edit_selectall:

                // The flag flips first and the new value is passed on: from 4 the label becomes
                // unselect-all and the child receives 3, and from 3 the label reverts and the
                // child receives 4.
                if (selectType == 4) {
                    showSelectAllState();
                } else {
                    exitSelectAllState();
                }

                // Only the child named by selectFragment is told, and a child that has not been
                // created yet is skipped.
                if (albumPhotoFragment != null && selectFragment == PHOTO_FRAGMENT) {
                    albumPhotoFragment.selectAllOrNothingEdit(this.selectType);
                } else if (albumVideoFragment != null && selectFragment == VIDEO_FRAGMENT) {
                    albumVideoFragment.selectAllOrNothingEdit(this.selectType);
                }

                break;

            case R.id.album_iv_right: //编辑

                // For videos the share icon is removed and delete gets new wrap-content params
                // centred horizontally, which replace any rules it had before.
                showEditUI();//编辑界面
                if (albumPhotoFragment != null && selectFragment == PHOTO_FRAGMENT) {
                    album_iv_share.setVisibility(View.VISIBLE);
                    albumPhotoFragment.showEditUI();
                }
                if (albumVideoFragment != null && selectFragment == VIDEO_FRAGMENT) {
                    album_iv_share.setVisibility(View.GONE);
                    album_iv_share.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    album_iv_delete.setLayoutParams(params);
                    albumVideoFragment.showEditUI();
                }
                break;

            case R.id.album_iv_delete:

                showDeleteDialog();

                break;
            case R.id.album_iv_share:
                // This switch uses currentPosition, and each branch ends edit mode on the active
                // child and resets the select-all toggle to 4.
                dissmissEditUI();
                switch (currentPosition) {
                    case PHOTO_FRAGMENT://图片

                        if (albumPhotoFragment != null) {
                            albumPhotoFragment.sharePicture();
                        }
                        edit_cancel();
                        selectType = 4;
                        break;
                    case VIDEO_FRAGMENT://视频

                        if (albumVideoFragment != null) {
                            albumVideoFragment.shareVideo();
                        }
                        edit_cancel();
                        selectType = 4;
                        break;
                    default:
                        edit_cancel();
                        selectType = 4;
                        break;
                }
                break;

            case R.id.album_edit_cancel:
                edit_cancel();
                // Resetting to 4 makes the next select-all tap select everything rather than
                // clear.
                selectType = 4;
                break;

            default:
                break;
        }
    }

    /**
     * Leaves edit mode in the header and tells only the active child to cancel. Callers reset
     * selectType themselves.
     */
    private void edit_cancel() {
        dissmissEditUI();

        if (albumPhotoFragment != null && selectFragment == PHOTO_FRAGMENT) {
            albumPhotoFragment.cancelEdit();
        }
        if (albumVideoFragment != null && selectFragment == VIDEO_FRAGMENT) {
            albumVideoFragment.cancelEdit();
        }
    }

    private void showDeleteDialog() {
        // The video wording is used whenever selectFragment is not PHOTO_FRAGMENT.
        String message = selectFragment == PHOTO_FRAGMENT ? LanguageUtil.getInstance().getString("delete_selected_photos") : LanguageUtil.getInstance().getString("delete_selected_videos");
        DialogUtils.creatDialog_twoButton(mMainActivity, "", message,
                LanguageUtil.getInstance().getString("public_cancel"), LanguageUtil.getInstance().getString("public_OK"),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On confirm the edit header is dismissed and the dialog closed before
                        // deleteEdit runs on the active child.
                        dissmissEditUI();
                        DialogUtils.stopDialog_twoButton();

                        if (albumPhotoFragment != null && selectFragment == PHOTO_FRAGMENT) {
                            albumPhotoFragment.deleteEdit();
                        }
                        if (albumVideoFragment != null && selectFragment == VIDEO_FRAGMENT) {
                            albumVideoFragment.deleteEdit();
                        }
                    }
                });
    }

    /**
     * 通过获取WXEntryActivity的类名来判断是否安装了微信
     */
    private String getWXinSendClassName() {
        // Queries every activity that accepts ACTION_SEND with any MIME type and returns the class
        // name of the first one containing the given package string. It returns null when none
        // match or the list is empty.
        String resultName = null;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        PackageManager pManager = mMainActivity.getPackageManager();
        List<ResolveInfo> appList = pManager.queryIntentActivities(intent, 0);
        for (ResolveInfo ri : appList) {
            String className = ri.activityInfo.name;
            if (className.contains("com.tencent.mm")) {//判断是否存在com.tencent.mm字符，如果存在，则说明已经安装微信
                resultName = className;
                break;
            }
        }
        return resultName;
    }

    /**
     * Sets the label to unselect-all and selectType to 3, so the next select-all tap in onClick
     * reverts the label and sends 4.
     */
    public void showSelectAllState() {
        album_edit_selectall.setText(LanguageUtil.getInstance().getString("public_unselect_all"));
        UIUtils.setTestSize(album_edit_selectall);
        selectType = 3;
    }

    /**
     * Inverse of showSelectAllState: the label goes back to select-all and selectType to 4.
     */
    public void exitSelectAllState() {
        album_edit_selectall.setText(LanguageUtil.getInstance().getString("public_select_all"));
        UIUtils.setTestSize(album_edit_selectall);
        selectType = 4;
    }

    /**
     * album_iv_right 的更换
     * 设置为"编辑"
     */
    public void showEditButton() {
        album_iv_right.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏  album_iv_right "编辑"
     */
    public void dissmissEditButton() {
        // INVISIBLE rather than GONE keeps the icon's space, so the header layout does not shift.
        album_iv_right.setVisibility(View.INVISIBLE);
    }

    /**
     * 退出编辑模式
     */
    private void dissmissEditUI() {
        // Restores the default select-all label and the prompt title, so a new edit session starts
        // from the unselected wording.
        album_edit_selectall.setText(LanguageUtil.getInstance().getString("public_select_all"));
        UIUtils.setTestSize(album_edit_selectall);
        album_tittle_name.setText(LanguageUtil.getInstance().getString("select"));

        // Passing false disables and greys both bottom icons, so nothing can be shared or deleted
        // until edit_bottom_ui_change(true) is called.
        edit_bottom_ui_change(false);//重置底色
        //底部功能按钮显示
        mMainActivity.showBottomFunction();
        //中间标题显示
        album_middle_Lin_tittle.setVisibility(View.VISIBLE);
        album_iv_right.setVisibility(View.VISIBLE);
        //"取消"
        album_edit_cancel.setVisibility(View.INVISIBLE);
        //"全选"
        album_edit_selectall.setVisibility(View.GONE);
        // Every view shown by showEditUI is hidden again here, so the two methods must be changed
        // together, view by view.
        album_tittle_name.setVisibility(View.GONE);
        album_edit_bottom_rel.setVisibility(View.GONE);
    }

    /**
     * 显示编辑界面
     */
    private void showEditUI() {
        //底部功能按钮隐藏
        mMainActivity.cancelBottomFunction();
        //中间标题隐藏
        album_middle_Lin_tittle.setVisibility(View.GONE);
        // GONE frees the header space that the edit widgets shown below then use.
        album_iv_right.setVisibility(View.GONE);
        //"取消"
        album_edit_cancel.setVisibility(View.VISIBLE);
        //"全选"
        album_edit_selectall.setVisibility(View.VISIBLE);
        album_tittle_name.setVisibility(View.VISIBLE);
        album_edit_bottom_rel.setVisibility(View.VISIBLE);

    }

    /**
     * 设置title选中的数量
     *
     * @param num
     */
    public void showEditTitle(int num, int selectFragment) {

        // With num 0 the prompt comes back. With num 3 on the photo tab the title becomes the
        // public_selected text, then 3, then the few_photos text, with no spaces added. A
        // selectFragment other than 0 or 1 leaves the suffix empty, and the parameter shadows the
        // field of the same name.
        if (num == 0) {
            album_tittle_name.setText(LanguageUtil.getInstance().getString("select"));
        } else {
            String selected = "";
            selected = LanguageUtil.getInstance().getString("public_selected");
            String few = "";
            if (selectFragment == PHOTO_FRAGMENT) {
                few = LanguageUtil.getInstance().getString("few_photos");
            }
            if (selectFragment == VIDEO_FRAGMENT) {
                few = LanguageUtil.getInstance().getString("few_videos");
            }
            album_tittle_name.setText(selected + num + few);
        }
    }

    //底部图片颜色变化
    public void edit_bottom_ui_change(boolean selected) {
        // true enables share and delete and loads the green icons; false disables both and loads
        // the grey ones.
        if (selected) {
            album_iv_delete.setEnabled(true);
            album_iv_share.setEnabled(true);
            album_iv_delete.setImageResource(R.drawable.edit_delete_green);
            album_iv_share.setImageResource(R.drawable.share_green_icon);
        } else {
            album_iv_delete.setEnabled(false);
            album_iv_share.setEnabled(false);
            album_iv_delete.setImageResource(R.drawable.edit_delete_gray);
            album_iv_share.setImageResource(R.drawable.share_gray);
        }
    }

    private void showAlbumPhotoFragment() {
        // Highlights the photo tab and dims the video tab before the child switch.
        album_photo.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        album_video.setTextColor(getResources().getColor(R.color.tab_album_title_unselect_function_text_color));
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Both children are hidden first, so after the commit only the requested one is visible.
        hideFragments(transaction);
        // Created and added with a tag on first use; after that the same instance is only shown,
        // which keeps its state.
        if (albumPhotoFragment == null) {
            albumPhotoFragment = new AlbumPhotoFragment();
            transaction.add(android.support.design.R.id.content, albumPhotoFragment, "albumPhotoFragment");
        } else {
            transaction.show(albumPhotoFragment);
        }
        // commit schedules the transaction rather than running it at once, and it throws if called
        // after the host has saved its state.
        transaction.commit();
    }

    private void showAlbumVideoFragment() {
        album_video.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        album_photo.setTextColor(getResources().getColor(R.color.tab_album_title_unselect_function_text_color));
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if (albumVideoFragment == null) {
            albumVideoFragment = new AlbumVideoFragment();
            // Unlike the photo child, this one is added without a tag.
            transaction.add(android.support.design.R.id.content, albumVideoFragment);
        } else {
            transaction.show(albumVideoFragment);
        }
        transaction.commit();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides only children that already exist, since a null child has nothing to hide.
     */
    private void hideFragments(FragmentTransaction transaction) {

        if (albumPhotoFragment != null) {
            transaction.hide(albumPhotoFragment);
        }
        if (albumVideoFragment != null) {
            transaction.hide(albumVideoFragment);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Any hide or show of this fragment ends edit mode first, then passes the same flag to the
        // active child only.
        edit_cancel();

        if (selectFragment == PHOTO_FRAGMENT) {
            if (albumPhotoFragment != null) {
                albumPhotoFragment.onHiddenChanged(hidden);
            }
        } else {
            if (albumVideoFragment != null) {
                albumVideoFragment.onHiddenChanged(hidden);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
