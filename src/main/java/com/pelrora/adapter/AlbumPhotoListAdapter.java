/*
 * Supplies a sticky-header grid with album thumbnails for photo and video messages, along with the
 * header labels that group them. getView binds one message per cell, and the header methods read
 * headList for labels and headCountList for how many cells fall under each header.
 * Notifydatasetchanged swaps all three together. Glide loads both photo thumbnails and, when the
 * message has a capture, the video's still image from its own path.
 */
package com.pelrora.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.telvilix.camera.R;
import com.pelrora.bean.Message;
import com.pelrora.utils.UIUtils;
import com.pelrora.view.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumPhotoListAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {

    private Activity context;
    private LayoutInflater layoutInflater;
    private ArrayList<Message> messageList = new ArrayList<Message>();
    /**
     * Maps a header index to its cell count; getCountForHeader returns zero for any index with no
     * entry.
     */
    private HashMap<Integer, Integer> headCountList = new HashMap<Integer, Integer>();
    private List<String> headList = new ArrayList<String>();
    /**
     * These holder fields are overwritten on every bind and only refer to the row currently being
     * bound.
     */
    ViewHold viewHold = null;
    ViewHeadHold viewHeadHold = null;
    private int mWidth;
    private int mHeight;
    private DisplayImageOptions option;

    /**
     * Keeps the caller's references as given, without copying, then calls the base
     * notifyDataSetChanged so the grid rebinds from the new data.
     */
    public void Notifydatasetchanged(ArrayList<Message> messageList,
                                     HashMap<Integer, Integer> headCountList, List<String> headList) {
        this.messageList = messageList;
        this.headCountList = headCountList;
        this.headList = headList;
        super.notifyDataSetChanged();
    }

    public AlbumPhotoListAdapter(Activity context, ArrayList<Message> messageList,
                                 HashMap<Integer, Integer> headCountList, List<String> headList) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.messageList = messageList;
        this.headCountList = headCountList;
        this.headList = headList;
        // Screen width is read only once, at construction, and later sets the height of every
        // newly inflated thumbnail.
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
    }

    @Override
    public int getCount() {
        return messageList != null ? messageList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.tab_album_listview_item, null);
            viewHold = new ViewHold();
            viewHold.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHold.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            // After this lookup, the thumbnail height is set once per inflated row as (screen
            // width - 5 × 2 dp in pixels) / 4. For example, a 720-pixel width with 4-pixel gaps
            // gives (720 - 20) / 4 = 175.
            viewHold.select_icon = (ImageView) convertView.findViewById(R.id.select_icon);
            ((View) viewHold.iv_icon).getLayoutParams().height = (mWidth - UIUtils.dp2px(context, 2) * 5) / 4;
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        //重置选中图标
        if (viewHold != null && viewHold.select_icon != null) {
            viewHold.select_icon.setImageResource(R.drawable.select_green_icon_large);
        }

        // The lookups by position below run only for a non-empty list; otherwise the row keeps its
        // earlier content.
        if (messageList.size() > 0) {

            // The badge needs both flags to be true, so leaving edit mode hides it even for
            // selected items. Both branches set visibility, which keeps recycled rows from
            // carrying an old badge.
            if (messageList.get(position).isSelect() && messageList.get(position).isEdit()) {
                if (viewHold != null && viewHold.select_icon != null) {
                    viewHold.select_icon.setVisibility(View.VISIBLE);
                }
            } else {
                if (viewHold != null && viewHold.select_icon != null) {
                    viewHold.select_icon.setVisibility(View.GONE);
                }
            }
            //拍照
            if (messageList.get(position).getMessage_type() == 0) {
                if (viewHold != null && viewHold.tv_time != null) {
                    viewHold.tv_time.setVisibility(View.GONE);
                }
            }
            //录像
            if (messageList.get(position).getMessage_type() == 1) {
                // Video cells show the duration view, and its text is replaced only when a
                // duration string exists.
                if (viewHold != null && viewHold.tv_time != null) {
                    viewHold.tv_time.setVisibility(View.VISIBLE);
                }
                if (messageList.get(position).getVideoDuring() != null) {
                    if (viewHold != null && viewHold.tv_time != null) {
                        viewHold.tv_time.setText(messageList.get(position).getVideoDuring());
                    }
                }
            }
            //拍照
            if (messageList.get(position).getMessage_type() == 0) {
                if (viewHold != null && viewHold.iv_icon != null) {
                    // Glide shows the default screenshot while the photo loads and again if
                    // loading fails.
                    Glide.with(context).load(messageList.get(position).getPhotoPath()).
                            placeholder(R.drawable.screenshot_default).error(R.drawable.screenshot_default).into(viewHold.iv_icon);
                }
            } else if (messageList.get(position).getMessage_type() == 1) { //录像
                // A null capture shows the default drawable directly. Otherwise the thumbnail is
                // loaded from getVideoPhotoPath rather than from the capture bitmap itself.
                if (messageList.get(position).getVideoCapture() == null) {
                    if (viewHold != null && viewHold.iv_icon != null) {
                        viewHold.iv_icon.setImageResource(R.drawable.screenshot_default);
                    }
                } else {
                    if (viewHold != null && viewHold.iv_icon != null) {
                        Glide.with(context).load(messageList.get(position).getVideoPhotoPath()).
                                placeholder(R.drawable.screenshot_default).error(R.drawable.screenshot_default).into(viewHold.iv_icon);
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public int getCountForHeader(int header) {
        // The count is read once and a missing section returns 0 early, before the map is read
        // again for the result.
        Integer value = headCountList.get(header);
        if (value == null) return 0;
        return headCountList != null ? headCountList.get(header) : 0;
    }

    @Override
    public int getNumHeaders() {
        // A null headList means no headers.
        return headList == null ? 0 : headList.size();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_album_listview_head_item, null);
            viewHeadHold = new ViewHeadHold();
            viewHeadHold.tv_head_time = (TextView) convertView.findViewById(R.id.tv_head_time);
            convertView.setTag(viewHeadHold);
        } else {
            viewHeadHold = (ViewHeadHold) convertView.getTag();
        }
        // Header text is written only for a non-empty headList, with position used as the index
        // into it.
        if (headList.size() > 0) {
            if (viewHeadHold != null && viewHeadHold.tv_head_time != null) {
                viewHeadHold.tv_head_time.setText(headList.get(position));
            }
        }
        return convertView;
    }

    /**
     * Holds a cell's three child views so each inflated row finds them only once.
     */
    public class ViewHold {
        public TextView tv_time;
        public ImageView iv_icon;
        public ImageView select_icon;
    }

    class ViewHeadHold {
        public TextView tv_head_time;
    }
}
