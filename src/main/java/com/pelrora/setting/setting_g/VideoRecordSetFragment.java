/*
 * Shows the settings screen for the alarm action given by "alarmActionType": video recording,
 * taking pictures or sound recording, each with interval, duration and storage-mode rows. initView
 * shows or hides rows and fills prompts by action type. A tap either opens a numeric input dialog
 * or pushes UniversalSelectFragment with a command written into this fragment's argument bundle. A
 * value confirmed in the dialog is range-checked and uploaded through the presenter.
 * updateViewState rereads the presenter to refresh the row that belongs to a given command.
 */
package com.pelrora.setting.setting_g;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.setting.tag.RequestCommandTag;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.view.SettingItemView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoRecordSetFragment extends Fragment implements View.OnClickListener{
    /**
     * Action type codes as read from the "alarmActionType" argument; a missing argument reads as
     * 0, which is VIDEO_RECORD.
     */
    private final int VIDEO_RECORD = 0;
    private final int TAKE_PICTURE = 1;
    private final int SOUND_RECORD = 2;
    private int actionType = VIDEO_RECORD;

    private SettingItemView sivRecordInterval;
    private SettingItemView sivRecordDuration;
    private SettingItemView sivStorageMode;
    private Dialog dialog;
    private RequestCommandTag cmd;
    /**
     * When true, the next confirmed dialog value is uploaded as CMD_AUDIO_DURATION instead of an
     * interval command. A duration tap in sound mode sets it, and cancel or an accepted value
     * clears it.
     */
    private boolean isSetAudioDuration = false;

    private SettingByServerActivity activity;
    /**
     * String resource for the title; while it stays 0, the title text from the layout is left as
     * it is.
     */
    private int titleID = 0;

    public static VideoRecordSetFragment newInstance(Bundle args) {
        VideoRecordSetFragment fragment = new VideoRecordSetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof SettingByServerActivity) {
            activity = (SettingByServerActivity) context;
        }

        if (activity == null) {
            throw new RuntimeException("Context is null");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cmd = (RequestCommandTag) getArguments().getSerializable("cmd");
            actionType =getArguments().getInt("alarmActionType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_record_set, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initView(View view) {
        RelativeLayout title = (RelativeLayout) view.findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        TextView tvTitle = (TextView) view.findViewById(R.id.title_name);
        if(actionType == TAKE_PICTURE){

        }else if(actionType == SOUND_RECORD){

        }
        // Resources.getString has no resource for id 0, so the text is set only for a real id.
        if (titleID != 0) {
            tvTitle.setText(getResources().getString(titleID));
        }
        tvTitle.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        ImageView ivBack = (ImageView) view.findViewById(R.id.iv_left);
        ivBack.setImageResource(R.drawable.return_btn_selector);

        sivRecordInterval = (SettingItemView)view.findViewById(R.id.sivRecordInterval);
        sivRecordDuration = (SettingItemView)view.findViewById(R.id.sivRecordDuration);
        sivStorageMode = (SettingItemView)view.findViewById(R.id.sivStorageMode);

        ivBack.setOnClickListener(this);
        sivRecordInterval.setOnClickListener(this);
        sivRecordDuration.setOnClickListener(this);
        sivStorageMode.setOnClickListener(this);

        sivRecordInterval.showTopLine(true);
        sivStorageMode.setBottomLineFullSize();

        // Picture mode has no storage row, so the duration row becomes the last visible row and
        // takes the full-width bottom line. The interval prompt is not set here; only
        // updateViewState fills it.
        if(actionType == SOUND_RECORD){
            sivStorageMode.setPrompt(activity.getPresenter().getAudioStoreModePrompt());
        }else if(actionType == TAKE_PICTURE){
            sivRecordDuration.setBottomLineFullSize();
            sivStorageMode.setVisibility(View.GONE);
        }
        else{
            sivRecordDuration.setPrompt(activity.getPresenter().getVideoAlarmParameterPrompt());
            sivStorageMode.setPrompt(activity.getPresenter().getVideoStoreModePrompt());
        }
    }
    @Override
    public void onClick(View v) {
        if (activity == null)
            return;

        switch (v.getId()) {
            case R.id.iv_left:
                getFragmentManager().popBackStack();
                break;
            case R.id.sivRecordInterval:
                // All three intervals are read, then the one for the current action type is shown.
                // A value of 0 becomes an empty field: a video interval of 120 pre-fills "120",
                // while 0 leaves the input blank.
                int audioInterval = activity.getPresenter().getAudioAlarmIntervalValue();
                int videoInterval = activity.getPresenter().getVideoAlarmIntervalValue();
                int photoInterval = activity.getPresenter().getPhotoIntervalValue();

                String intervalValue = "";
                if(actionType == SOUND_RECORD){
                    intervalValue = audioInterval == 0 ? "" : "" + audioInterval;
                } else if(actionType == VIDEO_RECORD){
                    intervalValue = videoInterval == 0 ? "" : "" + videoInterval;
                }else {
                    intervalValue = photoInterval == 0 ? "" : "" + photoInterval;
                }
                String intervalTitle = "";
                showEditDialog(intervalTitle, intervalValue,"");
                break;
            case R.id.sivRecordDuration:
                if(actionType == SOUND_RECORD){
                    // Only sets the flag that sends the next confirmed dialog value as
                    // CMD_AUDIO_DURATION; this branch opens no dialog.
                    isSetAudioDuration = true;
                    int audioDuration = activity.getPresenter().getAudioAlarmDurationValue();
                    String durationValue = audioDuration == 0 ? "" : "" + audioDuration;
                }else if(actionType == VIDEO_RECORD){
                    String titleName = LanguageUtil.getInstance().getString("alert_record_duration");
                    // Writes into this fragment's own argument bundle and passes that bundle to
                    // the select screen, which reads "titleName" and "cmd" from it.
                    getArguments().putString("titleName", titleName);
                    getArguments().putSerializable("cmd", RequestCommandTag.CMD_VIDEO_DURATION);
                    activity.getPresenter().loadFragment(UniversalSelectFragment.newInstance(getArguments()), "UniversalSelectFragment");
                }else {
                    // Only the command is replaced, so the select screen shows whatever
                    // "titleName" the bundle already holds.
                    getArguments().putSerializable("cmd",RequestCommandTag.CMD_PICTURE_NUMBER);
                    activity.getPresenter().loadFragment(UniversalSelectFragment.newInstance(getArguments()), "UniversalSelectFragment");
                }

                break;
            case R.id.sivStorageMode:
                // Picture mode hides this row, so only sound and video reach it; video uses
                // CMD_VIDEO_STORAGE_MODE.
                if(actionType == SOUND_RECORD){
                    getArguments().putSerializable("cmd",RequestCommandTag.CMD_AUDIO_STORAGE_MODE);
                }else {
                    getArguments().putSerializable("cmd",RequestCommandTag.CMD_VIDEO_STORAGE_MODE);
                }
                activity.getPresenter().loadFragment(UniversalSelectFragment.newInstance(getArguments()), "UniversalSelectFragment");
                break;

            default:
                break;
        }
    }

    //Pop-up input box for a numeric value
    private void showEditDialog(String title, String msg, String tips) {
        // The dialog is built once and reused. The check_pass section is made visible only when
        // the dialog is created; every later call just resets the title, reminder, input and
        // button handlers.
        if (dialog == null) {
            dialog = DialogUtils.creatEditDialog(getActivity(), title, msg);
            LinearLayout llCheckPass = (LinearLayout) dialog.findViewById(R.id.check_pass);
            llCheckPass.setVisibility(View.VISIBLE);
        }
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        dialogTitle.setText(title);
        final TextView tvReminder = (TextView) dialog.findViewById(R.id.tv_remind);
        tvReminder.setTextColor(getResources().getColor(com.weldalia.tcpp.R.color.red));
        tvReminder.setText(tips);
        // The reminder stays hidden until an OK press fails validation.
        tvReminder.setVisibility(View.INVISIBLE);

        final EditText etInput = (EditText) dialog.findViewById(R.id.et_input);
        etInput.setHint(tips);
        etInput.setText(msg);
        // Puts the cursor after the pre-filled value.
        etInput.setSelection(msg.length());
        Button btnok = (Button) dialog.findViewById(R.id.btnok);

        Button btncancel = (Button) dialog.findViewById(R.id.btncancel);
        // Handlers are reassigned on each call and replace those from the previous opening. Cancel
        // also clears the audio-duration flag, so the next confirmed value goes out as an
        // interval.
        btncancel.setOnClickListener(v -> {
            isSetAudioDuration = false;
            dialog.dismiss();
        });
        btnok.setOnClickListener(v -> {

            final String newInfo = etInput.getText().toString();
            // Checks run in order and stop at the first failure. The empty check comes first
            // because the digit pattern also matches an empty string, and parseInt is reached only
            // for pure digit text. A rejected value shows the reminder and leaves the dialog open.
            if ("".equals(newInfo) || !isNumber(newInfo) || !isWithinRange(Integer.parseInt(newInfo))) {
                tvReminder.setVisibility(View.VISIBLE);
            } else {
                // The command is chosen by the flag first, then by the action type. For example, a
                // sound-mode interval of 120 goes out as CMD_AUDIO_ALARM_INTERVAL with 120.
                if(isSetAudioDuration){
                    activity.getPresenter().uploadDateToServer(RequestCommandTag.CMD_AUDIO_DURATION, Integer.parseInt(newInfo));
                }else {
                    if (actionType == SOUND_RECORD) {
                        activity.getPresenter().uploadDateToServer(RequestCommandTag.CMD_AUDIO_ALARM_INTERVAL, Integer.parseInt(newInfo));
                    } else if (actionType == VIDEO_RECORD) {
                        activity.getPresenter().uploadDateToServer(RequestCommandTag.CMD_VIDEO_ALARM_INTERVAL, Integer.parseInt(newInfo));
                    } else {
                        activity.getPresenter().uploadDateToServer(RequestCommandTag.CMD_PICTURE_INTERVAL, Integer.parseInt(newInfo));
                    }
                }
                dialog.dismiss();
                isSetAudioDuration = false;
            }
        });
        dialog.show();
    }

    // Check that the text contains only digits
    public boolean isNumber(String content) {
        // Matches zero or more ASCII digits over the whole text, so signs, spaces and decimal
        // points fail and an empty string passes.
        Pattern pattern = Pattern
                .compile("[0-9]*");
        Matcher isNum = pattern.matcher(content);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }
    /**
     * Bounds are inclusive and depend on the action type: pictures 0 to 60, sound 60 to 300, video
     * 60 to 600. Every branch replaces the starting -60 and 60. Example: a video value of 45 fails
     * and 600 passes; a picture value of 0 passes.
     */
    private boolean isWithinRange(int millisecond) {
        int max = 60;
        int min = -60;
        if(actionType == TAKE_PICTURE){
            min = 0;
            max = 60;
        }else if(actionType ==SOUND_RECORD){
            min = 60;
            max = 300;
        }else {
            min = 60;
            max = 600;
        }
        if(millisecond < min || millisecond > max)
            return false;
        else
            return true;
    }

    // server response and update UI
    public void updateViewState(RequestCommandTag cmd) {
        // Each command refreshes only its own row from the presenter. Numeric interval and
        // duration values get the localized "second" text appended, so an audio interval of 120
        // shows as 120 followed by that text. CMD_PICTURE_NUMBER changes nothing, and any other
        // command is ignored.
        if(cmd == RequestCommandTag.CMD_VIDEO_DURATION) {
            sivRecordDuration.setPrompt(activity.getPresenter().getVideoAlarmParameterPrompt());
        }else if ( cmd == RequestCommandTag.CMD_VIDEO_ALARM_INTERVAL) {
            sivRecordInterval.setPrompt(activity.getPresenter().getVideoAlarmIntervalValue()+LanguageUtil.getInstance().getString("second"));
        }else if ( cmd == RequestCommandTag.CMD_VIDEO_STORAGE_MODE) {
            sivStorageMode.setPrompt(activity.getPresenter().getVideoStoreModePrompt());
        }else if(cmd == RequestCommandTag.CMD_AUDIO_DURATION) {
            sivRecordDuration.setPrompt(activity.getPresenter().getAudioAlarmDurationValue()+LanguageUtil.getInstance().getString("second"));
        }else if ( cmd == RequestCommandTag.CMD_AUDIO_ALARM_INTERVAL) {
            sivRecordInterval.setPrompt(activity.getPresenter().getAudioAlarmIntervalValue()+LanguageUtil.getInstance().getString("second"));
        }else if ( cmd == RequestCommandTag.CMD_AUDIO_STORAGE_MODE) {
            sivStorageMode.setPrompt(activity.getPresenter().getAudioStoreModePrompt());
        }else if ( cmd  == RequestCommandTag.CMD_PICTURE_NUMBER) {

        }else if ( cmd == RequestCommandTag.CMD_PICTURE_INTERVAL){
            sivRecordInterval.setPrompt(activity.getPresenter().getPhotoIntervalValue()+LanguageUtil.getInstance().getString("second"));
        }
    }
}
