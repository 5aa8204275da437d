/*
 * Shows a single-choice list for one setting type and writes the chosen value into the host
 * activity's settingBean. newInstance stores the type id and title in the arguments. onAttach
 * takes the bean from the activity, onCreate resolves the labels and their matching values, and
 * onCreateView builds the title bar and the list. An item tap stores the value at the same index
 * into the shared bean and marks that row as chosen.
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
import com.pelrora.bean.SettingBean;

public class SoundDetectionSetFragment extends Fragment {
    private static final String ARG_PARAM2 = "typeId";
    private static final String ARG_PARAM3 = "titleName";
    private String titleName;
    private int typeId;
    private ListView lv_select;

    /**
     * Passing values through the arguments Bundle rather than fields lets the system restore them
     * when it recreates the fragment.
     */
    public static SoundDetectionSetFragment newInstance(int typeId, String titleName) {
        SoundDetectionSetFragment fragment = new SoundDetectionSetFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM2, typeId);
        args.putString(ARG_PARAM3, titleName);
        fragment.setArguments(args);
        return fragment;
    }

    private SettingBean settingBean;
    private SimpleAdapter simpleAdapter;

    /**
     * 当前Fragment 附属于的内容改变时（一般是 Activity）
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host is not SettingByServerActivity, settingBean stays null and taps update
        // only the list selection.
        if (context instanceof SettingByServerActivity) {
            settingBean = ((SettingByServerActivity) context).settingBean;
        }
    }

    /**
     * 确定fragment是否被创建时，例如，当它被添加到一个活动中
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            titleName = getArguments().getString(ARG_PARAM3);
            typeId = getArguments().getInt(ARG_PARAM2);
            // getDataById also assigns dataValues, which the click handler indexes into.
            dataName = getDataById(typeId);
        }
    }

    /**
     * 当它的用户界面首次绘制时，Fragment 调用此方法
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_universal_select, null);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        RelativeLayout title = (RelativeLayout) view.findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        TextView title_name = (TextView) view.findViewById(R.id.title_name);
        title_name.setText(titleName);
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        lv_select = (ListView) view.findViewById(R.id.lv_select);
        iv_left.setOnClickListener(v -> getFragmentManager().popBackStack());
    }

    private void initData() {
        // An existing adapter is reused when the view is rebuilt, so the chosen position kept by
        // the adapter carries over.
        if (simpleAdapter == null) {
            simpleAdapter = new SimpleAdapter(getContext(), dataName);
        }
        lv_select.setAdapter(simpleAdapter);
        lv_select.setOnItemClickListener((parent, view, position, id) -> {
            // Labels and values share an index; tapping position 2 writes the value 5.
            setValuse(typeId, dataValues[position]);
            simpleAdapter.setChoicePosition(position);
        });
    }

    private int[] dataValues;
    private String[] dataName;

    private final int SDS = 1;

    private String[] SoundDetectionName = new String[]{"录像","拍照","录音"};
    private int[] SoundDetectionValues = new int[]{0,1,5};


    private String[] getDataById(int typeId) {
        // For any typeId other than SDS the list is empty and dataValues stays null, so no item
        // can be tapped.
        String[] data = new String[]{};
        switch (typeId) {
            case SDS:
                dataValues = SoundDetectionValues;
                data = SoundDetectionName;
                break;
        }
        return data;
    }

    private void setValuse(int typeId, int values) {
        if (settingBean == null) {
            return;
        }
        switch (typeId) {
            case SDS:
                // This writes into the bean object shared with the activity; nothing is saved or
                // sent from here.
                settingBean.arr.setting.pirAlarmActionType = values;
                break;
        }
    }
}
