/*
 * Shows two entries that both open CameraSetRemotePhotoAndVideoTimeActivity. Each passes on the
 * uid and uuid this screen was started with, plus a flag of 0 for the first entry and 1 for the
 * second. initData runs before the listeners are attached, since onClick copies mUid and mUuid
 * into every intent.
 */
package com.pelrora.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.view.SettingItemView;

public class CameraSetRemoteTimeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout title;
    private ImageView iv_left;
    private TextView title_name;
    /**
     * rl_title is a header row; only customize_one and customize_two get click listeners.
     */
    private SettingItemView rl_title, customize_one, customize_two;
    private String mUid;
    private String mUuid;
    private MyCamera mCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_remote_photo_video_time_set_select);
        initData();
        initView();
        initEvent();
    }

    private void initEvent() {
        iv_left.setOnClickListener(this);
        customize_one.setOnClickListener(this);
        customize_two.setOnClickListener(this);
    }

    private void initData() {
        // Expects the launching intent to carry extras; uid and uuid are kept here only to be
        // forwarded.
        mUid = getIntent().getExtras().getString("uid");
        mUuid = getIntent().getExtras().getString("uuid");
    }

    private void initView() {
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("定时拍摄");
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);

        rl_title = (SettingItemView) findViewById(R.id.rl_title);
        rl_title.setTitleColor(getResources().getColor(R.color.set_small_title_text_color));
        rl_title.setRight_icon(0);

        // 定时拍照
        customize_one = (SettingItemView) findViewById(R.id.camera_customize_time_one);
        // 定时录像
        customize_two = (SettingItemView) findViewById(R.id.camera_customize_time_two);
    }

    @Override
    public void onClick(View v) {
        // One intent is built per click with both ids already set; the back-arrow branch discards
        // it.
        Intent intent = new Intent();
        intent.putExtra("uid", mUid);
        intent.putExtra("uuid", mUuid);

        switch (v.getId()) {
            case R.id.iv_left:
                this.finish();
                AnimationUtils.animationRunOut(CameraSetRemoteTimeActivity.this);
                break;
            case R.id.camera_customize_time_one:
                // flag tells the shared target screen which entry was chosen: 0 for customize_one,
                // 1 for customize_two.
                intent.putExtra("flag", 0);
                intent.setClass(CameraSetRemoteTimeActivity.this, CameraSetRemotePhotoAndVideoTimeActivity.class);
                // REORDER_TO_FRONT brings an existing instance of the target in this task to the
                // front instead of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                AnimationUtils.animationRunIn(CameraSetRemoteTimeActivity.this);
                break;
            case R.id.camera_customize_time_two:
                intent.putExtra("flag", 1);
                intent.setClass(CameraSetRemoteTimeActivity.this, CameraSetRemotePhotoAndVideoTimeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                AnimationUtils.animationRunIn(CameraSetRemoteTimeActivity.this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
