/*
 * Shows three camera reset instructions and passes the device UID and add_way on to the Wi-Fi
 * selection screen. initData reads both values from the launch extras. The Next button forwards
 * them in a fresh bundle and finishes this screen. The back key and the left arrow both route
 * through goBack, which asks for confirmation before returning to MainActivity.
 */
package com.pelrora.addcamera.camera;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;

/**
 * 复位摄像机界面
 */

public class AddCameraResetActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView title_name;
    private TextView mText1;
    private TextView mText2;
    private TextView mText3;
    private Button bt_next;
    /**
     * Null when the activity starts without extras, and forwarded to the Wi-Fi screen as null.
     */
    private String mDev_UID;
    private String mAddWay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera_reset_08);
        Log.e("xzh", "111111" );
        initView();
        initEvents();
        initData();
    }

    private void initData() {
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null)
        {
            mDev_UID= bundle.getString("dev_uid");
            mAddWay = bundle.getString("add_way");
        }
    }

    private void initEvents() {
        iv_left.setOnClickListener(this);
        bt_next.setOnClickListener(this);
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_add_camera_btn_selector);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("reset_device"));
        title_name.setTextColor(getResources().getColor(R.color.add_camera_title_text_color));
        title_name.getPaint().setFakeBoldText(true);
        iv_right =(ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);
        // Kept invisible, so the left arrow is the only working title-bar control.
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);
        bt_next= (Button) findViewById(R.id.bt_next);
        bt_next.setText(LanguageUtil.getInstance().getString("public_next"));
        mText1=(TextView)findViewById(R.id.text1);
        // This id is looked up through com.weldalia.tcpp.R rather than this package's R, unlike
        // every other view here.
        mText2=(TextView)findViewById(com.weldalia.tcpp.R.id.text2);
        mText3=(TextView)findViewById(R.id.text_power);
        mText1.setText(LanguageUtil.getInstance().getString("camera_reset_note_1"));
        mText2.setText(LanguageUtil.getInstance().getString("camera_reset_note_2"));
        mText3.setText(LanguageUtil.getInstance().getString("camera_reset_note_3"));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // A fresh bundle, so only dev_uid and add_way reach the Wi-Fi screen; any other incoming
        // extras are dropped.
        Bundle bundle = new Bundle();
        switch (v.getId()){
            case R.id.iv_left:
                goBack();
                break;
            case R.id.bt_next:
                intent.setClass(this,AddCameraSelectWifiActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP together with finish() leaves no copy of this screen
                // behind, so the back key on the Wi-Fi screen does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle.putString("dev_uid",mDev_UID);
                bundle.putString("add_way",mAddWay);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                AnimationUtils.animationRunIn(this);
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Same confirmation as the left arrow; super is skipped so default back handling does not
        // finish the activity directly.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {

        // Close only dismisses the dialog. OK dismisses it, starts MainActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, sets the static isEnterApp flag and finishes this screen.
        DialogUtils.creatDialog_twoButton(this, "", LanguageUtil.getInstance().getString("quit_device_config"),
                LanguageUtil.getInstance().getString("public_close"), LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                        Intent intent = new Intent();
                        intent.setClass(AddCameraResetActivity.this,MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        MainActivity.isEnterApp = true;
                        finish();
                        AnimationUtils.animationRunOut(AddCameraResetActivity.this );
                    }
                });
    }
}
