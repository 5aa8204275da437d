/*
 * Lets the user pick one of three network modes, which are kept in the static
 * MainActivity.NetWorkState and mirrored to preferences. initView labels the three rows and marks
 * the row for the current state: 1 selects the first row, 2 the second, and any other value,
 * including 3, the third. A row click first sets the static value and then calls setNMode, which
 * redraws the three markers and saves the value, so the state must be assigned before setNMode
 * runs. Opening the screen also saves the current value, since initView goes through setNMode.
 */
package com.pelrora.information.Account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;

public class NetModeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_left;
    private TextView title_name;
    private ImageView iv_right;
    private RelativeLayout title;

    private LinearLayout ll_wifi,ll_allway,ll_never;
    private ImageView iv_netmode_select0,iv_netmode_select1,iv_netmode_select2;
    private TextView netmode_wifi,netmode_wifi_Always,netmode_wifi_never;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_mode);
        initView();
        initEvent();
    }



    private void initEvent() {
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        ll_wifi.setOnClickListener(this);
        ll_allway.setOnClickListener(this);
        ll_never.setOnClickListener(this);
    }

    private void initView() {
        //标题相关
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("network_mode"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        // The right icon is hidden but still holds its layout space; onClick has no case for it,
        // so the listener set on it in initEvent does nothing.
        iv_right.setVisibility(View.INVISIBLE);

        ll_wifi = (LinearLayout) findViewById(R.id.ll_wifi);
        ll_allway = (LinearLayout) findViewById(R.id.ll_allway);
        ll_never = (LinearLayout) findViewById(R.id.ll_never);
        iv_netmode_select0 = (ImageView) findViewById(R.id.iv_netmode_select0);
        iv_netmode_select1 = (ImageView) findViewById(R.id.iv_netmode_select1);
        iv_netmode_select2 = (ImageView) findViewById(R.id.iv_netmode_select2);
        netmode_wifi = (TextView) findViewById(R.id.netmode_wifi);
        netmode_wifi.setText(LanguageUtil.getInstance().getString("public_wifi"));
        netmode_wifi_Always = (TextView) findViewById(R.id.netmode_wifi_Always);
        netmode_wifi_Always.setText(LanguageUtil.getInstance().getString("netmode_wifi_Always"));
        netmode_wifi_never = (TextView) findViewById(R.id.netmode_wifi_never);
        netmode_wifi_never.setText(LanguageUtil.getInstance().getString("common_never"));

        if (MainActivity.NetWorkState ==1){
            setNMode(iv_netmode_select0);
        }else if (MainActivity.NetWorkState ==2){
            setNMode(iv_netmode_select1);
        }else{
            setNMode(iv_netmode_select2);
        }
    }

    /**
     * Clears all three markers before setting the chosen one, so exactly one row shows as
     * selected. The saved value is read from MainActivity.NetWorkState, not from the argument, so
     * the two must agree; it goes to file "net_mode", key "current_net_mode".
     */
    private void setNMode(ImageView imageView){
        iv_netmode_select0.setImageResource(R.drawable.no_select);
        iv_netmode_select1.setImageResource(R.drawable.no_select);
        iv_netmode_select2.setImageResource(R.drawable.no_select);
        imageView.setImageResource(R.drawable.select_icon);
        SharedPreferencesUtil.saveData(this, "net_mode", "current_net_mode", MainActivity.NetWorkState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon closes the screen without saving anything further; the mode was
            // already saved on the last row click or on opening.
            case R.id.iv_left:
                this.finish();
                AnimationUtils.animationRunOut(this);
                break;
            case R.id.ll_wifi:
                // Each case pairs a mode number with its marker: the wifi row is 1, the always row
                // is 2 and the never row is 3.
                MainActivity.NetWorkState =1;
                setNMode(iv_netmode_select0);
                break;
            case R.id.ll_allway:
               MainActivity.NetWorkState =2;
                setNMode(iv_netmode_select1);
                break;
            case R.id.ll_never:
                MainActivity.NetWorkState =3;
                setNMode(iv_netmode_select2);
                break;
        }
    }
}
