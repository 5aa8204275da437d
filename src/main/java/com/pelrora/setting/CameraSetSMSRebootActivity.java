/*
 * Manages reboot-by-SMS for one camera, keyed by the uid extra. The number stored under
 * rebootNumber for that uid is shown as the prompt. Tapping that row opens CameraSetNameActivity
 * in phone-number mode, and onActivityResult shows the number it returns. Tapping the send row
 * opens the system SMS composer with a reboot command prefilled.
 */
package com.pelrora.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.view.SettingItemView;

public class CameraSetSMSRebootActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout title;
    private ImageView iv_left, iv_right;
    private TextView title_name;

    private SettingItemView siv_set_reboot, siv_send_rebootSMS;
    private String mUID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_set_smsreboot);

        Intent intent = getIntent();
        // mUID is the key for every preference read here and the prefix of the SMS body.
        mUID = intent.getStringExtra("uid");

        initView();
    }

    private void initView() {
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));

        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("sms_reboot_yoyo"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);

        siv_set_reboot = (SettingItemView) findViewById(R.id.siv_set_reboot);
        siv_send_rebootSMS = (SettingItemView) findViewById(R.id.siv_send_rebootSMS);
        siv_send_rebootSMS.setBottomLineFullSize();

        String number = (String) SharedPreferencesUtil.getData(CameraSetSMSRebootActivity.this, mUID, "rebootNumber", "");
        // An empty stored number leaves the row's default prompt in place.
        if (!TextUtils.isEmpty(number))
            siv_set_reboot.setPrompt(number);

        siv_set_reboot.setTitle(LanguageUtil.getInstance().getString("device_sim_card_number_yoyo"));
        siv_send_rebootSMS.setTitle(LanguageUtil.getInstance().getString("reboot_device_constantLang"));

        iv_left.setOnClickListener(this);
        siv_send_rebootSMS.setOnClickListener(this);
        siv_set_reboot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                AnimationUtils.animationRunOut(this);
                break;

            case R.id.siv_set_reboot:
                Intent intentSetNumber = new Intent();
                intentSetNumber.setClass(this, CameraSetNameActivity.class);
                Bundle bundleSetNumber = new Bundle();
                bundleSetNumber.putString("uid", mUID);
                // isSetPhoneNumber makes the name screen act as a phone-number editor; its result
                // comes back through onActivityResult under request code 100.
                bundleSetNumber.putBoolean("isSetPhoneNumber", true);
                intentSetNumber.putExtras(bundleSetNumber);
                startActivityForResult(intentSetNumber, 100);
                break;

            case R.id.siv_send_rebootSMS:
                // Body is the UID followed by #REBOOT#, e.g. uid ABC123 gives ABC123#REBOOT#.
                String smsBodyReboot = mUID + "#REBOOT#";
                // Read from preferences on each tap rather than taken from the prompt text.
                String reNum = (String) SharedPreferencesUtil.getData(CameraSetSMSRebootActivity.this, mUID, "rebootNumber", "");
                Intent sendSMS = new Intent(Intent.ACTION_VIEW);
                // With a stored number the composer opens addressed to it; otherwise the bare sms:
                // URI lets the user pick a recipient, and sms_body prefills the text either way.
                if (!TextUtils.isEmpty(reNum))
                    sendSMS.setData(Uri.fromParts("sms", reNum, null));
                else
                    sendSMS.setData(Uri.parse("sms:"));
                sendSMS.putExtra("sms_body", smsBodyReboot);
                sendSMS.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(sendSMS);

                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; any OK result carrying data updates the prompt from its
        // phoneNumber extra.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String nameGet = data.getExtras().getString("phoneNumber");
                siv_set_reboot.setPrompt(nameGet);
            }
        }
    }
}
