/*
 * Declares a RecyclerView adapter typed on CameraListAdapterV2.MyViewHolder whose item count is
 * zero. A RecyclerView using it shows no rows and never calls onCreateViewHolder or
 * onBindViewHolder.
 */
package com.pelrora.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 消息列表的Adapter
 */
public class MessageListAdapterV3 extends RecyclerView.Adapter<CameraListAdapterV2.MyViewHolder>{
	@Override
	public CameraListAdapterV2.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return null;
	}

	@Override
	public void onBindViewHolder(CameraListAdapterV2.MyViewHolder holder, int position) {

	}

	@Override
	public int getItemCount() {
		return 0;
	}

	/**
	 * A separate holder type that the adapter's generic signature does not use.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {
		public MyViewHolder(View view) {
			super(view);

		}
	}
}
