/*
 * Lists Wi-Fi scan results by SSID, with a check mark on one chosen row. setCheckPosition moves
 * the mark and redraws the list, and getView shows the mark only on the row whose position equals
 * the stored index.
 */
package com.pelrora.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvilix.camera.R;

import java.util.List;

public class WiFiSimpleAdapter extends BaseAdapter {

    private Context mContext;
    private List<ScanResult> scanResults;
    /**
     * Starts at 0, so the first result is marked before any call to setCheckPosition; an index
     * outside the list marks no row.
     */
    private int checkPosition = 0;

    public WiFiSimpleAdapter(Context context, List<ScanResult> scanResults) {
        this.mContext = context;
        this.scanResults = scanResults;
    }

    @Override
    public int getCount() {
        return scanResults.size();
    }

    @Override
    public Object getItem(int position) {
        return scanResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCheckPosition(int position) {
        checkPosition = position;
        notifyDataSetChanged();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is built once per inflated row and stored as the view tag, so recycled rows
        // skip the child lookups.
        HolderView holderView = null;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wifi_simple_list, null);
            holderView.tv = (TextView) convertView.findViewById(R.id.tv_wifi);
            holderView.imageView = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        holderView.tv.setText(scanResults.get(position).SSID);
        if (position == checkPosition) {
            holderView.imageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the mark's space, so SSIDs stay aligned whether or not a row is
            // checked.
            holderView.imageView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


    class HolderView {
        public TextView tv;
        public ImageView imageView;
    }
}
