/*
 * Feeds a RecyclerView with MessageItem rows, each a name and a check icon that shows, with a
 * recoloured name, when the item is selected. The caller sets a platform code and then passes
 * lists through notifiDataChanged. For some codes this drops the third row and keeps it in a
 * field, so a later call with another code can put it back. A row tap goes through that row's
 * MyOnClickListener to the registered OnItemClickListener.
 */
package com.pelrora.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvilix.camera.R;
import com.pelrora.bean.MessageItem;

import java.util.ArrayList;

public class TabPopDevicesAdapterV2 extends RecyclerView.Adapter<TabPopDevicesAdapterV2.MyHolder> {

    private ArrayList<MessageItem> list = null;

    private OnItemClickListener mOnItemClickListener;
    private Context context;
    /**
     * Defaults to -1, which matches none of the codes checked in notifiDataChanged, so until
     * setPlatform is called every list takes the restoring branch.
     */
    private int platform = -1;

    public TabPopDevicesAdapterV2(Context context, ArrayList<MessageItem> list) {
        this.list = list;
        this.context = context;
    }


    public void setPlatform(int platform) {
        this.platform = platform;
    }

    /**
     * Holds the third item removed by the last trimming call and survives later calls; stays null
     * until a trimming call sees exactly three items.
     */
    private MessageItem messageItem;

    /**
     * Edits the passed list itself, not a copy. For a trimming code, [A,B,C] becomes [A,B] with C
     * saved, and lists of other sizes pass through unchanged. For other codes, [A,B] becomes
     * [A,B,C] when C is saved and not already present.
     */
    public void notifiDataChanged(ArrayList<MessageItem> list) {
        this.list = list;
        //这些平台只显示前两项，第三项暂存；其他平台再把暂存的第三项加回来
        if (platform == 0 || platform == 2 || platform == 4
                || platform == 100 || platform == 102 || platform == 104
                || platform == 108) {
            if (list.size() == 3) {
                messageItem = list.get(2);
                list.remove(2);
            }

        } else {
            if (!list.contains(messageItem) && messageItem != null) {
                list.add(messageItem);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.tab_pop_listview_item, parent, false);
        MyHolder vh = new MyHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        MessageItem messageItem = list.get(position);
        holder.name.setText(messageItem.getName());

        holder.select.setImageResource(R.drawable.quality_select_icon);

        if (list.get(position).isSelect()) {
            holder.name.setTextColor(context.getResources().getColor(R.color.app_base_color));
            holder.select.setVisibility(View.VISIBLE);
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.set_function_text_color));
            // INVISIBLE rather than GONE keeps the icon's space, so names line up on every row.
            holder.select.setVisibility(View.INVISIBLE);
        }


        // The listener is read at bind time, so rows bound before setOnItemClickListener get no
        // click handler until they are bound again.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new MyOnClickListener(position, list.get(position)));
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, MessageItem messageItem);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView name;
        public ImageView select;


        public MyHolder(View view) {
            super(view);
            name = (AppCompatTextView) view.findViewById(R.id.name);
            select = (ImageView) view.findViewById(R.id.select);
        }
    }

    public class MyOnClickListener implements View.OnClickListener {

        private int position;
        private MessageItem item;

        MyOnClickListener(int position, MessageItem item) {
            this.position = position;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, position, item);
            }
        }
    }

}
