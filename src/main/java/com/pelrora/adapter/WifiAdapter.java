/*
 * Shows JH08Camera Wi-Fi entries in a list, each row giving the SSID, a second line of text and a
 * signal drawable. refreshAdapter swaps in a new list and redraws it, and getView fills rows
 * through a holder kept in each row's tag. The state value picks the row's look: the connected
 * label with the current-SSID colour, or the encryption type with the normal colour.
 */
package com.pelrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.bean.JH08Camera;
import com.pelrora.utils.LanguageUtil;

import java.util.List;

public class WifiAdapter extends BaseAdapter {

    private Context mContext;
    private List<JH08Camera> wifiList;
    HolderView holderView = null;

    public WifiAdapter(Context context, List<JH08Camera> wifiList) {
        this.mContext = context;
        this.wifiList = wifiList;
    }

    /**
     * Keeps the given list object itself and notifies, so every visible row is rebuilt from it.
     */
    public void refreshAdapter(List<JH08Camera> wifiList) {
        this.wifiList = wifiList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wifiList.size();
    }

    @Override
    public Object getItem(int position) {
        return wifiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holderView = new HolderView();
            convertView = View.inflate(mContext, R.layout.item_set_wifi, null);
            holderView.tv_wifiName = (TextView) convertView.findViewById(R.id.tv_wifiName);
            holderView.tv_wifi_dec = (TextView) convertView.findViewById(R.id.tv_wifi_dec);
            holderView.iv_wifi_single = (ImageView) convertView.findViewById(R.id.iv_wifi_single);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        JH08Camera camera = wifiList.get(position);

        holderView.tv_wifiName.setText(camera.getSSID());
        // Only the exact string "1" takes the connected branch; any other state value shows the
        // encryption-type text.
        if (camera.getState().equals("1")) {
            holderView.tv_wifi_dec.setText(LanguageUtil.getInstance().getString("public_default_connected"));
            holderView.tv_wifiName.setTextColor(mContext.getResources().getColor(R.color.set_wifi_ssid_current_color));
        } else {
            holderView.tv_wifi_dec.setText(camera.getEnctype());
            holderView.tv_wifiName.setTextColor(mContext.getResources().getColor(R.color.set_wifi_ssid_normal_color));
        }
        // The signal icon is set on both branches, because the bean supplies the drawable
        // directly.
        holderView.iv_wifi_single.setImageDrawable(camera.getSignal());

        return convertView;
    }

    public class HolderView {
        public TextView tv_wifiName, tv_wifi_dec;
        public ImageView iv_wifi_single;

    }

}
