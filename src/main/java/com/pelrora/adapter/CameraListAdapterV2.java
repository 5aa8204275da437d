/*
 * Binds a list of MyCamera objects to RecyclerView rows. Each row shows a snapshot, the camera
 * name, an offline overlay, feature status icons and action buttons, and their look depends on the
 * LanguageType string resource. The caller supplies the list through the constructor or
 * notifyDataSetChanged(List), and registers listeners through the setters. onBindViewHolder reads
 * each listener only at bind time, so a handler is attached only if its listener was set before
 * that bind. MyViewHolder looks up the views once and sets default texts, and onBindViewHolder
 * then overwrites them in a fixed order where later steps win. For LanguageType 121, a
 * per-position flag in SharedPreferences carries a privacy-mode bind into the next non-privacy
 * bind at that position.
 */
package com.pelrora.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.telvilix.camera.R;
import com.pelrora.bean.MyCamera;
import com.pelrora.setting.Setting_State;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class CameraListAdapterV2 extends RecyclerView.Adapter<CameraListAdapterV2.MyViewHolder> {
    /**
     * Holds the reference passed to the constructor or to notifyDataSetChanged(List), not a copy,
     * so the adapter reads the caller's list directly.
     */
    private List<MyCamera> mCameraList = new ArrayList<>();
    private Context mContext;
    private CameraListAdapterV2.OnItemClickListener onItemClickListener;
    private CameraListAdapterV2.OnMessageClickListener onMessageClickListener;
    private CameraListAdapterV2.OnSettingClickListener onSettingClickListener;
    private CameraListAdapterV2.OnShareClickListener onShareClickListener;
    private CameraListAdapterV2.OnAlarmClickListener onAlarmClickListener;
    private CameraListAdapterV2.OnContactNumberClickListener onContactNumberClickListener;
    private DisplayImageOptions option ;
    private int tempPrivacyCont=0;
    /**
     * Keeps the context for inflation, resources and SharedPreferences; the empty list from the
     * field initializer is replaced by the caller's list.
     */
    public CameraListAdapterV2(final Context context, List<MyCamera> cameraList) {
        this.mContext = context;
        this.mCameraList = cameraList;

    }

    /**
     * This setter and the ones below only store the listener; rows bound before the call get no
     * handler until they are bound again.
     */
    public void setOnItemClickListener(CameraListAdapterV2.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnMessageClickListener(CameraListAdapterV2.OnMessageClickListener onMessageClickListener) {
        this.onMessageClickListener = onMessageClickListener;
    }

    public void setOnSettingClickListener(CameraListAdapterV2.OnSettingClickListener onSettingClickListener) {
        this.onSettingClickListener = onSettingClickListener;
    }

    public void setOnShareClickListener(CameraListAdapterV2.OnShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    public void setOnAlarmClickListener(CameraListAdapterV2.OnAlarmClickListener onAlarmClickListener) {
        this.onAlarmClickListener = onAlarmClickListener;
    }

    public void setOnContactNumberClickListener(CameraListAdapterV2.OnContactNumberClickListener onContactNumberClickListener) {
        this.onContactNumberClickListener = onContactNumberClickListener;
    }

    @Override
    public int getItemCount() {
        // Counts whichever list was last set, so the count changes only after the reference is
        // swapped or the caller changes that same list.
        return mCameraList.size();
    }


    /**
     * Receives the row's root view together with the position captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Gets the camera object itself, looked up from the current list when the click happens.
     */
    public interface OnMessageClickListener {
        void onMessageClick(MyCamera myCamera);
    }

    public interface OnSettingClickListener {
        void onSettingClick(int position);
    }

    public interface OnShareClickListener {
        void onShareClick(int position);
    }
    /**
     * Fired from the share-slot button, which for LanguageType 121 and 119 acts as an alarm
     * toggle.
     */
    public interface OnAlarmClickListener {
        void onAlarmClic(int position);
    }
    public interface OnContactNumberClickListener {
        void onContactNumberClick(int position);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same layout; the layout is inflated
        // without a parent, so its root layout attributes are not turned into RecyclerView layout
        // params.
        MyViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.tab_home_camera_list_item_v2, null);
        holder = new MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final MyCamera myCamera = mCameraList.get(position);
        // Read on every bind; the branches below compare it with the literals 119, 121 and 125,
        // and any other value takes the default paths.
        String languageType = mContext.getResources().getString(R.string.LanguageType);
        if (myCamera.Online) {
            holder.tv_offline.setVisibility(View.GONE);
            holder.iv_offline.setVisibility(View.GONE);
            holder.ll_offline_shelter.setVisibility(View.GONE);
            // An alarm state of 0 shows alerts_on, and any other value shows alerts_off. For 121
            // this text and drawable are replaced further down by the block that runs for every
            // type except 119, so only 119 keeps them.
            if(languageType.equals("119")||languageType.equals("121")){
                if(mCameraList.get(position).getAlarmState()==0){
                    holder.home_item_camera_share.setText(LanguageUtil.getInstance().getString("alerts_on"));
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.alarm_switch_on); //获取相应的图片
                    holder.home_item_camera_share.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }else{
                    holder.home_item_camera_share.setText(LanguageUtil.getInstance().getString("alerts_off"));
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.alarm_switch_off); //获取相应的图片
                    holder.home_item_camera_share.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }
            }

        } else {
            holder.tv_offline.setVisibility(View.VISIBLE);
            holder.iv_offline.setVisibility(View.VISIBLE);
            holder.ll_offline_shelter.setVisibility(View.VISIBLE);
            // Only 119 marks the offline share button as inactive; other types get their share
            // text and icon from the later notice block.
            if(languageType.equals("119")) {
                holder.home_item_camera_share.setText(LanguageUtil.getInstance().getString("inactive"));
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.alarm_switch_invalid); //获取相应的图片
                holder.home_item_camera_share.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
        }
        // For 121 the settings button becomes an alarm indicator showing alarm_yoyo or
        // alarm_yoyo_no, and the share button's clickability follows it.
        if(languageType.equals("121")){
            Setting_State privacyState = mCameraList.get(position).getSetting_State();
            // A null Setting_State counts as privacy off, so a camera whose settings have not
            // loaded takes the else branch.
            int privacy = privacyState == null ? 0 : privacyState.privacyMode;
            Log.e("hzx","privacyMode="+privacy+",position="+position);
            if (privacy != 0) {
                Log.e("hzx","隐私模式了,position="+position);
                // The key is built from the position, for example position 2 gives
                // tempPrivacyMode2. The flag therefore belongs to the row slot, and the camera id
                // stored in it is only tested for emptiness.
                SharedPreferencesUtil.saveData(mContext,"tempPrivacyMode","tempPrivacyMode"+position,mCameraList.get(position).getCameraId());
                // The share button is disabled while privacy is on; the listener step near the end
                // restores this value after setOnClickListener.
                holder.home_item_camera_share.setClickable(false);
                holder.home_item_camera_settting.setText(LanguageUtil.getInstance().getString("alarm_yoyo"));
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.alarm_switch_off_device); //获取相应的图片
                holder.home_item_camera_settting.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

            } else {
                // This reads the flag left by an earlier privacy-on bind at this position. When
                // present, the flag is cleared below and the alarm is treated as open. The row is
                // then drawn with that open state on this bind.
                String hasPrivacyStr=(String)SharedPreferencesUtil.getData(mContext,"tempPrivacyMode","tempPrivacyMode"+position,"");
                // Starts from the camera's own alarm state, which the saved flag below can
                // override.
                int ALARM_OPEN=mCameraList.get(position).getAlarmState();


                // Example: a privacy-on bind at position 1 saves the camera id. The next
                // privacy-off bind at position 1 finds it, forces 0 and writes an empty string, so
                // later binds read the camera's real state again.
                if(!TextUtils.isEmpty(hasPrivacyStr)){
                    ALARM_OPEN=0;
                    SharedPreferencesUtil.saveData(mContext,"tempPrivacyMode","tempPrivacyMode"+position,"");
                }
                Log.e("hzx", "tempPrivacyMode" + hasPrivacyStr);


                // This block runs on every bind, including one that just cleared the flag. An alarm
                // state of 0 means armed, matching the "布防" check further down.
                {
                        // Any nonzero state gives the same disabled share button and alarm_yoyo
                        // look as the privacy branch above.
                        if (ALARM_OPEN==0) {
                            Log.e("hzx", "ALARM_OPEN,position=" + position);
                            holder.home_item_camera_share.setClickable(true);
                            holder.home_item_camera_settting.setText(LanguageUtil.getInstance().getString("alarm_yoyo_no"));
                            Drawable drawable = mContext.getResources().getDrawable(R.drawable.alarm_switch_on_device); //获取相应的图片
                            holder.home_item_camera_settting.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                        } else {
                            Log.e("hzx", "ALARM_close,position=" + position);

                            holder.home_item_camera_share.setClickable(false);
                            holder.home_item_camera_settting.setText(LanguageUtil.getInstance().getString("alarm_yoyo"));
                            Drawable drawable = mContext.getResources().getDrawable(R.drawable.alarm_switch_off_device); //获取相应的图片
                            holder.home_item_camera_settting.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                        }
                }


            }

        }
        // Only 125 can show the contact-number icon, and only when a non-empty number is saved
        // under contactNumber. Every other case hides it, so a recycled row never keeps a stale
        // icon.
        if (languageType.equals("125")) {
            String contactNumber = (String) SharedPreferencesUtil.getData(mContext, "contactNumber", "contactNumber", "");
            if(TextUtils.isEmpty(contactNumber)){
                holder.iv_contactNumber.setVisibility(View.GONE);
            }else{
                holder.iv_contactNumber.setVisibility(View.VISIBLE);
                holder.iv_contactNumber.setBackgroundResource(R.mipmap.ic_launcher);
            }
        } else {
            holder.iv_contactNumber.setVisibility(View.GONE);
        }
        // Runs for every type except 119. A getJpushState of 1 shows the on drawable and any other
        // value the off one, and 121 uses the _local variants.
        if(!languageType.equals("119")) {
            holder.home_item_camera_share.setText(LanguageUtil.getInstance().getString("notice"));
            boolean isYoYo21 = languageType.equals("121");
            if (mCameraList.get(position).getJpushState()==1) {
                Drawable drawable = mContext.getResources().getDrawable(isYoYo21?R.drawable.alarm_switch_on_local:R.drawable.alarm_switch_on); //获取相应的图片
                holder.home_item_camera_share.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(isYoYo21?R.drawable.alarm_switch_off_local:R.drawable.alarm_switch_off); //获取相应的图片
                holder.home_item_camera_share.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
        }
        // With no settings, motion, voice and SD are greyed, and 121 also shows grey privacy and
        // hotspot icons. Device type 691 uses the human-shaped motion icon wherever a motion icon
        // is chosen.
        Setting_State setting_State = myCamera.getSetting_State();
        if (setting_State == null) {
            holder.ivVoiceDetection.setImageResource(R.drawable.home_voice_detection_gray);
            if ("691".equals(myCamera.getDeviceType())) {
                holder.ivMotionDetection.setImageResource(R.drawable.home_motion_human_gray);
            } else {
                holder.ivMotionDetection.setImageResource(R.drawable.home_motion_detection_gray);
            }
            holder.ivSD.setImageResource(R.drawable.home_sd_gray);
            if(languageType.equals("121")) {
                holder.ivPrivacy.setVisibility(View.VISIBLE);
                holder.ivHotSpots.setVisibility(View.VISIBLE);
                holder.ivHotSpots.setImageResource(R.drawable.home_hotspot_gray);
                holder.ivPrivacy.setImageResource(R.drawable.home_privacy_gray);
            }
        } else {
            if(DeviceTypeUtils.isContainInCameraGroupList21X(myCamera.getDeviceType())){
                // Logging only; these values do not change the row.
                Log.e("lmj", "alarm_enable===" + setting_State.alarm_enable);
                Log.e("lmj", "volume_alarm_sensitivity===" + setting_State.volume_alarm_sensitivity);
                Log.e("lmj", "humanoid_detection===" + setting_State.humanoid_detection);
            }
            // Motion and voice light up only when alarm_enable is 0 and their own sensitivity is
            // above 0. Example: alarm_enable 0 with volume_alarm_sensitivity 3 lights voice, while
            // alarm_enable 1 greys both whatever the sensitivities are.
            if (setting_State.alarm_enable == 0) {//布防
                if ("691".equals(myCamera.getDeviceType())) {
                    if (setting_State.humanoid_detection > 0) {
                        holder.ivMotionDetection.setImageResource(R.drawable.home_motion_human);
                    } else {
                        holder.ivMotionDetection.setImageResource(R.drawable.home_motion_human_gray);
                    }
                } else {
                    if (setting_State.motion_detect_sensitivity > 0) {
                        holder.ivMotionDetection.setImageResource(R.drawable.home_motion_detection);
                    } else {
                        holder.ivMotionDetection.setImageResource(R.drawable.home_motion_detection_gray);
                    }
                }

                if (setting_State.volume_alarm_sensitivity > 0) {
                    holder.ivVoiceDetection.setImageResource(R.drawable.home_voice_detection);

                } else {
                    holder.ivVoiceDetection.setImageResource(R.drawable.home_voice_detection_gray);

                }

            } else {

                if ("691".equals(myCamera.getDeviceType())) {
                    holder.ivMotionDetection.setImageResource(R.drawable.home_motion_human_gray);
                } else {
                    holder.ivMotionDetection.setImageResource(R.drawable.home_motion_detection_gray);
                }
                holder.ivVoiceDetection.setImageResource(R.drawable.home_voice_detection_gray);
            }
            // SD is lit only when total_flash is above 0.
            if (setting_State.total_flash > 0) {
                holder.ivSD.setImageResource(R.drawable.home_sd);
            } else {
                holder.ivSD.setImageResource(R.drawable.home_sd_gray);
            }


                // Hotspot and privacy images are set for every type, but the share-state block
                // below decides whether they are visible.
                if (setting_State.hotspot_enable == 1) {
                    holder.ivHotSpots.setImageResource(R.drawable.home_hotspot);
                }else{
                    holder.ivHotSpots.setImageResource(R.drawable.home_hotspot_gray);
                }
                if (setting_State.privacyMode == 0) {
                    holder.ivPrivacy.setImageResource(R.drawable.home_privacy_gray);
                } else {
                    holder.ivPrivacy.setImageResource(R.drawable.home_privacy);
                }



        }

        // Edits the strip's existing RelativeLayout params in place; they are assigned back after
        // the branch so the new anchor rule takes effect.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)  holder.ll_function_state.getLayoutParams();
        if(!languageType.equals("121")){
            lp.addRule(RelativeLayout.END_OF, R.id.tvCameraName);
            // Outside 121 the settings drawable marks a pending update, overriding any settings
            // drawable chosen above.
            if (myCamera.isNeedUpdataVersion()) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.home_has_setting); //获取相应的图片
                holder.home_item_camera_settting.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.home_setting); //获取相应的图片
                holder.home_item_camera_settting.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
            // The has-message icon shows when isHaveNewAlarmMessage is set or
            // getUnread_message_number() returns any non-null value.
            int image = myCamera.isHaveNewAlarmMessage || myCamera.getUnread_message_number() != null ? R.drawable.home_has_message : R.drawable.home_message;
            Drawable drawable = mContext.getResources().getDrawable(image);

            holder.home_item_camera_message.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        }else{
            // For 121 the message button becomes the settings button, and the extra button is
            // shown, which the share listener below uses.
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            holder.ivCameraPrefix.setVisibility(View.GONE);
            holder.home_item_camera_message.setText(LanguageUtil.getInstance().getString("settings"));
            holder.home_item_camera_other.setVisibility(View.VISIBLE);
            int image = myCamera.isNeedUpdataVersion() ? R.drawable.home_has_setting : R.drawable.home_setting;
            Drawable drawable = mContext.getResources().getDrawable(image);
            holder.home_item_camera_message.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }

        holder.ll_function_state.setLayoutParams(lp);

        // The same default image serves as placeholder and as error image, so a row with a failing
        // snapshot load still shows a picture.
        Glide.with(mContext).load(myCamera.mSnapshotUrl).placeholder(R.drawable.home_screenshot_default).error(R.drawable.home_screenshot_default).into(holder.iv_backicon);

        String name;
        // Rows with getIsShare "1" get the shortcut bar and per-type icons. Any other value gets
        // the public_share suffix, no shortcut, and visible voice, motion and SD icons.
        if (myCamera.getIsShare().equals("1")) {

            // Types in CameraGroupList168 hide motion, voice, SD, privacy and hotspot icons in
            // this branch.
            boolean isStealth =DeviceTypeUtils.isContainInCameraGroupList168(myCamera.getDeviceType());
            if (DeviceTypeUtils.isHaveSoundDetection(myCamera.getDeviceType())) {
                holder.ivVoiceDetection.setVisibility(isStealth?View.GONE:View.VISIBLE);
            }else{
                holder.ivVoiceDetection.setVisibility(View.GONE);
            }
            holder.ivMotionDetection.setVisibility(isStealth?View.GONE:View.VISIBLE);

            // Local devices get the ap_direct_connection suffix; the same composed name is reused
            // for the 119 name view.
            name = myCamera.getName()+(myCamera.isLocalDevice()?LanguageUtil.getInstance().getString("ap_direct_connection"): "");
            holder.tvCameraName.setText(name);
            holder.home_item_shortcut.setVisibility(View.VISIBLE);
            holder.ivSD.setVisibility(isStealth?View.GONE:View.VISIBLE);
            // Privacy and hotspot icons are visible only for 121, where the share icon is hidden
            // because sharing moves to the extra button.
            if(languageType.equals("121")) {
                holder.ivShare.setVisibility(View.GONE);
                holder.ivPrivacy.setVisibility(isStealth?View.GONE:View.VISIBLE);
                holder.ivHotSpots.setVisibility(isStealth?View.GONE:View.VISIBLE);
            }else{
                holder.ivShare.setVisibility(View.VISIBLE);
                holder.ivPrivacy.setVisibility(View.GONE);
                holder.ivHotSpots.setVisibility(View.GONE);
            }

        } else {
            name =  myCamera.getName() + LanguageUtil.getInstance().getString("public_share");
            holder.tvCameraName.setText(name);
            holder.home_item_shortcut.setVisibility(View.GONE);
            holder.ivVoiceDetection.setVisibility(View.VISIBLE);
            holder.ivMotionDetection.setVisibility(View.VISIBLE);
            holder.ivPrivacy.setVisibility(View.GONE);
            holder.ivHotSpots.setVisibility(View.GONE);
            holder.ivSD.setVisibility(View.VISIBLE);
            holder.ivShare.setVisibility(View.GONE);
        }
        // Only 119 also shows the name in the separate name view; other types leave that view as
        // the layout defines it.
        if(languageType.equals("119")) {
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(name);
        }
        if (onItemClickListener != null) {
            // Each handler captures the position from this bind; the row is rebound on notify,
            // which replaces the handler.
            holder.home_item_rl.setOnClickListener(v -> {
                onItemClickListener.onItemClick(holder.itemView, position);
            });

        }


        if (onMessageClickListener != null) {
            holder.home_item_camera_message.setOnClickListener(v -> {
                // Looks the camera up at click time from mCameraList, using the position captured
                // at bind time.
                onMessageClickListener.onMessageClick(mCameraList.get(position));
            });
        }

        if (onSettingClickListener != null) {
            holder.home_item_camera_settting.setOnClickListener(v -> {
                onSettingClickListener.onSettingClick(position);
            });
        }

        if (onShareClickListener != null) {
           // For 121 sharing is reached through the extra button shown above; other types use the
           // share icon.
           if(languageType.equals("121")){
               holder.home_item_camera_other.setOnClickListener(v -> {
                   onShareClickListener.onShareClick(position);
               });
           }else{
               holder.ivShare.setOnClickListener(v -> {
                   onShareClickListener.onShareClick(position);
               });
           }
        }
        if(onAlarmClickListener != null){
            // setOnClickListener marks a view clickable, so the state chosen earlier is read first
            // and, for 121, put back. For example, privacy on leaves it false, and without the
            // restore a tap would still reach onAlarmClic.
            boolean shareClickable = holder.home_item_camera_share.isClickable();
            holder.home_item_camera_share.setOnClickListener(v -> {
                onAlarmClickListener.onAlarmClic(position);
            });
            if(languageType.equals("121")){
                holder.home_item_camera_share.setClickable(shareClickable);
            }
        }
        if(onContactNumberClickListener != null) {
            holder.iv_contactNumber.setOnClickListener(v -> {
                onContactNumberClickListener.onContactNumberClick(position);
            });
            
        }

        // Done last so that types in the DC08 group hide the voice icon even after the share-state
        // block made it visible.
        if(DeviceTypeUtils.isContainInCameraGroupListDC08(myCamera.getDeviceType())){
            holder.ivVoiceDetection.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up each view once; the texts set here are defaults that onBindViewHolder may replace,
     * such as the share text becoming notice for every type except 119.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        private  RelativeLayout home_item_rl;
        private LinearLayout home_item_shortcut;
        private ImageView iv_backicon;
        private ImageView ll_offline_shelter;
        private TextView name;
        private TextView tv_offline;
        private ImageView iv_offline;
        private ImageView iv_contactNumber;
        private TextView home_item_camera_message;
        private TextView home_item_camera_settting;
        private TextView home_item_camera_share;
        private TextView home_item_camera_other;
        private ImageView ivCameraPrefix;
        private TextView tvCameraName;
        private ImageView ivVoiceDetection;
        private ImageView ivMotionDetection;
        private ImageView ivSD;
        private ImageView ivShare;
        private ImageView ivPrivacy;
        private ImageView ivHotSpots;
        private LinearLayout ll_function_state;


        public MyViewHolder(View itemView) {
            super(itemView);
            home_item_rl= (RelativeLayout) itemView.findViewById(R.id.home_item_rl);
            home_item_shortcut=(LinearLayout) itemView.findViewById(R.id.home_item_shortcut);
            iv_backicon = (ImageView) itemView.findViewById(R.id.iv_backicon);
            ll_offline_shelter = (ImageView) itemView.findViewById(R.id.ll_offline_shelter);
            name = (TextView) itemView.findViewById(R.id.name);
            tv_offline= (TextView) itemView.findViewById(R.id.tv_offline);
            iv_offline= (ImageView) itemView.findViewById(R.id.iv_offline);
            iv_contactNumber=(ImageView) itemView.findViewById(R.id.iv_contactNumber);
            home_item_camera_message = (TextView) itemView.findViewById(R.id.home_item_camera_message);
            home_item_camera_settting = (TextView) itemView.findViewById(R.id.home_item_camera_settting);
            home_item_camera_share = (TextView) itemView.findViewById(R.id.home_item_camera_share);
            home_item_camera_other=(TextView) itemView.findViewById(R.id.home_item_camera_other);
            ivCameraPrefix=(ImageView) itemView.findViewById(R.id.ivCameraPrefix);
            tvCameraName=(TextView) itemView.findViewById(R.id.tvCameraName);
            ivVoiceDetection=(ImageView) itemView.findViewById(R.id.ivVoiceDetection);
            ivMotionDetection=(ImageView) itemView.findViewById(R.id.ivMotionDetection);
            ivSD=(ImageView) itemView.findViewById(R.id.ivSD);
            ivShare=(ImageView)itemView.findViewById(R.id.ivShare);
            ivPrivacy=(ImageView)itemView.findViewById(R.id.ivPrivacy);
            ivHotSpots=(ImageView)itemView.findViewById(R.id.ivHotSpots);
            ll_function_state=(LinearLayout)itemView.findViewById(R.id.ll_function_state);
            tv_offline.setText(LanguageUtil.getInstance().getString("public_connect"));
            home_item_camera_message.setText(LanguageUtil.getInstance().getString("public_alerts"));
            home_item_camera_settting.setText(LanguageUtil.getInstance().getString("settings"));
            home_item_camera_share.setText(LanguageUtil.getInstance().getString("public_share"));
            home_item_camera_other.setText(LanguageUtil.getInstance().getString("public_share_btnTitle"));
        }
    }

    /**
     * Swaps in the caller's list and rebinds every row, which reruns the per-position privacy-flag
     * logic.
     */
    public void notifyDataSetChanged(List<MyCamera> cameraList) {
        this.mCameraList=cameraList;
        notifyDataSetChanged();
    }

}
