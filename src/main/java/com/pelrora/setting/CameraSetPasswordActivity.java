/*
 * Shows a change-password screen with a title and an input prompt, both texts taken from
 * LanguageUtil. The right title button is hidden, and the only click handled is the left button,
 * which returns to SettingActivity.
 */
package com.pelrora.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.LanguageUtil;

public class CameraSetPasswordActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout title;
    private ImageView iv_right;
    private ImageView iv_left;
    private TextView title_name;
    private TextView input_password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        initView();
        initData();
        initEvent();
    }

    /**
     * The right button gets the listener too, but onClick has no case for it, so a click there
     * reaches default and does nothing.
     */
    private void initEvent() {
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
    }


    private void initView() {
        title = (RelativeLayout)findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView)findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("change_password"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView)findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView)findViewById(R.id.iv_right);
        // INVISIBLE hides the button but keeps its space in the title bar.
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);
        input_password = (TextView) findViewById(R.id.input_password);
        input_password.setText(LanguageUtil.getInstance().getString("input_password"));
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        int resId = v.getId();
        switch (resId) {
            // Brings an existing SettingActivity to the front instead of stacking a new one, then
            // finishes this screen with the exit animation.
            case R.id.iv_left:
                intent.setClass(this, SettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
                AnimationUtils.animationRunOut(this);
                break;

            default:
                break;
        }

    }

}
