/*
 * Shows and edits a device's alarm schedule: a switch that shows or hides up to three custom time
 * rows, each displaying a formatted start-end time. The host SettingByServerActivity's presenter
 * supplies both the switch state and the list of time entries, and onAttach loads that list before
 * onCreateView builds the rows from it. Tapping a row records its index in position and opens a
 * shared time picker. Confirming writes the picked hours and minutes into that list entry and
 * sends the whole list to the presenter. updateViewState redraws either the switch or the time
 * rows when the presenter's state changes.
 */
package com.pelrora.setting.setting_g;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.bean.SettingBean;
import com.pelrora.log.AppLogger;
import com.pelrora.setting.tag.RequestCommandTag;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.view.SelectPopupWindow;
import com.pelrora.view.SettingItemSwitchView;
import com.pelrora.view.SettingItemView;

import java.util.List;

/**
 * Must be attached to a SettingByServerActivity; onAttach throws otherwise, and every presenter
 * call goes through the activity field it sets.
 */
public class AlarmTimeFragment extends Fragment implements View.OnClickListener {
    private SettingByServerActivity activity;
    private static final String ARG_PARAM1 = "uid";
    private static final String ARG_PARAM2 = "imei";
    private static final String ARG_PARAM3 = "titleName";
    private static final String ARG_PARAM4 = "data";
    private SettingItemSwitchView sisv_custom_time_switch;
    private LinearLayout ll_custom_alarm_time;
    private SettingItemView camera_customize_time_one;
    private SettingItemView camera_customize_time_two;
    private SettingItemView camera_customize_time_three;
    private String titleName;
    private SelectPopupWindow selectPopupWindow;
    /**
     * Index of the row whose picker was opened last, 0 to 2; the popup's confirm handler reads it
     * when the user confirms, not when the popup is built.
     */
    private int position = 0;
    /**
     * Same list reference the presenter returned; the confirm handler edits its entries in place
     * before uploading it.
     */
    private List<SettingBean.TimeInfomation> data;


