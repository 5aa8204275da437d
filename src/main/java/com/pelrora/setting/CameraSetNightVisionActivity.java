/*
 * Lists night vision modes from the night_set_name and night_set_value arrays and marks the one
 * whose value equals the nightVision extra. Tapping a row moves the selection flag to that row and
 * refreshes the adapter. The back button brings CameraSetBasisActivity to the front and closes
 * this page.
 */
package com.pelrora.setting;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.adapter.CameraSetNightVisionAdapter;
import com.pelrora.bean.NightVision;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.LanguageUtil;

import java.util.ArrayList;

/**
 * Infrared night vision settings
 *
 */
public class CameraSetNightVisionActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout title;
    private TextView title_name;
    private ImageView iv_left, iv_right;
    private ListView listView;
    private ArrayList<NightVision> list = new ArrayList<NightVision>();
    private CameraSetNightVisionAdapter adapter;

    /**
     * onCreate requires intent extras carrying a nightVision int; the -1 holds only until then.
     */
    private int night_Vision = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_night_vision_set);
        // Read before initData, which compares each array value with it.
        night_Vision = getIntent().getExtras().getInt("nightVision");
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        listView.setOnItemClickListener(onItemClickListener);
    }
    private void initData() {
        Resources res = getResources();
        String[] nameArr = res.getStringArray(R.array.night_set_name);
        String[] valueArr = res.getStringArray(R.array.night_set_value);
        // The arrays are paired by index, so nameArr must be at least as long as valueArr, and
        // every value must parse as an integer. If night_Vision is 2, only rows whose value string
        // is "2" start selected; if none matches, no row is selected.
        for (int i = 0; i < valueArr.length; i++) {
            NightVision night_vision = new NightVision();
            night_vision.setName(nameArr[i]);
            night_vision.setValue(Integer.parseInt(valueArr[i]));
            if (night_Vision ==  Integer.parseInt(valueArr[i])) {
                night_vision.setIsSelect(true);
            }
            list.add(night_vision);
        }
        adapter = new CameraSetNightVisionAdapter(this, list);
        listView.setAdapter(adapter);
    }
    private void initView() {
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("night_vision_setup"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);

        listView = (ListView) findViewById(R.id.listView);
    }
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        switch (view.getId()) {
            case R.id.iv_left:
                intent.setClass(this, CameraSetBasisActivity.class);
                // REORDER_TO_FRONT brings an existing CameraSetBasisActivity forward instead of
                // stacking a new copy, then this page finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                this.finish();
                AnimationUtils.animationRunOut(this);
                break;

            default:
                break;
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Exactly one row ends selected, the tapped position, and night_Vision takes that row
            // index.
            for (int i = 0; i < list.size(); i++) {
                if (i == position) {
                    list.get(i).setIsSelect(true);
                    night_Vision = i;
                } else {
                    list.get(i).setIsSelect(false);
                }
            }
            // Needed so the list redraws the changed selection flags.
            adapter.notifyDataSetChanged();
        }
    };
}
