/*
 * Feeds an ExpandableListView where each group is a camera the user shares out and each child is
 * an email it is shared to. Groups show the name, the IMEI or else the UID, and a status icon from
 * the bean's timeout and visibility flags. Tapping a group's share area opens ShareActivity for
 * that camera, and a child's delete button reports its group and child positions through CallBack.
 * Group rows are tagged with their position, which is how imageLoadListener finds the row to
 * update.
 */
package com.pelrora.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.bean.ShareToCamera_OneStatus;
import com.pelrora.bean.ShareToCamera_TwoStatus;
import com.pelrora.information.share.ShareActivity;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SyncImageLoader;

import java.util.ArrayList;

public class StatusExpandShareToAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater = null;
	private ArrayList<ShareToCamera_OneStatus> list = new ArrayList<ShareToCamera_OneStatus>();
	private Matrix  matrix = new Matrix();
    private SyncImageLoader imageLoader =  null;
    private ListView mListView;
    private CallBack mCallBack;

    // Puts the loaded screenshot (or the default one on error) on the row tagged with the group position
    SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
        @Override
        public void onImageLoad(Integer tag, Drawable drawable) {
            // The tag is matched by equals against the Integer position set in getGroupView. If
            // the row has scrolled away or been rebound to another position, nothing is drawn.
            View view = mListView.findViewWithTag(tag);
            if (view != null) {
                ((ImageView) view.findViewById(R.id.camera_icon)).setBackgroundDrawable(drawable);
            }
        }

        @Override
        public void onError(Integer tag) {
            View view = mListView.findViewWithTag(tag);
            if (view != null) {
                ((ImageView) view.findViewById(R.id.camera_icon))
                        .setBackgroundDrawable(context.getResources().getDrawable(R.drawable.screenshot_default));
            }
        }
    };
    
    public StatusExpandShareToAdapter(Context context, ListView mListView,
                                      ArrayList<ShareToCamera_OneStatus> list, CallBack mCallBack) {
        this.context = context;
        this.list = list;
        this.mListView = mListView;
        this.mCallBack = mCallBack;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader =  new SyncImageLoader();
    }



    /**
     * Replaces the held list and redraws; getGroupCount treats null as empty, but the other
     * accessors do not.
     */
    public void NotifyDataSetChanged(
    		ArrayList<ShareToCamera_OneStatus> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public ShareToCamera_TwoStatus getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getTwoList().get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * A null child list counts as zero children.
     */
    public int getChildrenCount(int groupPosition) {
        if (list.get(groupPosition).getTwoList() == null) return 0;
        return list.get(groupPosition).getTwoList().size();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ShareToCamera_TwoStatus bean = getChild(groupPosition, childPosition);
        ChildViewHolder holder = null;
        // A recycled child view already holds its ChildViewHolder from an earlier call.
        if (convertView != null) {
            holder = (ChildViewHolder) convertView.getTag();
        } else {
        	holder = new ChildViewHolder();
        	convertView = inflater.inflate(R.layout.item_sharedtome_child,null);
        	holder.share_to_email = (TextView) convertView.findViewById(R.id.tv_target_email);
        	holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
        	holder.tv_delete.setText(LanguageUtil.getInstance().getString("public_delete"));
        }
        holder.share_to_email.setText(bean.getShare_to_email());
        // Reassigned on every bind, so a recycled view reports the positions it now shows.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.onButtonShareToClickListener(groupPosition, childPosition);
			}
		});
        convertView.setTag(holder);
        return convertView;
    }

    // 获取group容器的当前数据
    public ShareToCamera_OneStatus getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    // 获取分组数目
    public int getGroupCount() {
        return list != null ? list.size() : 0;
    }

    private class GroupViewHolder {
        TextView camera_name, camera_uid, share_to_time;
        ImageView iv_share_loading;
        ImageView camera_icon;
        LinearLayout share_to;
    }
    
    private class ChildViewHolder{
    	TextView share_to_email,tv_delete;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // A fresh holder and fresh view lookups on each call; the row's tag is later set to the
        // position instead.
        GroupViewHolder holder = new GroupViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sharedtome_group, null);
        }
        holder.camera_name = (TextView) convertView.findViewById(R.id.camera_name);
        holder.camera_uid = (TextView) convertView.findViewById(R.id.camera_uid);
        holder.share_to = (LinearLayout) convertView.findViewById(R.id.share_to);
        holder.iv_share_loading = (ImageView) convertView.findViewById(R.id.iv_share_loading);
        // Requires the loading icon's background to be an AnimationDrawable or null; otherwise the
        // cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) holder
                .iv_share_loading.getBackground();
        // Rows at or past the list size become a fully transparent placeholder showing "Foot".
        if (groupPosition < list.size()) {
            final ShareToCamera_OneStatus bean = list.get(groupPosition);
            holder.camera_name.setText(bean.getName());
            holder.camera_uid.setText(TextUtils.isEmpty(bean.getImei())?bean.getUID():bean.getImei());
            // The rotating drawable is set up front but stays hidden unless the flags below make
            // the icon visible.
            holder.iv_share_loading
                    .setImageDrawable(context.getResources().getDrawable(R.drawable.rotate_animation));
            holder.iv_share_loading.setVisibility(View.GONE);
            // The listener captures this bean, so the activity gets the UID and IMEI of the camera
            // shown when the row was bound.
            holder.share_to.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShareActivity.class);
                    // REORDER_TO_FRONT brings an existing ShareActivity forward instead of
                    // stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    String uid = bean.getUID();
                    String imei = bean.getImei();
                    intent.putExtra("uid", uid);
                    intent.putExtra("dev_imei",imei);
                    bean.getDeviceType();
                    context.startActivity(intent);
                }
            });

            // Must match the tag imageLoadListener searches for: a plain Integer, not a holder.
            convertView.setTag(groupPosition);
            // When not timed out, the icon shows the rotating drawable only if isVisibilityIcon is
            // true, and the animation is stopped either way.
            if (!bean.isTimeOut()) {

                if (!list.get(groupPosition).isVisibilityIcon()) {
                    if (animationDrawable != null)
                        animationDrawable.stop();
                    holder.iv_share_loading.setVisibility(View.GONE);
                } else {
                    if (animationDrawable != null)
                        animationDrawable.stop();
                    holder.iv_share_loading.setVisibility(View.VISIBLE);
                }
            }else {
            	if (animationDrawable != null)
                    animationDrawable.stop();
                holder.iv_share_loading.setVisibility(View.VISIBLE);
                // When timed out, the icon is forced visible and the rotating drawable is replaced
                // by the timeout image.
                holder.iv_share_loading.setImageDrawable(context.getResources().getDrawable(R.drawable.time_out_icon));
            }
        } else {
            holder.camera_uid.setText("Foot");
            convertView.setAlpha(0);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children can be selected, which lets the ExpandableListView deliver child clicks.
        return true;
    }
    
    public interface CallBack {
    	void onButtonShareToClickListener(int groupPosition, int childPosition);
        
    }
}