    /**
     * The bundle becomes the fragment's arguments; of its keys, onCreate reads only "titleName"
     * for the header text.
     */
    public static AlarmTimeFragment newInstance(Bundle bundle) {
        AlarmTimeFragment fragment = new AlarmTimeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            titleName = getArguments().getString(ARG_PARAM3);
        }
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
        // Loading here, before onCreateView, lets initView iterate data, since attach always
        // precedes view creation in the fragment lifecycle.
        getInformationsTimeData();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm_time_set, null);
        initView(view);
        return view;
    }

    /**
     * Binds the header, the back button, the switch and the three schedule rows, then fills each
     * row's prompt from the matching list entry. A null entry leaves its row's prompt unset, and
     * any index of 2 or more writes the third row. Example: a list [A, null, C] sets row one to
     * A's formatted time, leaves row two alone and sets row three to C's.
     */
    private void initView(View view) {
        RelativeLayout title = (RelativeLayout) view.findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        TextView title_name = (TextView) view.findViewById(R.id.title_name);
        title_name.setText(titleName);
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        // The back arrow pops this fragment off the back stack rather than finishing the activity.
        iv_left.setOnClickListener((view1) -> {
            AlarmTimeFragment.this.getFragmentManager().popBackStack();

        });

        ll_custom_alarm_time = (LinearLayout) view.findViewById(R.id.ll_custom_alarm_time);
        sisv_custom_time_switch = (SettingItemSwitchView) view.findViewById(R.id.sisv_custom_time_switch);
        camera_customize_time_one = (SettingItemView) view.findViewById(R.id.camera_customize_time_one);
        camera_customize_time_two = (SettingItemView) view.findViewById(R.id.camera_customize_time_two);
        camera_customize_time_three = (SettingItemView) view.findViewById(R.id.camera_customize_time_three);

        // The switch title joins the two localized strings with no separator between them.
        sisv_custom_time_switch.setTitle(LanguageUtil.getInstance().getString("custom_schedule") + LanguageUtil.getInstance().getString("alarm_schedule"));
        camera_customize_time_one.setTitle(LanguageUtil.getInstance().getString("custom_schedule") + " 1");
        camera_customize_time_two.setTitle(LanguageUtil.getInstance().getString("custom_schedule") + " 2");
        camera_customize_time_three.setTitle(LanguageUtil.getInstance().getString("custom_schedule") + " 3");
        camera_customize_time_one.setLeft_icon(0);
        camera_customize_time_two.setLeft_icon(0);
        camera_customize_time_three.setLeft_icon(0);

        for (int i = 0; i < data.size(); i++) {
            SettingBean.TimeInfomation timeInfomation = data.get(i);
            AppLogger.i("SettingBean.TimeInfomation:" + timeInfomation);
            if (timeInfomation != null) {
                String showOfPrompt = DataUtils.getFormatTime(timeInfomation);
                if (i == 0) {
                    camera_customize_time_one.setPrompt(showOfPrompt);
                } else if (i == 1) {
                    camera_customize_time_two.setPrompt(showOfPrompt);
                } else {
                    camera_customize_time_three.setPrompt(showOfPrompt);
                }
            }
        }

        // Must run after the view fields above are assigned, because it sets the switch icon and
        // the visibility of the rows' container.
        updateViewState(RequestCommandTag.CMD_FORTIFICATION_STATUS);
        sisv_custom_time_switch.setOnClickListener(this);
        camera_customize_time_one.setOnClickListener(this);
        camera_customize_time_two.setOnClickListener(this);
        camera_customize_time_three.setOnClickListener(this);
    }

    private String showOfPrompt() {
        String showOfPrompt = "";
        for (SettingBean.TimeInfomation timeInfomation : data) {
            if (timeInfomation == null)
                continue;
            if (showOfPrompt.length() == 0) {
                showOfPrompt += DataUtils.getFormatTime(timeInfomation);
            } else {
                showOfPrompt += "~" + DataUtils.getFormatTime(timeInfomation);
            }
        }
        return showOfPrompt;
    }


    @Override
    public void onClick(View view) {
        // Each row tap passes that row's current formatted time to the picker as its starting
        // value.
        switch (view.getId()) {
            case R.id.camera_customize_time_one:
                // The position is stored before the data check so the confirm handler targets this
                // row; data.get(n) runs only when the list holds at least n+1 entries.
                position = 0;
                if (data != null && data.size() > 0) {
                    showTimeTick(view, DataUtils.getFormatTime(data.get(0)));
                }
                break;

            case R.id.camera_customize_time_two:
                position = 1;
                if (data != null && data.size() > 1) {
                    showTimeTick(view, DataUtils.getFormatTime(data.get(1)));
                }
                break;
            case R.id.camera_customize_time_three:
                position = 2;
                if (data != null && data.size() > 2) {
                    showTimeTick(view, DataUtils.getFormatTime(data.get(2)));
                }
                break;
            // Sends only the status command with value 0. Nothing here redraws the switch; that
            // happens when updateViewState is called with CMD_FORTIFICATION_STATUS.
            case R.id.sisv_custom_time_switch:
                activity.getPresenter().uploadDateToServer(RequestCommandTag.CMD_FORTIFICATION_STATUS, 0);
                break;


        }
    }

    /**
     * 保存时间到设置数据
     *
     * @param list
     */
    private void setTimeInfomations(List<SettingBean.TimeInfomation> list) {
        if (getActivity() instanceof SettingByServerActivity) {
            SettingByServerActivity activity = (SettingByServerActivity) getActivity();
            SettingBean.Param param = activity.settingBean.arr;
            if (param != null && param.setting != null) {
                param.setting.mTimeInfomations = list;
            }
        }
    }

    /**
     * Creates the picker on first use and reuses it afterwards, so its confirm and cancel
     * listeners are built once and read position and data at click time.
     */
    private void showTimeTick(View view, String initTime) {
        if (selectPopupWindow == null)
            selectPopupWindow = new SelectPopupWindow(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker is dismissed before the bounds check, so it closes even when the
                    // index no longer fits the list.
                    selectPopupWindow.dismiss();
                    if (position < 0 || data == null || position >= data.size()) {
                        return;
                    }
                    // getTime is read as four ints in order: start hour, start minute, end hour,
                    // end minute.
                    int[] time = selectPopupWindow.getTime();
                    SettingBean.TimeInfomation timeInfomation = data.get(position);
                    timeInfomation.startHour = time[0];
                    timeInfomation.startMin = time[1];
                    timeInfomation.endHour = time[2];
                    timeInfomation.endMin = time[3];
                    // The whole list, not just the edited entry, goes to the presenter under the
                    // timeline command. The row itself is redrawn by updateViewState with
                    // CMD_FORTIFICATION_TIMELINE, not here.
                    activity.getPresenter().uploadDateToServer(RequestCommandTag.CMD_FORTIFICATION_TIMELINE, data);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel does not close the picker directly; it asks for confirmation first.
                    showCancelDialog();
                }
            }, initTime);
        // The constructor's initTime applies only at creation, so setTime on every call reloads
        // the picker with the row just tapped.
        selectPopupWindow.setTime(initTime);
        selectPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The first listener only closes the dialog and leaves the picker open; the second also
     * dismisses the picker, discarding the unconfirmed times.
     */
    private void showCancelDialog() {
        DialogUtils.creatDialog_twoButton(getActivity(), "", LanguageUtil.getInstance().getString("quit_device_config"), LanguageUtil.getInstance().getString("public_close"), LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.stopDialog_twoButton();

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.stopDialog_twoButton();
                selectPopupWindow.dismiss();
            }
        });
    }

    /**
     * 显示prompt;
     */
    private void setPrompt(int position, String prompt) {
        switch (position) {
            case 0:
                camera_customize_time_one.setPrompt(prompt);
                break;
            case 1:
                camera_customize_time_two.setPrompt(prompt);
                break;
            case 2:
                camera_customize_time_three.setPrompt(prompt);
                break;
        }
    }

    /**
     * Replaces the field with whatever list the presenter currently returns, so later clicks and
     * redraws use that reference.
     */
    private void getInformationsTimeData() {
        data = activity.getPresenter().getTimeInformations();

    }

    /**
     * Redraws only the part tied to the given command and ignores other commands. For the status
     * command, one presenter flag drives both views: true gives the open icon with rows visible,
     * false gives the closed icon with rows gone.
     */
    public void updateViewState(RequestCommandTag cmd) {
        if (cmd == RequestCommandTag.CMD_FORTIFICATION_STATUS) {
            sisv_custom_time_switch.setRightIcon_src(
                    activity.getPresenter().getTimeInformationsSwitchState() ? R.drawable.switch_open_icon : R.drawable.switch_close_icon
            );
            ll_custom_alarm_time.setVisibility(activity.getPresenter().getTimeInformationsSwitchState() ? View.VISIBLE : View.GONE);
        } else if (cmd == RequestCommandTag.CMD_FORTIFICATION_TIMELINE) {
            // The list is fetched again first so the prompts reflect the presenter's current
            // entries; the loop then uses the same row mapping as initView.
            getInformationsTimeData();
            for (int i = 0; i < data.size(); i++) {
                SettingBean.TimeInfomation timeInfomation = data.get(i);
                AppLogger.i("SettingBean.TimeInfomation:" + timeInfomation);
                if (timeInfomation != null) {
                    String showOfPrompt = DataUtils.getFormatTime(timeInfomation);
                    if (i == 0) {
                        camera_customize_time_one.setPrompt(showOfPrompt);
                    } else if (i == 1) {
                        camera_customize_time_two.setPrompt(showOfPrompt);
                    } else {
                        camera_customize_time_three.setPrompt(showOfPrompt);
                    }
                }
            }
        }

    }
}
