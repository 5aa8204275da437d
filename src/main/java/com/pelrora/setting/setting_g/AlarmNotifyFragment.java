/*
 * Shows the alarm push settings: a push on/off switch row, and a notification method row that is
 * visible only while push is on. Nothing is stored here; both rows are drawn from the host
 * activity's presenter by updateViewState, which reacts to CMD_ALARM_PUSH_SWITCH or
 * CMD_ALARM_UPLOAD_TYPE. A tap on the switch asks the presenter to upload CMD_ALARM_PUSH_SWITCH. A
 * tap on the method row opens UniversalSelectFragment for CMD_ALARM_UPLOAD_TYPE.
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
import com.pelrora.view.SettingItemSwitchView;
import com.pelrora.view.SettingItemView;

/**
 * 报警通知设置     推送开关/通知方式
 *
 */
public class AlarmNotifyFragment extends Fragment {

    /**
     * Host activity, set in onAttach. Every read of switch state and every upload goes through its
     * presenter.
     */
    private SettingByServerActivity activity;

    private SettingItemSwitchView sisv_notify_switch;
    private SettingItemView sivNotifyMethod;
    /**
     * Screen title taken from the "titleName" argument. It stays null when no arguments were set.
     */
    private String titleName;

    public static AlarmNotifyFragment newInstance(Bundle bundle) {
        AlarmNotifyFragment alarmNotifyFragment = new AlarmNotifyFragment();
        alarmNotifyFragment.setArguments(bundle);
        return alarmNotifyFragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SettingByServerActivity) {
            activity = (SettingByServerActivity) context;
        }
        // Attaching to any other host fails immediately, so the click lambdas and updateViewState
        // can use activity without a null check.
        if (activity == null) throw new RuntimeException("Context is null");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            titleName = getArguments().getString("titleName");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm_notify, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        RelativeLayout titleLayout = view.findViewById(com.weldalia.tcpp.R.id.title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.app_base_color));

        TextView title_name = view.findViewById(R.id.title_name);
        // Shows whatever title the opening fragment passed in.
        title_name.setText(titleName);
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));

        ImageView iv_left = view.findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_left.setOnClickListener(v -> {
            getFragmentManager().popBackStack();
        });


        sisv_notify_switch = view.findViewById(R.id.sisv_notify_switch);
        sivNotifyMethod = view.findViewById(R.id.sivNotifyMethod);


        sisv_notify_switch.setTitle(LanguageUtil.getInstance().getString("push_notification_message"));
        sivNotifyMethod.setTitle(LanguageUtil.getInstance().getString("notification_mode"));
        sivNotifyMethod.setBottomLineFullSize();


        // Draws the initial switch icon, method row visibility and prompt from presenter state
        // before any click happens.
        updateViewState(RequestCommandTag.CMD_ALARM_PUSH_SWITCH);

        sisv_notify_switch.setOnClickListener(v -> {
            // The tap only sends the upload request and does not flip the icon itself. The rows
            // change only when updateViewState runs again.
            activity.getPresenter().uploadDateToServer(RequestCommandTag.CMD_ALARM_PUSH_SWITCH,0);
        });

        sivNotifyMethod.setOnClickListener(v -> {
            String title = LanguageUtil.getInstance().getString("smart_alert");
            // Overwrites titleName and cmd in this fragment's own arguments Bundle, then hands
            // that same Bundle to the select fragment. Afterwards this fragment's stored arguments
            // hold the select screen's title and command.
            getArguments().putString("titleName",title);
            getArguments().putSerializable("cmd",RequestCommandTag.CMD_ALARM_UPLOAD_TYPE);
            activity.getPresenter().loadFragment(UniversalSelectFragment.newInstance(getArguments()),"UniversalSelectFragment");

        });
    }

    /**
     * Either command refreshes both rows, because the method row's visibility depends on the
     * switch. For example, with push off the switch shows the closed icon and the method row is
     * set to GONE, taking no space, though its prompt is still updated. Any other command leaves
     * the views unchanged.
     */
    public void updateViewState(RequestCommandTag cmd) {
        if (cmd == RequestCommandTag.CMD_ALARM_PUSH_SWITCH || cmd == RequestCommandTag.CMD_ALARM_UPLOAD_TYPE) {
            boolean isOpen = activity.getPresenter().getAlarmPushSwitchState();
            sisv_notify_switch.setRightIcon_src(isOpen ?R.drawable.switch_open_icon : R.drawable.switch_close_icon);
            sivNotifyMethod.setVisibility(isOpen ? View.VISIBLE :View.GONE);
            sivNotifyMethod.setPrompt(activity.getPresenter().getAlarmUploadTypePrompt());
        }
    }
}
