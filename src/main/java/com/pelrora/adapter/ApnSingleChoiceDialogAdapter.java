/*
 * Lists a fixed array of names for a single-choice dialog, giving a selected background to the row
 * whose index equals choicePosition. setChoiceItem moves that mark and refreshes the list.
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

public class ApnSingleChoiceDialogAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Index of the marked row; a value outside 0 to data.length - 1 leaves every row unmarked.
     */
    private int choicePosition;
    private String[] data;

    public ApnSingleChoiceDialogAdapter(Context context, String[] data, int choicePosition) {
        this.data = data;
        this.choicePosition = choicePosition;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HolderView {
        ImageView iv;
        TextView tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.apn_single_choice_item, null);
            holder = new HolderView();
            holder.iv = (ImageView) convertView.findViewById(R.id.apn_single_choice_item_iv);
            holder.tv = (TextView) convertView.findViewById(R.id.apn_single_choice_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ApnSingleChoiceDialogAdapter.HolderView) convertView.getTag();
        }

        holder.tv.setText(data[position]);

        // Both branches set a background, so a recycled row never keeps the mark from its earlier
        // position.
        if (choicePosition == position) {

            holder.iv.setBackgroundResource(R.drawable.apn_single__select);
        } else {

            holder.iv.setBackgroundResource(R.drawable.apn_single_unselect);
        }


        return convertView;
    }

    /**
     * 设置选中项
     *
     * @param choicePosition
     */
    public void setChoiceItem(int choicePosition) {
        // The refresh rebinds visible rows so the old mark clears and the new one appears.
        this.choicePosition = choicePosition;
        notifyDataSetChanged();
    }
}
