/*
 * Shows a list of night-vision modes using the recording-time row layout. Each row shows a mode's
 * name, and the check mark appears only where isSelect is true. The selection is stored in the
 * NightVision items, not in the adapter.
 */
package com.pelrora.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.bean.NightVision;

import java.util.ArrayList;

/**
 * 夜视模式列表：每行显示名称，选中的一行显示勾
 */
public class CameraSetNightVisionAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<NightVision> list;

	public CameraSetNightVisionAdapter(Activity context, ArrayList<NightVision> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty, so getItem and getView are only reached for positions below
		// this count.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated against parent without attaching, as a ListView requires. The holder stored
			// in the tag caches both views.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm_video_recording_time, parent, false);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_recording_time);
			holder.select = (ImageView) convertView.findViewById(R.id.iv_recording_time_ring);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its old holder, which is why the name and the check visibility
			// are set on every call below.
			holder = (Holder) convertView.getTag();
		}
		NightVision nightVision = list.get(position);
		holder.name.setText(nightVision.getName());
		// INVISIBLE 保持各行宽度一致
		holder.select.setVisibility(nightVision.isSelect() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class Holder {
		TextView name;
		ImageView select;
	}
}
