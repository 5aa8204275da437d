/*
 * Shows a single-image reset-instructions step in the add-camera flow. The image comes from the
 * "resetIcon" extra and the tip text from "resetText", with a localized default. For panoramic 360
 * add ways the image is played as a GIF through Glide; otherwise it is set as a static resource.
 * Confirming forwards the extras unchanged to AddCameraWaitConfigActivity. Back and the title
 * arrow both open a quit dialog that can return to MainActivity.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvilix.camera.R;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;

public class AddCamera09ResetActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_left, iv_right;
    private ImageView icon;
    private Button bt_next;
    private TextView title_name;
    private TextView tip;

    private String mDev_UID;
    private String mAddWay;//连接方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("dev", "333333");
        setContentView(R.layout.activity_add_camera_reset_09);
        // The order matters: initData writes into the icon, tip and button fields that initView
        // assigns.
        initView();
        initEvents();
        initData();
    }

    private void initData() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mDev_UID = mBundle.getString("dev_uid");
            mAddWay = mBundle.getString("add_way");
        }
        // getInt without a default yields 0 when "resetIcon" is absent.
        int resetIcon = mBundle.getInt("resetIcon");
        // The default note is used when "resetText" is missing or mapped to null.
        String resetText = mBundle.getString("resetText", LanguageUtil.getInstance().getString("camera_reset_note_4"));


        // Glide's asGif keeps the drawable animated, and DiskCacheStrategy.SOURCE caches the
        // original GIF data on disk. Other add ways get a plain setImageResource with the same id.
        if (DeviceTypeUtils.isContainPanormicCameraInGroupList360(mAddWay)) {
            Glide.with(this).load(resetIcon).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(icon);
        } else {
            icon.setImageResource(resetIcon);
        }
        tip.setText(resetText);

        // Compares the LanguageType string resource with "121"; on a match the button gets the
        // account-style background and a colour state list in place of the layout's styling.
        if (getString(R.string.LanguageType).equals("121")) {
            bt_next.setBackgroundResource(R.drawable.account_btn_bac_selector);
            bt_next.setTextColor(getResources().getColorStateList(R.color.common_btn_color_state));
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
        title_name.setTextColor(this.getResources().getColor(R.color.add_camera_title_text_color));
        title_name.getPaint().setFakeBoldText(true);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        // INVISIBLE hides the right button but keeps its layout space.
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);
        bt_next = (Button) findViewById(R.id.bt_next);
        bt_next.setText(LanguageUtil.getInstance().getString("reset_success"));

        icon = (ImageView) findViewById(com.weldalia.tcpp.R.id.icon);
        tip = (TextView) findViewById(R.id.tip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                goBack();
                break;
            case R.id.bt_next:
                // Passes the received extras along unchanged so the wait screen gets dev_uid and
                // add_way. REORDER_TO_FRONT reuses an existing wait-screen instance if one is in
                // the task.
                Bundle bund = getIntent().getExtras();
                Intent intent_next = new Intent();
                intent_next.setClass(this, AddCameraWaitConfigActivity.class);
                intent_next.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent_next.putExtras(bund);
                this.startActivity(intent_next);
                // finish() removes this step from the back stack before the run-in animation is
                // applied.
                this.finish();
                AnimationUtils.animationRunIn(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here without calling super, so only the dialog can close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void goBack() {
        // 弹出对话框提示
        DialogUtils.creatDialog_twoButton(this, "", LanguageUtil.getInstance().getString("quit_device_config"), LanguageUtil.getInstance().getString("public_close"), LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {

            // "close" just dismisses the dialog and leaves the user on this step.
            @Override
            public void onClick(View v) {
                DialogUtils.stopDialog_twoButton();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "OK" dismisses first, then reorders MainActivity to the front, sets isEnterApp
                // and finishes this screen.
                DialogUtils.stopDialog_twoButton();

                Intent GoMainintent = new Intent();
                GoMainintent.setClass(AddCamera09ResetActivity.this, MainActivity.class);
                GoMainintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(GoMainintent);
                MainActivity.isEnterApp = true;
                AddCamera09ResetActivity.this.finish();
                AnimationUtils.animationRunOut(AddCamera09ResetActivity.this);
            }
        });
    }

}
