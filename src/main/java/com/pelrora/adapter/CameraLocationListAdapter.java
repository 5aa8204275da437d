/*
 * Supplies an AdapterView with plain location strings, one row per string, and reuses row views
 * through a holder stored in the view tag. Rows get extra styling for LanguageType 121 and 122.
 */
package com.pelrora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvilix.camera.R;

import java.util.ArrayList;

public class CameraLocationListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list=new ArrayList<String>();

    public CameraLocationListAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the strings.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold hold;
        // Inflation and view lookup run only for new rows; recycled rows get their holder back
        // from the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.add_camera_select_location_item, null);
            hold = new ViewHold();
            hold.rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_root);
            hold.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(hold);

        } else {
            hold = (ViewHold) convertView.getTag();
        }
        hold.name.setText(list.get(position));
        // Only 121 sets a background, and only 121 and 122 set a text color; other types keep the
        // layout's defaults.
        String languageType= context.getResources().getString(R.string.LanguageType);
        if(languageType.equals("121")){
            hold.rootLayout.setBackgroundResource(R.drawable.account_btn_bac_selector1);
            hold.name.setTextColor(context.getResources().getColor(R.color.yoyomotion_home_green));
        }else if(context.getString(R.string.LanguageType).equals("122")){
            hold.name.setTextColor(context.getResources().getColor(R.color.add_camera_button_test_color));
        }

        return convertView;
    }

    /**
     * Caches the row's views so getView skips findViewById on reuse.
     */
    class ViewHold {
        public LinearLayout rootLayout;
        public TextView name;
    }

}
