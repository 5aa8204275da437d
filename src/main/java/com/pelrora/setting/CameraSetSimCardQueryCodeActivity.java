/*
 * Builds a screen with two text fields, one for SMS content and one for a number, and puts a save
 * label in the title bar; the back arrow closes it.
 */
package com.pelrora.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.LanguageUtil;

public class CameraSetSimCardQueryCodeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout title;
    private ImageView iv_left;
    private TextView title_name, tv_right;
    private EditText et_sms_content, et_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_sim_card_query_code);

        initView();
    }

    private void initView() {
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));

        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);

        tv_right = (TextView) findViewById(R.id.tv_right);
        // The right-hand title slot is made visible and reused as a text label showing the
        // localized public_save string in white.
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(LanguageUtil.getInstance().getString("public_save"));
        tv_right.setTextColor(getResources().getColor(com.weldalia.tcpp.R.color.white));

        et_sms_content = (EditText) findViewById(R.id.et_set_sim_card_query_content);
        et_number = (EditText) findViewById(R.id.et_set_sim_card_query_number);

        // onClick handles only the back arrow, which finishes the activity without a transition
        // animation.
        iv_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }
}
