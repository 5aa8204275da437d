/*
 * Feeds a list of account entries into an Android list view, one row per entry showing the entry's
 * account text and a tappable image. Rows are reused through a holder kept in the view tag, and
 * image taps are passed to an optional listener with the row position.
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
import com.pelrora.bean.AccountBean;

import java.util.ArrayList;

public class AccountAdapter extends BaseAdapter {

    private ArrayList<AccountBean> list;
    private Context mContext;
    private OnImageViewClickListener onImageViewClickListener;

    public interface OnImageViewClickListener {
        public void imageViewClick(int postion);
    }

    public void notifyDataSetChanged(ArrayList<AccountBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list without notifying the view, so rows keep showing old data until
     * notifyDataSetChanged is called.
     */
    public void setData(ArrayList<AccountBean> list) {
        this.list = list;
    }

    public void setOnImageViewClickListener(OnImageViewClickListener onImageViewClickListener) {
        this.onImageViewClickListener = onImageViewClickListener;
    }

    public AccountAdapter(Context mContext, ArrayList<AccountBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HolderView {
        public TextView tv;
        public ImageView iv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_login_account, null);
            holder.tv = (TextView) convertView.findViewById(R.id.tv_item_login_account);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv__item_login_account);
            // The holder goes into the tag so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        holder.tv.setText(list.get(position).getAccount());
        // A new click listener is set on every bind, so a recycled row reports its current
        // position; the listener field is read at click time, so a listener registered after
        // binding still gets taps.
        holder.iv.setOnClickListener(v -> {
            if (onImageViewClickListener != null) {
                onImageViewClickListener.imageViewClick(position);
            }
        });
        return convertView;
    }
}
