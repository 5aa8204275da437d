/*
 * Displays one SIM's details read-only, taken from the Parcelable Sim that CameraSimCardQuery
 * passes under the "info" extra. onCreate reads the extra, binds the views, then iniData fills
 * each label with a localized prefix followed by the matching field.
 */
package com.pelrora.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.bean.SimInfo;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.LanguageUtil;

public class CameraSimInfoActivity extends BaseActivity {
    private ImageView iv_left;
    private RelativeLayout title;
    private TextView title_name;
    private ImageView iv_right;
    private TextView simId;
    private TextView iccId;
    private TextView surplus;
    private TextView used;
    private TextView setMenu;
    private TextView surplusMsg;
    private TextView date;
    private TextView status;
    private com.pelrora.bean.SimInfo.Sim simInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_info);
        // This must be non-null: iniData reads its fields without a check, and the caller starts
        // this screen only after the Sim has loaded.
        simInfo = getIntent().getParcelableExtra("info");
        initView();
        iniData();
    }

    private void initView() {
        title =  findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("query_traffic"));

        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.GONE);

        simId = findViewById(R.id.simId);
        iccId = findViewById(R.id.iccId);
        surplus = findViewById(R.id.surplus);
        used = findViewById(R.id.used);
        setMenu = findViewById(R.id.setMenu);
        surplusMsg = findViewById(R.id.surplusMsg);
        date = findViewById(R.id.date);
        status = findViewById(R.id.status);
        // The back arrow just finishes; this screen has no other controls.
        iv_left.setOnClickListener(v -> finish());
    }

    /**
     * Flow values get an "MB" suffix and the SMS count a localized unit. Status reads normal only
     * when state equals 1; any other value reads unusual.
     */
    @SuppressLint("SetTextI18n")
    private void iniData() {
        simId.setText(LanguageUtil.getInstance().getString("sim_info_id") + simInfo.simNo);
        iccId.setText(LanguageUtil.getInstance().getString("sim_info_iccid") + simInfo.iccid);
        surplus.setText(LanguageUtil.getInstance().getString("sim_info_surplus") + simInfo.remainderFlow + "MB");
        used.setText(LanguageUtil.getInstance().getString("sim_info_used") + simInfo.useredFlow + "MB");
        setMenu.setText(LanguageUtil.getInstance().getString("sim_info_set_menu") + simInfo.productName);
        surplusMsg.setText(LanguageUtil.getInstance().getString("sim_info_surplus_msg") + simInfo.smsNum + LanguageUtil.getInstance().getString("a_strip_of"));

        // Only the date label is set; no value from the Sim is appended.
        date.setText(LanguageUtil.getInstance().getString("sim_info_date"));
        status.setText(LanguageUtil.getInstance().getString("sim_info_status") + (simInfo.state == 1 ? LanguageUtil.getInstance().getString("normal") : LanguageUtil.getInstance().getString("unusual")));
    }
}
