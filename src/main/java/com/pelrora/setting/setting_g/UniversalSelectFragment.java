/*
 * Shows one server-side setting as a single-choice list and uploads the value behind a tapped row.
 * The command passed in the arguments picks, in getDataByCmd, which presenter getters supply three
 * parallel pieces of state: the row names, the matching numeric values and the currently chosen
 * row. onAttach must run first so the host activity is known when onCreate fetches this data.
 * onCreateView then builds the title bar and binds the list. A tap sends the row's value through
 * the presenter, and updateViewState marks the stored row as checked.
 */
package com.pelrora.setting.setting_g;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.adapter.SimpleAdapter;
import com.pelrora.setting.tag.RequestCommandTag;

/**
 * Universal select Fragment
 * for access level / phone notification time / alarm type / action after the alert / upload type /
 * video record duration / LED state / language / upload frequency / reconnect number /
 * storage mode / picture number
 */
public class UniversalSelectFragment extends Fragment {

    /**
     * Host activity, set in onAttach; every presenter call in this class goes through it.
     */
    private SettingByServerActivity activity;
    private ListView lv_select;
    private SimpleAdapter simpleAdapter ;
    private String [] dataName;
    /**
     * Parallel to dataName: values[i] is what gets uploaded when row i is tapped, so both arrays
     * must come from the same command and keep the same order and length.
     */
    private int[]values;
    /**
     * Row to show as checked, where -1 means none is marked. It holds the presenter's current
     * position until a tap replaces it with the tapped index, and it stays 0 when the command
     * matches no branch.
     */
    private int position;
    private final int VIDEO_RECORD = 0;
    private final int TAKE_PICTURE = 1;
    private final int SOUND_RECORD = 2;
    private String titleName= "";
    private String nameValues= "";
    private RequestCommandTag cmd;

    /**
     * Arguments are read in onCreate: a String under "titleName" and a serializable
     * RequestCommandTag under "cmd".
     */
    public static UniversalSelectFragment newInstance(Bundle args) {
        UniversalSelectFragment fragment = new UniversalSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            titleName = getArguments().getString("titleName");
            cmd = (RequestCommandTag) getArguments().getSerializable("cmd");
            // This works here because onAttach, which sets activity, runs before onCreate. Besides
            // returning the names, the call also fills values and position.
            dataName = getDataByCmd(cmd);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.activity_universal_select, null);
        initView(view);
        initData();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Any host other than SettingByServerActivity leaves activity null and fails fast below,
        // since all data lookups need its presenter.
        if (context instanceof SettingByServerActivity) {
            activity = (SettingByServerActivity) context;
        }

