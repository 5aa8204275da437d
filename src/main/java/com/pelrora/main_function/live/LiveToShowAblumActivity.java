/*
 * Hosts an album screen that switches between a photo fragment and a video fragment inside
 * fl_content, and runs one shared edit mode over whichever is shown. The intent's "type" extra
 * picks the first fragment. Each tab click shows one fragment, hides the other and points
 * messageEditListener at it, so cancel, delete and edit start reach the visible fragment.
 * selectFragment and currentPosition record which fragment is shown, and selectType tracks the
 * select-all toggle. The header and bottom bar switch between browse and edit layouts through
 * showEditUI and dissmissEditUI, and the back icon and back key both leave through goBack.
 */
package com.pelrora.main_function.live;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.interfaces.MessageEditListener;
import com.pelrora.main_function.BaseFragmentActivity;
import com.pelrora.main_function.media.AlbumPhotoFragment;
import com.pelrora.main_function.media.AlbumVideoFragment;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.UIUtils;

public class LiveToShowAblumActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final int EDIT_MODE = 0;
    private static final int NONE_MODE = 1;
    /**
     * PHOTO_FRAGMENT and VIDEO_FRAGMENT are the values stored in selectFragment; SELECTALL and
     * SELECTNOTHING are the values stored in selectType and passed to the fragments'
     * selectAllOrNothingEdit.
     */
    public static final int PHOTO_FRAGMENT = 5;
    public static final int SELECTALL = 3;
    public static final int SELECTNOTHING = 4;
    public static final int VIDEO_FRAGMENT = 6;
    private RelativeLayout album_edit_bottom_rel;
    private TextView album_edit_cancel;
    private TextView album_edit_selectall;
    private ImageView album_iv_delete;
    private ImageView album_iv_left;
    private ImageView album_iv_right;
    private ImageView album_iv_share;
    private LinearLayout album_middle_Lin_tittle;
    private TextView album_photo;
    private RelativeLayout album_title_rel;
    private TextView album_tittle_name;
    private TextView album_video;
    private FrameLayout fl_content;
    private FragmentManager fm;
    /**
     * Always the fragment most recently shown, so edit actions go to the visible tab; it stays
     * null until a fragment is shown.
     */
    private MessageEditListener messageEditListener;
    private AlbumPhotoFragment photoFragment;
    private int type;
    private AlbumVideoFragment videoFragment;
    private String view_acc;
    private int currentMode = NONE_MODE;
    private int selectType = SELECTNOTHING;
    /**
     * currentPosition (0 photo, 1 video) chooses the share action, while selectFragment chooses
     * the select-all, edit and delete targets; both stay -1 until a fragment is shown.
     */
    private int currentPosition = -1;
    private int selectFragment = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_to_show_ablum);
        initView();
        initData();
        initEvent();
    }

    public void registerMessageEditListener(MessageEditListener l) {
        this.messageEditListener = l;
    }

    private void initView() {
        this.fl_content = (FrameLayout) findViewById(R.id.fl_content);
        this.album_title_rel = (RelativeLayout) findViewById(R.id.album_title_rel);
        // Visibility values used in this class are the Android constants: 0 visible, 4 invisible
        // (still takes space), 8 gone.
        this.album_title_rel.setVisibility(0);
        this.album_edit_cancel = (TextView) findViewById(R.id.album_edit_cancel);
        this.album_edit_selectall = (TextView) findViewById(R.id.album_edit_selectall);
        this.album_tittle_name = (TextView) findViewById(R.id.album_tittle_name);
        this.album_iv_right = (ImageView) findViewById(R.id.album_iv_right);
        this.album_iv_right.setVisibility(0);
        this.album_iv_right.setImageResource(R.drawable.edit_btn_selector);
        this.album_iv_left = (ImageView) findViewById(R.id.album_iv_left);
        this.album_iv_left.setVisibility(0);
        this.album_iv_left.setImageResource(R.drawable.return_btn_selector);
        this.album_middle_Lin_tittle = (LinearLayout) findViewById(R.id.album_middle_Lin_tittle);
        this.album_photo = (TextView) findViewById(R.id.album_photo);
        this.album_video = (TextView) findViewById(R.id.album_video);
        this.album_photo.setText(LanguageUtil.getInstance().getString("public_photo"));
        this.album_video.setText(LanguageUtil.getInstance().getString("public_video"));
        this.album_edit_cancel.setText(LanguageUtil.getInstance().getString("public_cancel"));
        this.album_tittle_name.setText(LanguageUtil.getInstance().getString("select"));
        this.album_edit_selectall.setText(LanguageUtil.getInstance().getString("public_select_all"));
        this.album_edit_bottom_rel = (RelativeLayout) findViewById(R.id.album_edit_bottom_rel);
        this.album_iv_share = (ImageView) findViewById(R.id.album_iv_share);
        this.album_iv_delete = (ImageView) findViewById(R.id.album_iv_delete);
    }

    private void initData() {
        // Stream 3 is AudioManager.STREAM_MUSIC, so the hardware volume keys control media volume
        // on this screen.
        setVolumeControlStream(3);
        // getExtras() must not be null. A missing "type" key reads as 0 and opens photos, and any
        // value other than 0 or 1 leaves the content area empty.
        this.type = getIntent().getExtras().getInt("type");
        this.fm = getSupportFragmentManager();
        if (this.type == 0) {
            showPhotoFragment();
        } else if (this.type == 1) {
            showVideoFragment();
        }
    }

    private void initEvent() {
        this.album_photo.setOnClickListener(this);
        this.album_video.setOnClickListener(this);
        this.album_iv_share.setOnClickListener(this);
        this.album_iv_delete.setOnClickListener(this);
        this.album_iv_right.setOnClickListener(this);
        this.album_iv_left.setOnClickListener(this);
        this.album_edit_cancel.setOnClickListener(this);
        this.album_edit_selectall.setOnClickListener(this);
    }

    /**
     * The fragment is created and added with tag "photo" only once; later calls just show it. The
     * other fragment is hidden only if it already exists, and the listener and position fields are
     * moved to photos after the commit is queued.
     */
    private void showPhotoFragment() {
        this.album_photo.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        this.album_video.setTextColor(getResources().getColor(R.color.tab_album_title_unselect_function_text_color));
        FragmentTransaction fragmentTransaction = this.fm.beginTransaction();
        if (this.photoFragment == null) {
            this.photoFragment = new AlbumPhotoFragment();
            fragmentTransaction.add(R.id.fl_content, this.photoFragment, "photo");
        } else {
            fragmentTransaction.show(this.photoFragment);
        }
        if (this.videoFragment != null) {
            fragmentTransaction.hide(this.videoFragment);
        }
        fragmentTransaction.commit();
        registerMessageEditListener(this.photoFragment);
        this.currentPosition = 0;
        this.selectFragment = PHOTO_FRAGMENT;
    }

    /**
     * Mirrors showPhotoFragment for videos: it adds the fragment with tag "video" the first time,
     * shows it afterwards, hides the photo fragment if one exists, and moves the listener and
     * position fields to videos.
     */
    private void showVideoFragment() {
        this.album_video.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        this.album_photo.setTextColor(getResources().getColor(R.color.tab_album_title_unselect_function_text_color));
        FragmentTransaction fragmentTransaction = this.fm.beginTransaction();
        if (this.videoFragment == null) {
            this.videoFragment = new AlbumVideoFragment();
            fragmentTransaction.add(R.id.fl_content, this.videoFragment, "video");
        } else {
            fragmentTransaction.show(this.videoFragment);
        }
        if (this.photoFragment != null) {
            fragmentTransaction.hide(this.photoFragment);
        }
        fragmentTransaction.commit();
        registerMessageEditListener(this.videoFragment);
        this.currentPosition = 1;
        this.selectFragment = VIDEO_FRAGMENT;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.album_edit_cancel:
                dissmissEditUI();
                if (this.messageEditListener != null) {
                    this.messageEditListener.cancelEdit();
                    return;
                }
                return;
            case R.id.album_edit_selectall:
                // Toggles the state before forwarding, so the fragment gets the new value. For
                // example, from SELECTNOTHING (4) the label changes to unselect-all and 3
                // (SELECTALL) is sent to the visible fragment.
                if (this.selectType == SELECTNOTHING) {
                    showSelectAllState();
                } else {
                    exitSelectAllState();
                }
                if (this.photoFragment != null && this.selectFragment == PHOTO_FRAGMENT) {
                    this.photoFragment.selectAllOrNothingEdit(this.selectType);
                    return;
                } else if (this.videoFragment != null && this.selectFragment == VIDEO_FRAGMENT) {
                    this.videoFragment.selectAllOrNothingEdit(this.selectType);
                    return;
                } else {
                    return;
                }
            case R.id.album_iv_delete:
                showDeleteDialog();
                return;
            case R.id.album_iv_left:
                goBack();
                return;
            case R.id.album_iv_right:
                showEditUI();
                if (this.messageEditListener != null) {
                    this.messageEditListener.showEditUI();
                    return;
                }
                return;
            case R.id.album_iv_share:
                // Edit mode is closed before sharing, and the share action goes to the fragment
                // chosen by currentPosition; with position -1 nothing is shared.
                dissmissEditUI();
                switch (this.currentPosition) {
                    case 0:
                        if (this.photoFragment != null) {
                            this.photoFragment.sharePicture();
                            return;
                        }
                        return;
                    case 1:
                        if (this.videoFragment != null) {
                            this.videoFragment.shareVideo();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            case R.id.album_photo:
                showPhotoFragment();
                return;
            case R.id.album_video:
                showVideoFragment();
                return;
            default:
                return;
        }
    }

    private void showDeleteDialog() {
        String message;
        // Any selectFragment other than PHOTO_FRAGMENT, including the initial -1, gets the video
        // wording.
        if (this.selectFragment == PHOTO_FRAGMENT) {
            message = LanguageUtil.getInstance().getString("delete_selected_photos");
        } else {
            message = LanguageUtil.getInstance().getString("delete_selected_videos");
        }
        DialogUtils.creatDialog_twoButton(this, "", message, LanguageUtil.getInstance().getString("public_cancel"), LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.stopDialog_twoButton();
            }
        }, new View.OnClickListener() {
            // On OK, edit mode is closed and the dialog dismissed before the listener deletes;
            // cancel only dismisses the dialog.
            @Override
            public void onClick(View v) {
                LiveToShowAblumActivity.this.dissmissEditUI();
                DialogUtils.stopDialog_twoButton();
                if (LiveToShowAblumActivity.this.messageEditListener != null) {
                    LiveToShowAblumActivity.this.messageEditListener.deleteEdit();
                }
            }
        });
    }

    /**
     * Queries activities that accept ACTION_SEND with any MIME type and returns the first class
     * name containing the given package prefix, or null if none matches.
     */
    private String getWXinSendClassName() {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("*/*");
        for (ResolveInfo resInfo : getPackageManager().queryIntentActivities(intent, 0)) {
            if (resInfo.activityInfo.name.contains("com.tencent.mm")) {
                return resInfo.activityInfo.name;
            }
        }
        return null;
    }

    public void showSelectAllState() {
        this.album_edit_selectall.setText(LanguageUtil.getInstance().getString("public_unselect_all"));
        UIUtils.setTestSize(this.album_edit_selectall);
        this.selectType = SELECTALL;
    }

    public void exitSelectAllState() {
        this.album_edit_selectall.setText(LanguageUtil.getInstance().getString("public_select_all"));
        UIUtils.setTestSize(this.album_edit_selectall);
        this.selectType = SELECTNOTHING;
    }

    /**
     * Restores the browse layout and resets selectType to SELECTNOTHING, so the next select-all
     * click selects everything. It also disables share and delete and gives them gray icons.
     */
    public void dissmissEditUI() {
        this.album_edit_selectall.setText(LanguageUtil.getInstance().getString("public_select_all"));
        UIUtils.setTestSize(this.album_edit_selectall);
        this.album_tittle_name.setText(LanguageUtil.getInstance().getString("select"));
        this.selectType = SELECTNOTHING;
        edit_bottom_ui_change(false);
        this.album_middle_Lin_tittle.setVisibility(0);
        this.album_iv_right.setVisibility(0);
        this.album_iv_left.setVisibility(0);
        this.album_edit_cancel.setVisibility(4);
        this.album_edit_selectall.setVisibility(8);
        this.album_tittle_name.setVisibility(8);
        this.album_edit_bottom_rel.setVisibility(8);
    }

    public void showEditUI() {
        this.album_middle_Lin_tittle.setVisibility(8);
        this.album_iv_right.setVisibility(8);
        this.album_iv_left.setVisibility(8);
        this.album_edit_cancel.setVisibility(0);
        this.album_edit_selectall.setVisibility(0);
        this.album_tittle_name.setVisibility(0);
        this.album_tittle_name.setSelected(true);
        this.album_edit_bottom_rel.setVisibility(0);
        // Only the fragment matching selectFragment enters edit mode. In video mode the share icon
        // is removed and delete is centred by giving it new wrap_content layout params with rule
        // 14 (CENTER_HORIZONTAL).
        if (this.photoFragment != null && this.selectFragment == PHOTO_FRAGMENT) {
            this.album_iv_share.setVisibility(0);
            this.photoFragment.showEditUI();
        }
        if (this.videoFragment != null && this.selectFragment == VIDEO_FRAGMENT) {
            this.album_iv_share.setVisibility(8);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
            lp.addRule(14);
            this.album_iv_delete.setLayoutParams(lp);
            this.videoFragment.showEditUI();
        }
    }

    /**
     * A count of 0 restores the plain "select" title. Otherwise the title is prefix + count +
     * suffix; for example 3 with position 0 gives the selected-prefix string, then "3", then the
     * few_photos text. A position other than 0 or 1 leaves the suffix empty.
     */
    public void showEditTitle(int picture_num, int fragmentPosition) {
        if (picture_num == 0) {
            this.album_tittle_name.setText(LanguageUtil.getInstance().getString("select"));
            return;
        }
        String title = "";
        if (fragmentPosition == 0) {
            title = LanguageUtil.getInstance().getString("few_photos");
        }
        if (fragmentPosition == 1) {
            title = LanguageUtil.getInstance().getString("few_videos");
        }
        this.album_tittle_name.setText(LanguageUtil.getInstance().getString("public_selected") + picture_num + title);
    }

    /**
     * true enables share and delete with green icons; false disables both with gray icons.
     */
    public void edit_bottom_ui_change(boolean isSetResoure) {
        if (isSetResoure) {
            this.album_iv_share.setEnabled(true);
            this.album_iv_delete.setEnabled(true);
            this.album_iv_delete.setImageResource(R.drawable.edit_delete_green);
            this.album_iv_share.setImageResource(R.drawable.share_green_icon);
            return;
        }
        this.album_iv_delete.setEnabled(false);
        this.album_iv_share.setEnabled(false);
        this.album_iv_delete.setImageResource(R.drawable.edit_delete_gray);
        this.album_iv_share.setImageResource(R.drawable.share_gray);
    }

    public void showEditButton() {
        this.album_iv_right.setVisibility(0);
    }

    public void dissmissEditButton() {
        // Uses invisible rather than gone, so the header keeps its layout when the edit button is
        // hidden.
        this.album_iv_right.setVisibility(4);
    }

    private void goBack() {
        // Result -1 is Activity.RESULT_OK, returned to the caller before finishing with the exit
        // animation.
        setResult(-1);
        finish();
        AnimationUtils.animationRunOut(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. The super call is skipped for it, so goBack alone handles
        // leaving the screen.
        if (keyCode == 4) {
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
