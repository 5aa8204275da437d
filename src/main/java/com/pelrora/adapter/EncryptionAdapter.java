/*
 * RecyclerView adapter for the mail-encryption choice popup. Each row shows an item's name,
 * coloured and checked when the item is selected. Tapping a row reports the row's current adapter
 * position to the registered listener. The selection is stored in the MessageItem objects; this
 * adapter only draws it.
 */
package com.pelrora.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.bean.MessageItem;

import java.util.ArrayList;

/**
 * 邮件加密方式的弹出列表，点击一项回调 OnItemClickListener
 */
public class EncryptionAdapter extends RecyclerView.Adapter<EncryptionAdapter.ViewHolder> {

    private Activity context;
    private ArrayList<MessageItem> list;
    private OnItemClickListener onItemClickListener;

    public EncryptionAdapter(Activity context, ArrayList<MessageItem> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching; the ViewHolder looks up the name and check views once.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.tab_pop_listview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MessageItem item = list.get(position);
        holder.name.setText(item.getName());
        // The icon is set on every bind, and only its visibility follows the selection. INVISIBLE
        // keeps the row width the same.
        holder.select.setImageResource(R.drawable.quality_select_icon);
        if (item.isSelect()) {
            holder.name.setTextColor(context.getResources().getColor(R.color.app_base_color));
            holder.select.setVisibility(View.VISIBLE);
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.set_function_text_color));
            holder.select.setVisibility(View.INVISIBLE);
        }
        // A new click listener is set on each bind. It reads the position when tapped, so the
        // value reflects any shifts since the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The listener field is read at tap time, so a listener set after binding
                    // still receives taps. getAdapterPosition returns NO_POSITION (-1) if the row
                    // was removed before the tap, and that value is passed on as is.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView select;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            select = (ImageView) view.findViewById(R.id.select);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
