/*
 * Lists an array of strings in a ListView and marks one chosen row with an icon, reusing row views
 * through a tag holder. The chosen index starts at 0, so the first row is marked until
 * setChoicePosition moves the mark and redraws.
 */
package com.pelrora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.utils.LanguageUtil;

public class SimpleAdapter extends BaseAdapter {
	
	private Context context;
	
	private int choicePosition = 0;
	
	/**
	 * -1 means no custom start margin; only values above zero are applied.
	 */
	private int marginStart = -1;
	
	private String[] arrayData;
	
	public SimpleAdapter(Context context, String[] arrayData) {
		this.context = context;
		this.arrayData = arrayData;
	}
	
	public void setChoicePosition(int choicePosition) {
		this.choicePosition = choicePosition;
		notifyDataSetChanged();
	}
	
	/**
	 * Takes effect only for rows inflated afterwards, so it must be set before the list first
	 * builds its views.
	 */
	public void setMarginStart(int marginStart) {
		this.marginStart = marginStart;
	}

	@Override
	public int getCount() {
		return arrayData == null ? 0 : arrayData.length;
	}

	@Override
	public Object getItem(int position) {
		return arrayData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm_video_recording_time, null);
			holder = new Holder();
			holder.tv = (TextView) convertView.findViewById(R.id.tv_recording_time);
			// Replaced below by the row's own string on every call.
			holder.tv.setText(LanguageUtil.getInstance().getString("ringtones_and_vibration"));
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_recording_time_ring);
			if(marginStart > 0) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.tv.getLayoutParams();
				layoutParams.setMarginStart(marginStart);
				holder.tv.setLayoutParams(layoutParams);
			}
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv.setText(arrayData[position]);
		if(choicePosition == position) {
			holder.iv.setVisibility(View.VISIBLE);
		}else {
			// INVISIBLE keeps the icon's space, so row text stays aligned whether or not the row
			// is chosen.
			holder.iv.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	class Holder {
		public TextView tv;
		public ImageView iv;
	}
}
