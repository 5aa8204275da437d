/*
 * Supplies a sticky-header grid with album thumbnails for photo and video messages, plus the text
 * of each header. getView binds one message per cell, while getNumHeaders, getCountForHeader and
 * getHeaderView tell the grid how cells group under headers, using headList for labels and
 * headCountList for per-section counts. All three collections are swapped together through
 * Notifydatasetchanged. Photos load from their local path through Universal Image Loader, and
 * videos show a bitmap the message already holds.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvilix.camera.R;
import com.pelrora.bean.Message;
import com.pelrora.utils.UIUtils;
import com.pelrora.view.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {

    private Activity context;
    private LayoutInflater layoutInflater;
    private ArrayList<Message> messageList = new ArrayList<Message>();
    /**
     * Maps a header index to the number of cells under that header; getCountForHeader treats a
     * missing key as zero.
     */
    private HashMap<Integer, Integer> headCountList = new HashMap<Integer, Integer>();
    private List<String> headList = new ArrayList<String>();
    /**
     * These holders are shared across calls and overwritten by each getView or getHeaderView, so
     * they only refer to the row being bound at that moment.
     */
    ViewHold viewHold = null;
    ViewHeadHold viewHeadHold = null;
    private int mWidth;
    private int mHeight;
    private DisplayImageOptions option;

    /**
     * Keeps the caller's three references as given, without copying, then calls the base
     * notifyDataSetChanged so the grid re-reads counts and rebinds its cells.
     */
    public void Notifydatasetchanged(ArrayList<Message> messageList,
                                     HashMap<Integer, Integer> headCountList, List<String> headList) {
        this.messageList = messageList;
        this.headCountList = headCountList;
        this.headList = headList;
        super.notifyDataSetChanged();
    }

    public AlbumListAdapter(Activity context, ArrayList<Message> messageList,
                            HashMap<Integer, Integer> headCountList, List<String> headList) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.messageList = messageList;
        this.headCountList = headCountList;
        this.headList = headList;
        // Screen size is read once here, so mWidth stays fixed for the life of the adapter.
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        // Shows the default screenshot drawable when a load fails or the URI is empty, and caches
        // images both in memory and on disk.
        option = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.screenshot_default)
                .showImageForEmptyUri(R.drawable.screenshot_default)
                .cacheInMemory(true).cacheOnDisc(true).build();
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
            // After this lookup, the thumbnail height is set once per inflated row: five 2-dp gaps
            // come off the screen width and the rest is split by four. With a 1080-pixel width and
            // each gap converting to 6 pixels, the height is (1080 - 30) / 4 = 262.
            viewHold.select_icon = (ImageView) convertView.findViewById(R.id.select_icon);
            ((View) viewHold.iv_icon).getLayoutParams().height = (mWidth - UIUtils.dp2px(context, 2) * 5) / 4;
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        //重置选中图标
        if (viewHold.select_icon != null) {
            viewHold.select_icon.setImageResource(R.drawable.select_green_icon_large);
        }

        // Guards the lookups by position below; with an empty list the row keeps the content of
        // its previous binding.
        if (messageList.size() > 0) {

            // The selection badge is visible only when the message is both selected and in edit
            // mode. Any other combination hides it, which also clears a badge left by a recycled
            // row.
            if (messageList.get(position).isSelect() && messageList.get(position).isEdit()) {
                if (viewHold.select_icon != null) {
                    viewHold.select_icon.setVisibility(View.VISIBLE);
                }
            } else {
                if (viewHold.select_icon != null) {
                    viewHold.select_icon.setVisibility(View.GONE);
                }
            }
            //拍照
            if (messageList.get(position).getMessage_type() == 0) {
                if (viewHold.tv_time != null) {
                    viewHold.tv_time.setVisibility(View.GONE);
                }
            }
            //录像
            if (messageList.get(position).getMessage_type() == 1) {
                // Video cells show the duration view, but its text is replaced only when
                // getVideoDuring is non-null.
                if (viewHold.tv_time != null) {
                    viewHold.tv_time.setVisibility(View.VISIBLE);
                }
                if (messageList.get(position).getVideoDuring() != null) {
                    if (viewHold.tv_time != null) {
                        viewHold.tv_time.setText(messageList.get(position).getVideoDuring());
                    }
                }
            }
            //拍照
            if (messageList.get(position).getMessage_type() == 0) {
                if (viewHold.iv_icon != null) {
                    ImageLoader loader = ImageLoader.getInstance();
                    loader.displayImage("file://" + messageList.get(position).getPhotoPath(), viewHold.iv_icon, option);
                }
            } else if (messageList.get(position).getMessage_type() == 1) { //录像
                // The video thumbnail comes from a bitmap already held by the message, not from
                // disk. Without one, the default screenshot replaces whatever the recycled row
                // showed.
                if (messageList.get(position).getVideoCapture() == null) {
                    if (viewHold.iv_icon != null) {
                        viewHold.iv_icon.setImageResource(R.drawable.screenshot_default);
                    }
                } else {
                    if (viewHold.iv_icon != null) {
                        viewHold.iv_icon.setImageBitmap(messageList.get(position).getVideoCapture());
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * 返回某一段中的item的个数
     *
     * @param section 代表第几个头部
     * @return 返回的是第几个头部下面的item的个数
     */
    @Override
    public int getCountForHeader(int section) {
        // A section missing from headCountList returns 0 instead of unboxing a null Integer.
        if (headCountList.get(section) == null) {
            return 0;
        }
        return headCountList.get(section);  //此处返回的是第几个头部下面的item的个数
    }

    /**
     * 返回头部的个数
     *
     * @return 返回的是item中的段落的个数
     */
    @Override
    public int getNumHeaders() {
        // A null headList means the grid shows no headers.
        return headList == null ? 0 : headList.size();
    }

    /**
     * 显示header的内容
     *
     * @param position    代表第几个头部，第一个头部从0开始，依次递增
     * @param convertView 视图
     * @param parent      容器
     * @return 返回当前第position个头部的视图
     */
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
        // Header text is set only when headList is non-empty, and position is used directly as the
        // index into headList.
        if (headList.size() > 0) {
            if (viewHeadHold.tv_head_time != null) {
                viewHeadHold.tv_head_time.setText(headList.get(position));
            }
        }
        return convertView;
    }

    /**
     * Holds a cell's three child views so they are looked up once per inflated row.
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
