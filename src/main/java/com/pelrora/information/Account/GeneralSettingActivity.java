/*
 * Shows general settings as switch rows: a shake-to-notify switch with two dependent rows for its
 * tip and its sound, and a hardware video decoding switch. onCreate builds the views first, then
 * wires clicks, and then initData opens the "account" preferences and paints each switch from its
 * stored flag. The init methods touch the views, so initView must come before initData. Each click
 * handler re-reads its flag from preferences, redraws the icon for the flipped state and writes
 * the flipped value through one shared editor. The shake switch also shows or hides the tip and
 * sound rows, and the back icon and the back key both close the screen with the exit animation.
 */
package com.pelrora.information.Account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.decoder.MediaCodecUtil;
import com.telvilix.camera.R;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.view.SettingItemSwitchView;

/**
 * 通用设置界面
 */
public class GeneralSettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_left;
    private TextView title_name;
    private ImageView iv_right;
    private RelativeLayout title;
    private SettingItemSwitchView sv_shake,sv_shake_tip,sv_shake_sound,sv_mediacodec;

    private boolean shake_state = false;
    private boolean shake_state_tip = false;
    private boolean shake_state_sound = false;
    private boolean mediacodec_state = false;
    /**
     * Taken from the launching intent's "isMediaCodecSet" extra, and stays false when the intent
     * carries no extras.
     */
    private boolean isMediaCodecSet = false;
    private LinearLayout layout_shake;
    private SharedPreferences sharedPreferences;
    /**
     * One Editor is created in initData and reused for every toggle; each toggle calls apply,
     * which updates the in-memory preferences at once and writes to disk in the background.
     */
    private SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_setting);
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isMediaCodecSet = extras.getBoolean("isMediaCodecSet", false);
        }
        sharedPreferences = getSharedPreferences("account", Context.MODE_PRIVATE);
        edit = sharedPreferences.edit();
        initShakeState();
        initShakeTipState();
        initShakeSoundState();
        initMediaCodecState();
    }

    private void initEvent() {
        iv_left.setOnClickListener(this);
        sv_shake.setOnClickListener(this);
        sv_shake_tip.setOnClickListener(this);
        sv_shake_sound.setOnClickListener(this);
        sv_mediacodec.setOnClickListener(this);
    }

    private void initView() {
        //标题相关
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("general_settings"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);

        layout_shake = (LinearLayout) findViewById(R.id.layout_shake);
        sv_shake = (SettingItemSwitchView) findViewById(R.id.sv_shake);
        sv_shake_tip = (SettingItemSwitchView) findViewById(R.id.sv_shake_tip);
        sv_shake_sound = (SettingItemSwitchView) findViewById(R.id.sv_shake_sound);
        sv_mediacodec = (SettingItemSwitchView) findViewById(R.id.sv_mediacodec);

        // The whole shake group is hidden only for language types "119" and "120" read from
        // resources; any other value shows it.
        String lang = getResources().getString(R.string.LanguageType);
        if (lang.equals("119") || lang.equals("120")){
            layout_shake.setVisibility(View.GONE);
        }else{
            layout_shake.setVisibility(View.VISIBLE);
        }

        sv_mediacodec.setTitle(LanguageUtil.getInstance().getString("hardware_decoding"));
        sv_mediacodec.setTvSubTitle(LanguageUtil.getInstance().getString("video_hardware_decoding"));
        sv_shake.setTvSubTitle(LanguageUtil.getInstance().getString("open_notification_at_home"));
        sv_shake.setTitle(LanguageUtil.getInstance().getString("shake_set_notification"));
        sv_shake_sound.setTitle(LanguageUtil.getInstance().getString("shake_the_sound"));
        sv_shake_tip.setTitle(LanguageUtil.getInstance().getString("shake_tips"));

    }

    /**
     * Converts density-independent pixels to pixels, adding 0.5 before truncation to round to the
     * nearest value; for example, 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px.
     */
    public int dip2px(Context ctx, float dpVale) {

        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dpVale * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                exit();
                break;
            case R.id.sv_shake:
                setShakeState();
                break;
            case R.id.sv_shake_tip:
                setShakeTipState();
                break;
            case R.id.sv_shake_sound:
                setShakeSoundState();
                break;
            case R.id.sv_mediacodec:
                setMediaCodecState();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the exit animation, and the key event is still passed on to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        this.finish();
        AnimationUtils.animationRunOut(this);
    }
    private void initShakeState() {
        // When nothing has been stored yet, the shake flag defaults to off for language type "121"
        // and to on for every other type.
        if (LanguageUtil.checkLanguageType("121",this))
            shake_state= sharedPreferences.getBoolean("shake_state", false);
        else
            shake_state= sharedPreferences.getBoolean("shake_state", true);

        // When shake is on, the tip and sound rows appear and the bottom lines are drawn; when it
        // is off, both dependent rows are removed from the layout with GONE.
        if (shake_state){
            sv_shake.setRightIcon_src(R.drawable.switch_open_icon);
            sv_shake.showBottomLine(true);
            sv_shake_tip.setVisibility(View.VISIBLE);
            sv_shake_tip.showBottomLine(true);
            sv_shake_sound.setVisibility(View.VISIBLE);
        }else{
            sv_shake.setRightIcon_src(R.drawable.switch_close_icon);
            sv_shake.showBottomLine(false);
            sv_shake_tip.setVisibility(View.GONE);
            sv_shake_tip.showBottomLine(false);
            sv_shake_sound.setVisibility(View.GONE);
        }
    }

    private void initShakeTipState() {
        // The mapping is inverted here: a stored true for "shake_remind_state" draws the closed
        // switch, and false, the default, draws the open one, so a fresh install shows the tip
        // switch as open.
        shake_state_tip= sharedPreferences.getBoolean("shake_remind_state", false);
        if (shake_state_tip){
            sv_shake_tip.setRightIcon_src(R.drawable.switch_close_icon);
        }else{
            sv_shake_tip.setRightIcon_src(R.drawable.switch_open_icon);
        }
    }
    private void initShakeSoundState() {
        // Sound defaults to on when the key is absent.
        shake_state_sound= sharedPreferences.getBoolean("shake_state_sound", true);
        if (shake_state_sound){
            sv_shake_sound.setRightIcon_src(R.drawable.switch_open_icon);
        }else{
            sv_shake_sound.setRightIcon_src(R.drawable.switch_close_icon);
        }
    }
    private void initMediaCodecState() {
        // Reads "mediacodec_state_new", which defaults to off.
        mediacodec_state= sharedPreferences.getBoolean("mediacodec_state_new", false);
        if (mediacodec_state){
            sv_mediacodec.setRightIcon_src(R.drawable.switch_open_icon);
        }else{
            sv_mediacodec.setRightIcon_src(R.drawable.switch_close_icon);
        }
    }



    /**
     * Toggles from the stored value rather than from the shake_state field. This works because
     * apply makes the new value visible to the next getBoolean immediately. Icons and row
     * visibility are drawn for the opposite of what was read, which matches what the next
     * initShakeState would show.
     */
    private void setShakeState() {
        // same default as initShakeState, so the toggle starts from what is shown
        if (LanguageUtil.checkLanguageType("121",this))
            shake_state= sharedPreferences.getBoolean("shake_state", false);
        else
            shake_state= sharedPreferences.getBoolean("shake_state", true);
        if (shake_state){
            sv_shake.setRightIcon_src(R.drawable.switch_close_icon);
            sv_shake.showBottomLine(false);
            sv_shake_tip.setVisibility(View.GONE);
            sv_shake_tip.showBottomLine(false);
            sv_shake_sound.setVisibility(View.GONE);
        }else{
            sv_shake.setRightIcon_src(R.drawable.switch_open_icon);
            sv_shake.showBottomLine(true);
            sv_shake_tip.setVisibility(View.VISIBLE);
            sv_shake_tip.showBottomLine(true);
            sv_shake_sound.setVisibility(View.VISIBLE);
        }
        edit.putBoolean("shake_state", !shake_state);
        edit.apply();
    }

    private void setShakeTipState() {
        shake_state_tip= sharedPreferences.getBoolean("shake_remind_state", false);
        // Uses the same inverted mapping as initShakeTipState: a stored true becomes false and is
        // drawn as the open switch, and a stored false becomes true and is drawn as closed.
        if (shake_state_tip){
            sv_shake_tip.setRightIcon_src(R.drawable.switch_open_icon);
        }else{
            sv_shake_tip.setRightIcon_src(R.drawable.switch_close_icon);
        }
        edit.putBoolean("shake_remind_state", !shake_state_tip);
        edit.apply();
    }
    private void setShakeSoundState() {
        // Follows the same read, redraw and write-inverse pattern as setShakeState, with sound
        // defaulting to on.
        shake_state_sound= sharedPreferences.getBoolean("shake_state_sound", true);
        if (shake_state_sound){
            sv_shake_sound.setRightIcon_src(R.drawable.switch_close_icon);
        }else{
            sv_shake_sound.setRightIcon_src(R.drawable.switch_open_icon);
        }
        edit.putBoolean("shake_state_sound", !shake_state_sound);
        edit.apply();
    }

    private void setMediaCodecState() {
        mediacodec_state= sharedPreferences.getBoolean("mediacodec_state_new", false);
        if (mediacodec_state){
            sv_mediacodec.setRightIcon_src(R.drawable.switch_close_icon);
        }else{
            sv_mediacodec.setRightIcon_src(R.drawable.switch_open_icon);
        }

        // The flipped value survives only if MediaCodecUtil reports support. For example, a stored
        // false flips to true and is saved as true on a supporting device but as false otherwise,
        // while a stored true always saves false.
        mediacodec_state = !mediacodec_state;

        if (mediacodec_state && MediaCodecUtil.isSupportMediaCodec()) {
            mediacodec_state = true;
        } else {
            mediacodec_state = false;
        }
        Log.e("test",mediacodec_state +"***"+MediaCodecUtil.isSupportMediaCodec());

        // The "mediacodec_state" key is set to false on every toggle, and the current choice is
        // stored only under "mediacodec_state_new", the key the init method reads.
        edit.putBoolean("mediacodec_state", false);
        edit.putBoolean("mediacodec_state_new", mediacodec_state);
        edit.apply();
    }

}
