/*
 * Shows the alarm action menu with three rows (video record, taking pictures, sound record). A tap
 * on any row opens the same VideoRecordSetFragment, which learns the chosen action from the
 * "alarmActionType" argument. The host activity's presenter does the fragment swap, so this
 * fragment must be attached to a SettingByServerActivity. The back arrow pops the fragment back
 * stack instead of opening anything.
 */
package com.pelrora.setting.setting_g;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.view.SettingItemView;

/**
 * 警告动作设置   报警设置/警告动作设置
 */
public class AlarmActionSetFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, set in onAttach. Its presenter loads the next fragment on each row tap.
     */
    private SettingByServerActivity activity;

    private SettingItemView sivVideoRecordSet;
    private SettingItemView sivTakingPicturesSet;
    private SettingItemView sivSoundRecordSet;

    /**
     * Action codes written into the "alarmActionType" argument: 0 for video, 1 for picture, 2 for
     * sound.
     */
    private final int VIDEO_RECORD = 0;
    private final int TAKE_PICTURE = 1;
    private final int SOUND_RECORD = 2;

    /**
     * Stores the given Bundle as this fragment's arguments, though this class never reads them
     * back.
     */
    public static AlarmActionSetFragment newInstance(Bundle bundle) {
        AlarmActionSetFragment alarmActionSetFragment = new AlarmActionSetFragment();
        alarmActionSetFragment.setArguments(bundle);
        return alarmActionSetFragment;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SettingByServerActivity) {
            activity = (SettingByServerActivity) context;
        }
        // Any host other than SettingByServerActivity leaves activity null and makes attach fail
        // at once, so click handling can rely on the presenter being reachable.
        if (activity == null) throw new RuntimeException("Context is null");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm_action_set, container, false);
        initView(view);
        return view;
    }

    /**
     * Tints the shared title bar and sets the localized row titles. It then draws a top divider
     * above the first row and a full-width bottom line under the last row. Finally it registers
     * this fragment as the click listener for the back arrow and all three rows, which onClick
     * tells apart by view id.
     */
    private void initView(View view) {
        RelativeLayout titleLayout = view.findViewById(com.weldalia.tcpp.R.id.title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.app_base_color));

        TextView title_name = view.findViewById(R.id.title_name);
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));

        ImageView iv_left = view.findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);

        sivVideoRecordSet = view.findViewById(R.id.sivVideoRecordSet);
        sivVideoRecordSet.setTitle(LanguageUtil.getInstance().getString("alert_video"));
        sivTakingPicturesSet = view.findViewById(R.id.sivTakingPicturesSet);
        sivTakingPicturesSet.setTitle(LanguageUtil.getInstance().getString("alert_photo"));
        sivSoundRecordSet = view.findViewById(R.id.sivSoundRecordSet);
        sivSoundRecordSet.setTitle(LanguageUtil.getInstance().getString("record_alert"));

        sivVideoRecordSet.showTopLine(true);
        sivSoundRecordSet.setBottomLineFullSize();

        iv_left.setOnClickListener(this);
        sivVideoRecordSet.setOnClickListener(this);
        sivTakingPicturesSet.setOnClickListener(this);
        sivSoundRecordSet.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (activity == null) return;
        // A fresh Bundle is built for every click, so each opened fragment receives only its own
        // action code.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.iv_left:
                // Going back needs no presenter call; it only pops the back stack.
                getFragmentManager().popBackStack();
                break;
            case R.id.sivVideoRecordSet:
                //视频录制
                bundle.putInt("alarmActionType", VIDEO_RECORD);
                // All three rows open the same fragment class under the same tag and differ only
                // by action code. For example, tapping the taking-pictures row passes 1.
                activity.getPresenter().loadFragment(VideoRecordSetFragment.newInstance(bundle), "VideoRecordSetFragment");
                break;
            case R.id.sivTakingPicturesSet:
                //拍照
                bundle.putInt("alarmActionType", TAKE_PICTURE);
                activity.getPresenter().loadFragment(VideoRecordSetFragment.newInstance(bundle), "VideoRecordSetFragment");
                break;
            case R.id.sivSoundRecordSet:
                //声音录制
                bundle.putInt("alarmActionType", SOUND_RECORD);
                // The sound row passes 2, the last of the three codes.
                activity.getPresenter().loadFragment(VideoRecordSetFragment.newInstance(bundle), "VideoRecordSetFragment");
                break;
        }
    }
}
