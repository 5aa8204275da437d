package com.pelrora.main_function.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.BaseFragmentActivity;
import com.pelrora.main_function.live.fragment.CameraAlarmMessageFragment;
import com.pelrora.setting.setting_g.SettingByServerActivity;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.UidAndImeiUtils;

/**
 * 描述: GM01N在线查看界面
 */

public class LiveViewGM01NActivity extends BaseFragmentActivity implements View.OnClickListener {

    private final static String TAG = "GM01NPlayActivity";
    private String mImei = "";
    private String mDevUID = "";
    private ImageView iv_left;
    private ImageView iv_right;

    private MyCamera mCamera = null;
    private TextView title_name;
    private RelativeLayout title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_view_gm01n);

        this.initView();
        this.initData();
        this.initEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                Intent i = new Intent();
                i.setClass(this, SettingByServerActivity.class);
                i.putExtra("dev_uid", mDevUID);
                // REORDER_TO_FRONT reuses an existing settings activity instead of stacking a
                // second copy.
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(i, 0);
                break;
            default:
                break;
        }
    }

    private void initEvent() {
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // Missing extras give empty strings, but bundle.getString can still return null for an
        // absent key.
        mDevUID = (bundle != null) ? bundle.getString("dev_uid") : "";
        mImei = (bundle != null) ? bundle.getString("dev_imei") : "";
        // Matches by UID or IMEI. Only the first match has its event count reset, which clears the
        // unread message count for it.
        for (int i = 0; i < DeviceListsManager.getCameraList().size(); i++) {
            MyCamera camera = DeviceListsManager.getCameraList().get(i);
            if (UidAndImeiUtils.isUidOrImeiEquals(mDevUID, camera.getUID(), mImei, camera.getImei())) {
                mCamera = camera;
                mCamera.resetEventCount();  //重置msg count
                break;
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is added on every onCreate, including recreation after rotation.
        ft.add(R.id.activity_live_container, CameraAlarmMessageFragment.newInstance(mDevUID));
        ft.commit();
    }

    private void initView() {
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        title_name.setText(LanguageUtil.getInstance().getString("live"));

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setImageResource(R.drawable.setting_normal);
    }


}
