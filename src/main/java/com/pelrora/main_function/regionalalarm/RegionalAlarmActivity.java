/*
 * Alarm-zone setting screen. It fills a nine-cell grid whose cells are colour strings in datas,
 * and each tap flips one cell between two colour values, then asks the grid to redraw. Title and
 * zone labels come from LanguageUtil. The choices live only in datas, which this code neither
 * saves nor returns.
 */
package com.pelrora.main_function.regionalalarm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.regionalalarm.adapter.RegionalAlarmAdapter;
import com.pelrora.utils.LanguageUtil;

import java.util.ArrayList;

public class RegionalAlarmActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private GridView gv_main;
    private RegionalAlarmAdapter adapter;
    /**
     * Size of datas, so grid positions run 0 to 8.
     */
    private static final int TOTAL_COUNT = 9;
    private ArrayList<String> datas;
    private TextView tvTitleName;
    private RelativeLayout title;

    private TextView tvAlamArea;
    private TextView tvNoAlamArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regional_alarm_layout);
        initView();
    }

    private void initView() {
        tvTitleName =  (TextView)findViewById(R.id.title_name);
        tvTitleName.setText(LanguageUtil.getInstance().getString("alarm_zone_setting"));
        title = (RelativeLayout)findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        tvAlamArea = (TextView)findViewById(R.id.tvAlamArea);
        tvNoAlamArea = (TextView)findViewById(R.id.tvNoAlamArea);
        tvAlamArea.setText(LanguageUtil.getInstance().getString("alarm_zone"));
        tvNoAlamArea.setText(LanguageUtil.getInstance().getString("non_alarm_zone"));


        // Every cell starts as "#000000". The adapter is given this list, so edits in onItemClick
        // show up after it is notified.
        datas = new ArrayList<>();
        for(int i = 0;i < TOTAL_COUNT; i++){
            datas.add("#000000");
        }

        adapter = new RegionalAlarmAdapter(this,datas);
        gv_main = (GridView) findViewById(R.id.gv_main);
        gv_main.setAdapter(adapter);

        gv_main.setOnItemClickListener(this);




    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        // Any cell not at "#E2764A" becomes "#E2764A". For example, a cell at "#000000" changes on
        // the first tap and returns on the second.
        if(datas.get(position).equals("#E2764A")){
            datas.set(position,"#000000");
        }else{
            datas.set(position,"#E2764A");
        }
        // Makes the grid rebuild its cells from datas so the new colour appears.
        adapter.notifyDataSetInvalidated();


    }
}
