/*
 * Lets the user view and edit one contact number kept in shared preferences. On creation the
 * layout is inflated, the stored number is loaded into the input field, and click handling is
 * wired. The back icon only closes the screen. The confirm icon and the OK button both write the
 * trimmed input back under the same file and key, then close. The number is read only on creation
 * and written only on confirm, so nothing is saved when the user leaves through the back icon.
 */
package com.pelrora.information.Account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ContactNumberActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_left;
    private TextView title_name;
    private ImageView iv_right;
    private RelativeLayout title;
    private String TAG = "ShareActivity";
    private int ret;
    private JSONTokener jsonParser;
    private JSONObject jsonObject;
    private EditText et_input_number;
    private Button btn_submit_sms_verify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_number);
        // initView must run before initEvent, because initEvent calls setOnClickListener on views
        // that are only looked up in initView; swapping the two calls would throw a
        // NullPointerException.
        initData();
        initView();
        initEvent();
    }

    private void initEvent() {
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        // The OK button is given this listener and saves the number the same way as the confirm
        // icon.
        btn_submit_sms_verify.setOnClickListener(this);
    }

    private void initView() {
        //标题相关
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("contact_number"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setImageResource(R.drawable.confirm_qr_btn_selector);
        //短信验证
        btn_submit_sms_verify = (Button) findViewById(R.id.btn_submit_sms_verify);
        btn_submit_sms_verify.setText(LanguageUtil.getInstance().getString("public_OK"));
        et_input_number = (EditText) findViewById(R.id.et_input_number);
        // Reads file "contactNumber", key "contactNumber", with an empty-string default, so the
        // field starts blank until a number has been saved once.
        String contactNumber = (String) SharedPreferencesUtil.getData(this, "contactNumber", "contactNumber", "");
        et_input_number.setText(contactNumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                this.finish();
                AnimationUtils.animationRunOut(this);
                break;
            case R.id.btn_submit_sms_verify:
            case R.id.iv_right:
                // Trimming removes surrounding whitespace, so input made only of spaces is stored
                // as an empty string and overwrites any earlier number.
                SharedPreferencesUtil.saveData(this, "contactNumber", "contactNumber", et_input_number.getText().toString().trim());
                this.finish();
                AnimationUtils.animationRunOut(this);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {

    }

}