        if (activity == null) {
            throw new RuntimeException("Context is null");
        }
    }

    private void initView(View view) {
        RelativeLayout  title = (RelativeLayout) view.findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        TextView tvTitle = (TextView) view.findViewById(R.id.title_name);
        tvTitle.setText(titleName);
        tvTitle.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        ImageView ivBack = (ImageView) view.findViewById(R.id.iv_left);
        ivBack.setImageResource(R.drawable.return_btn_selector);
        lv_select = (ListView)view.findViewById(R.id.lv_select);
        // Back closes this screen by popping the fragment back stack.
        ivBack.setOnClickListener(v -> getFragmentManager().popBackStack());
    }

    private void initData() {

        // The adapter is built once per fragment instance. If the view is recreated, the same
        // adapter, with its chosen row, is attached to the new ListView.
        if(simpleAdapter == null) {
            simpleAdapter = new SimpleAdapter(getContext(),dataName);
        }
        lv_select.setAdapter(simpleAdapter);
        // current select position
        if(position != -1){
            simpleAdapter.setChoicePosition(position);
        }
        // The tap only records the index and sends the value; the row is not marked here, because
        // updateViewState applies position to the adapter. Example: names {A, B, C} with values
        // {5, 10, 15} and a tap on B uploads 10 for cmd.
        lv_select.setOnItemClickListener((parent, view, index, id) -> {
            position = index;
            nameValues = dataName[index];
            setValuse(cmd,values[index]);
        });
    }

    /**
     * Copies the stored position to the adapter's checked row, and does nothing while position is
     * -1.
     */
    public void updateViewState() {
        if(position ==-1)
            return;
        simpleAdapter.setChoicePosition(position);
    }

    // Data of different functions
    private String[] getDataByCmd(RequestCommandTag cmd){
        // Without a host activity it returns an empty list and leaves values and position
        // untouched.
        if(activity == null)
            return new String[0];

        String[] names = new String[0];
        if(cmd == RequestCommandTag.CMD_LISTEN_PERMISSION){
            values = activity.getPresenter().getListenPermissionsValues();
            position =  activity.getPresenter().getListenPermissionsCurrentPosition();
            names = activity.getPresenter().getListenPermissionsNames();
        }else if(cmd == RequestCommandTag.CMD_CALL_PHONE_FREQUENCY){
            values = activity.getPresenter().getPhoneNotifyTimesValues();
            position = activity.getPresenter().getPhoneNotifyTimesCurrentPosition();
            names = activity.getPresenter().getPhoneNotifyTimesNames();
        }else if(cmd == RequestCommandTag.CMD_ALARM_TYPE){
            values = activity.getPresenter().getAlarmTypeValues();
            position =  activity.getPresenter().getAlarmTypeCurrentPosition();
            names = activity.getPresenter().getAlarmTypeNames();
        }else if(cmd == RequestCommandTag.CMD_ALARM_ACTION_TYPE){
            values =  activity.getPresenter().getAlarmActionTypeValues();
            position = activity.getPresenter().getAlarmActionTypeCurrentPosition();
            names =  activity.getPresenter().getAlarmActionTypeNames();
        }else if(cmd == RequestCommandTag.CMD_ALARM_UPLOAD_TYPE){
            values = activity.getPresenter().getAlarmUploadTypeValues();
            position =  activity.getPresenter().getAlarmUploadTypeCurrentPosition();
            names =  activity.getPresenter().getAlarmUploadTypeNames();
        }else if(cmd == RequestCommandTag.CMD_VIDEO_DURATION){
            values = activity.getPresenter().getVideoAlarmParameterValues();
            position = activity.getPresenter().getVideoAlarmParameterCurrentPosition();
            names = activity.getPresenter().getVideoAlarmParameterNames();
        }else if(cmd == RequestCommandTag.CMD_LED){
            values =   activity.getPresenter().getLedStateValues();
            position = activity.getPresenter().getLedStateCurrentPosition();
            names =   activity.getPresenter().getLedStateNames();
        }else if(cmd == RequestCommandTag.CMD_LANGUAGE){
            values = activity.getPresenter().getLanguageValues();
            position =  activity.getPresenter().getLanguageCurrentPosition();
            names =  activity.getPresenter().getLanguageNames();
        }else if(cmd == RequestCommandTag.CMD_UPLOAD_INTERVAL){
            values = activity.getPresenter().getUploadIntervalValues();
            position =  activity.getPresenter().getUploadIntervalCurrentPosition();
            names =  activity.getPresenter().getUploadIntervalNames();
        }else if(cmd == RequestCommandTag.CMD_GPRS_RECONNECT_NUMBER){
            values = activity.getPresenter().getGPRSReconnectNumberValues();
            position =  activity.getPresenter().getGPRSReconnectNumberCurrentPosition();
            names =  activity.getPresenter().getGPRSReconnectNumberNames();
        }else if(cmd == RequestCommandTag.CMD_AUDIO_STORAGE_MODE){
            values = activity.getPresenter().getAudioStoreModeValues();
            position = activity.getPresenter().getAudioStoreModeCurrentPosition();
            names =  activity.getPresenter().getAudioStoreModeNames();
        }else if(cmd == RequestCommandTag.CMD_VIDEO_STORAGE_MODE){
            values = activity.getPresenter().getVideoStoreModeValues();
            position =  activity.getPresenter().getVideoStoreModeCurrentPosition();
            names =   activity.getPresenter().getVideoStoreModeNames();
        }else if(cmd == RequestCommandTag.CMD_PICTURE_NUMBER){
            values =  activity.getPresenter().getPhotoNumberValues();
            position =  activity.getPresenter().getPhotoNumberCurrentPosition();
            names =  activity.getPresenter().getPhotoNumberNames();
        }
        return names;
    }


    // Upload the selected value to the server
    private void setValuse(RequestCommandTag cmd,int values){
        if(activity == null)
            return;
        activity.getPresenter().uploadDateToServer(cmd, values);
    }
}
