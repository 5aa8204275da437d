/*
 * Fills a list view with one row per TimeZoneBean, showing its name, offset text and icon. It uses
 * a view holder so a recycled row reuses the child views already looked up.
 */
package com.pelrora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.bean.TimeZoneBean;

import java.util.ArrayList;

public class TimeZoneAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Replaced by the list the constructor receives; every count and lookup reads that list
     * directly.
     */
    ArrayList<TimeZoneBean> list = new ArrayList<>();
    HoldView holdView = null;

    public TimeZoneAdapter(Context context, ArrayList<TimeZoneBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot rather than a particular
        // bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated with no parent and gets a holder through setTag. A recycled row
        // gets its holder back from getTag, so the findViewById lookups run once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.add_camera_set_timezone_list_item, null);
            holdView = new HoldView();
            holdView.timeZoneName = (TextView) convertView.findViewById(R.id.name);
            holdView.offSet = (TextView) convertView.findViewById(R.id.offSet);
            holdView.icon = (ImageView) convertView.findViewById(com.weldalia.tcpp.R.id.image);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        holdView.timeZoneName.setText(list.get(position).getName());
        holdView.offSet.setText(list.get(position).getOffSet());
        holdView.icon.setImageDrawable(list.get(position).getIcon());
        return convertView;
    }

    class HoldView {
        private TextView timeZoneName = null;
        private TextView offSet = null;
        private ImageView icon = null;
    }
}
