/*
 * Shows the phone notification settings: notification number, number of phone call notifications,
 * and listen permission. The number row opens SelectNotifyNumberFragment. The other two rows open
 * UniversalSelectFragment, passing a title and a RequestCommandTag in the arguments. Row prompts
 * come from the host activity's presenter through updateViewState, which initView calls once per
 * command and which updates only the row matching the given command.
 */
package com.pelrora.setting.setting_g;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.setting.tag.RequestCommandTag;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.view.SettingItemView;

/**
 * 报警设置/通知号码设置
 *
 */
public class AlarmNumberSetFragment extends Fragment implements View.OnClickListener {

    private SettingByServerActivity activity;

    /**
     * Command read from the "cmd" argument in onCreate. updateViewState takes its own cmd
     * parameter, which hides this field inside that method.
     */
    private RequestCommandTag cmd;

    private SettingItemView sivNotifyNumber;
    private  SettingItemView sivPhoneNotifyTimes;
    private SettingItemView sivListenPermissions;

    /**
     * Defaults to "", but onCreate replaces it with the "titleName" argument whenever arguments
     * exist. That replacement is null if the key is missing.
     */
    private String titleName = "";

    public static AlarmNumberSetFragment newInstance(Bundle bundle) {
        AlarmNumberSetFragment alarmNumberSetFragment = new AlarmNumberSetFragment();
        alarmNumberSetFragment.setArguments(bundle);
        return alarmNumberSetFragment;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SettingByServerActivity) {
            activity = (SettingByServerActivity) context;
        }
        // Any host other than SettingByServerActivity fails attach, so onClick and updateViewState
        // reach the presenter without checks.
        if (activity == null) throw new RuntimeException("Context is null");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            titleName = getArguments().getString("titleName");
            // The cast expects a RequestCommandTag under "cmd"; a missing key gives null.
            cmd = (RequestCommandTag) getArguments().getSerializable("cmd");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm_number_set, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        RelativeLayout titleLayout = view.findViewById(com.weldalia.tcpp.R.id.title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.app_base_color));

        TextView title_name = view.findViewById(R.id.title_name);
        title_name.setText(titleName);
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));

        ImageView iv_left = view.findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);


        sivNotifyNumber = view.findViewById(R.id.sivNotifyNumber);
        sivPhoneNotifyTimes = view.findViewById(R.id.sivPhoneNotifyTimes);
        sivListenPermissions = view.findViewById(R.id.sivListenPermissions);

        // Only the last row gets a full-width bottom line, closing off the list.
        sivListenPermissions.setBottomLineFullSize();

        sivNotifyNumber.setTitle(LanguageUtil.getInstance().getString("notification_phone_number"));
        sivPhoneNotifyTimes.setTitle(LanguageUtil.getInstance().getString("phone_notification_times"));

        iv_left.setOnClickListener(this);
        sivNotifyNumber.setOnClickListener(this);
        sivPhoneNotifyTimes.setOnClickListener(this);
        sivListenPermissions.setOnClickListener(this);


        // Fills both prompts from presenter state when the view is created.
        updateViewState(RequestCommandTag.CMD_CALL_PHONE_FREQUENCY);
        updateViewState(RequestCommandTag.CMD_LISTEN_PERMISSION);
    }

    @Override
    public void onClick(View v) {
         // Shared by both select cases below.
         String title;
        switch (v.getId()) {
            case R.id.iv_left:
                getFragmentManager().popBackStack();
                break;

            case R.id.sivNotifyNumber:
                //通知号码
                activity.getPresenter().loadFragment(SelectNotifyNumberFragment.newInstance(),"SelectNotifyNumberFragment");
                break;

            case R.id.sivPhoneNotifyTimes:
                //电话通知次数
                 title = LanguageUtil.getInstance().getString("phone_notification_times");
                 // Writes the select title and command into this fragment's own arguments Bundle
                 // and passes that same Bundle on. This relies on arguments having been set
                 // through newInstance.
                 getArguments().putString("titleName",title);
                getArguments().putSerializable("cmd",RequestCommandTag.CMD_CALL_PHONE_FREQUENCY);
                activity.getPresenter().loadFragment(UniversalSelectFragment.newInstance(getArguments()),"UniversalSelectFragment");
                break;

            case R.id.sivListenPermissions:
                //监听权限
                title = getString(R.string.phoneListenPermissions);
                getArguments().putString("titleName",title);
                getArguments().putSerializable("cmd",RequestCommandTag.CMD_LISTEN_PERMISSION);
                activity.getPresenter().loadFragment(UniversalSelectFragment.newInstance(getArguments()),"UniversalSelectFragment");
                break;
        }
    }

    public void updateViewState(RequestCommandTag cmd){
        if (cmd == RequestCommandTag.CMD_CALL_PHONE_FREQUENCY){
            // The presenter returns a zero-based position, which is shown one-based: position 0
            // shows "1", and position 2 shows "3".
            int frequency = activity.getPresenter().getPhoneNotifyTimesCurrentPosition();
            sivPhoneNotifyTimes.setPrompt(""+(frequency+1));
        }else if (cmd == RequestCommandTag.CMD_LISTEN_PERMISSION){
            // The prompt text comes ready-made from the presenter. Commands other than these two
            // change nothing.
            sivListenPermissions.setPrompt(activity.getPresenter().getListenPermissionsPrompt());
        }
    }
}
