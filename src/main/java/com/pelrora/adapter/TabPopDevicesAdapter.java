/*
 * Lists message items in a RecyclerView popup. Selected items get the app color and a check icon,
 * and taps are forwarded with their position to an optional listener. notifiDataChanged can hide
 * or restore the third item depending on the platform value set beforehand. The hidden item is
 * kept in a field so it can be appended again later.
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

public class TabPopDevicesAdapter extends RecyclerView.Adapter<TabPopDevicesAdapter.ViewHolder>{
    private Context context;
    private ArrayList<MessageItem> list = null;
    /**
     * Holds the item last removed by notifiDataChanged; it is null until a removal happens.
     */
    private MessageItem messageItem;
    /**
     * Stays -1 until setPlatform is called; -1 is not one of the hiding values, so by default a
     * stored item is restored.
     */
    private int platform = -1;



    public TabPopDevicesAdapter(Context context, ArrayList<MessageItem> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Does not redraw; the value is used at the next notifiDataChanged.
     */
    public void setPlatform(int platform){
        this.platform = platform;
    }
    /**
     * Edits the passed list in place, so the caller's list loses or gains the third item too; the
     * list must not be null.
     */
    public void notifiDataChanged(ArrayList<MessageItem> list) {
        this.list = list;
        // These platforms hide the third entry; the others get it back
        if (platform == 0
                || platform == 2
                || platform == 4
                || platform == 100
        ||platform == 102
                ||platform == 104
                ||platform == 108){
            // Only a list of exactly three items is trimmed. For example, with platform 2 and
            // three items, item 2 is stored and two items remain; a list of two or four items is
            // left as is.
            if (list.size() == 3){
                messageItem = list.get(2);
                list.remove(2);
            }
        }else {
            // contains uses equals, so the stored item is appended at the end only once, even
            // after repeated calls.
            if (!list.contains(messageItem) && messageItem!= null)
                list.add(messageItem);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView name;
        public ImageView select;
        public ViewHolder(View view) {
            super(view);
            name = (AppCompatTextView) view.findViewById(R.id.name);
            select = (ImageView) view.findViewById(R.id.select);
        }
    }

    // 点击接口回调
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public TabPopDevicesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabPopDevicesAdapter.ViewHolder(LayoutInflater.from(context).inflate(
                R.layout.tab_pop_listview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(list.get(position).getName());
        // Visibility below, not the image, marks the selection; INVISIBLE keeps every row the same
        // width.
        holder.select.setImageResource(R.drawable.quality_select_icon);
        if (list.get(position).isSelect()){
            holder.name.setTextColor(context.getResources().getColor(R.color.app_base_color));
            holder.select.setVisibility(View.VISIBLE);
        }else {
            holder.name.setTextColor(context.getResources().getColor(R.color.set_function_text_color));
            holder.select.setVisibility(View.INVISIBLE);
        }
        // A new listener on each bind captures the position at bind time.
        holder.itemView.setOnClickListener(new TabPopDevicesAdapter.MyOnClickListener(position));
    }


    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    // 点击的具体事件
    class MyOnClickListener implements View.OnClickListener {
        int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Taps are dropped while no listener is set; the listener is read at click time, so it
            // can be set after binding.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position);
            }
        }
    }

    /**
     * 创建点击的时间，放到外边去监听具体点击了哪个
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
