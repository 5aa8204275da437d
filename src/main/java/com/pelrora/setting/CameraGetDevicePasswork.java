/*
 * Shows a device's UID and password, both read from the launching intent's extras, each after a
 * localized label. The screen closes with an exit animation from either the title back button or
 * the back key.
 */
package com.pelrora.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.LanguageUtil;

/**
 * 显示设备密码(可选中复制)
 */
public class CameraGetDevicePasswork extends BaseActivity implements View.OnClickListener {

    private RelativeLayout title;
    private ImageView iv_left;
    private TextView title_name;
    private TextView tv_device_uid;
    private TextView tv_device_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_get_device_password);
        initView();
        initData();
    }

    private void initView() {
        title = (RelativeLayout) findViewById(R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("get_device_password"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_left.setOnClickListener(this);
        tv_device_uid = (TextView) findViewById(R.id.tv_device_uid);
        tv_device_password = (TextView) findViewById(R.id.tv_device_password);
    }

    private void initData() {
        String uid = "";
        String password = "";
        // With no extras, both values stay empty and only the labels show. The password is read
        // under the key "device_passwork", which the launching code has to use exactly as written.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            uid = bundle.getString("uid", "");
            password = bundle.getString("device_passwork", "");
        }
        // Each line reads as the localized label, then ": ", then the value.
        tv_device_uid.setText(LanguageUtil.getInstance().getString("public_ID") + ": " + uid);
        tv_device_password.setText(LanguageUtil.getInstance().getString("public_password") + ": " + password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back button is handled; clicks from any other view fall through the switch
            // with no effect.
            case R.id.iv_left:
                finish();
                AnimationUtils.animationRunOut(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // This is the same finish-then-animate sequence as the back button, so both ways out
            // look alike.
            finish();
            AnimationUtils.animationRunOut(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
