/*
 * Feeds an ExpandableListView where each group is a camera shared to the user and each child is
 * the email of the account it came from. Groups show the camera name, its IMEI or else its UID,
 * and a status icon driven by the bean's timeout and visibility flags. Each child has a delete
 * button whose tap is passed back through CallBack with the group and child positions. The data
 * list is held by reference and replaced through NotifyDataSetChanged, which also redraws.
 */
package com.pelrora.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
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
import com.pelrora.bean.ShareFromCamera_OneStatus;
import com.pelrora.bean.ShareFromCamera_TwoStatus;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SyncImageLoader;

import java.util.ArrayList;

public class StatusExpandShareFromAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater = null;
	private ArrayList<ShareFromCamera_OneStatus> list = new ArrayList<ShareFromCamera_OneStatus>();
	/**
	 * Shared across calls: each getGroupView overwrites it with the background of the row being
	 * bound.
	 */
	private AnimationDrawable animationDrawable;
	private Matrix  matrix = new Matrix();
    private SyncImageLoader imageLoader =  null;
    private ListView mListView;
    private CallBack mCallBack;
    
    public StatusExpandShareFromAdapter(Context context, ListView mListView,
                                        ArrayList<ShareFromCamera_OneStatus> list, CallBack mCallBack) {
        this.context = context;
        this.list = list;
        this.mListView = mListView;
        this.mCallBack = mCallBack;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader =  new SyncImageLoader();
    }



    /**
     * Swaps in the new list and redraws; getGroupCount treats null as empty, but the other
     * accessors expect a non-null list.
     */
    public void NotifyDataSetChanged(
    		ArrayList<ShareFromCamera_OneStatus> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public ShareFromCamera_TwoStatus getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getTwoList().get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * A group whose child list is null shows no children, so getChild is not asked for it.
     */
    public int getChildrenCount(int groupPosition) {
        if (list.get(groupPosition).getTwoList() == null) return 0;
        return list.get(groupPosition).getTwoList().size();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
    	ShareFromCamera_TwoStatus bean = getChild(groupPosition, childPosition);
        ChildViewHolder holder = null;
        // A reused view carries the ChildViewHolder set at the end of an earlier call.
        if (convertView != null) {
            holder = (ChildViewHolder) convertView.getTag();
        } else {
        	holder = new ChildViewHolder();
        	convertView = inflater.inflate(R.layout.item_sharedtome_child,null);
        	holder.share_from_email = (TextView) convertView.findViewById(R.id.tv_target_email);
        	holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
        	holder.tv_delete.setText(LanguageUtil.getInstance().getString("public_delete"));
        }
        holder.share_from_email.setText(bean.getShare_from_email());
        // Replaced on every bind, so the callback gets this row's positions even when the view was
        // recycled from another row.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.onButtonShareFromClickListener(groupPosition, childPosition);
			}
		});
        convertView.setTag(holder);
        return convertView;
    }

    // 获取group容器的当前数据
    public ShareFromCamera_OneStatus getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    // 获取分组数目
    public int getGroupCount() {
        return list != null ? list.size() : 0;
    }

    private class GroupViewHolder{
    	TextView camera_name, camera_uid;
    	ImageView iv_share_loading;
        LinearLayout iv_share_to;
    }
    
    private class ChildViewHolder{
    	TextView share_from_email,tv_delete;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // The holder is rebuilt and every view looked up again on each call; the group row's tag
        // holds the position, not a holder.
        GroupViewHolder holder = new GroupViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sharedtome_group, null);
        }
        holder.camera_name = (TextView) convertView.findViewById(R.id.camera_name);
        holder.camera_uid = (TextView) convertView.findViewById(R.id.camera_uid);
        holder.iv_share_loading = (ImageView) convertView.findViewById(R.id.iv_share_loading);
        holder.iv_share_to = (LinearLayout) convertView.findViewById(R.id.share_to);
        holder.iv_share_to.setVisibility(View.GONE);
        // The loading icon's background must be an AnimationDrawable or null, or this cast throws.
        animationDrawable = (AnimationDrawable) holder.iv_share_loading.getBackground();
        // A position at or past the list size gets a placeholder row: the UID text is "Foot" and
        // the row is fully transparent.
        if (groupPosition < list.size()){
        final ShareFromCamera_OneStatus bean = list.get(groupPosition);
        // 设置数据
        holder.camera_name.setText(bean.getName());
        // The IMEI is shown when it is non-empty; otherwise the UID is shown.
        holder.camera_uid.setText(TextUtils.isEmpty(bean.getImei()) ? bean.getUID() : bean.getImei());
        holder.iv_share_loading.setVisibility(View.GONE);
        convertView.setTag(groupPosition);
        // When not timed out, the image is cleared and the icon's visibility follows
        // isVisibilityIcon; each branch here stops the animation.
        if (!list.get(groupPosition).isTimeOut()) {
            holder.iv_share_loading.setImageDrawable(null);

            if (!bean.isVisibilityIcon()) {
                if (animationDrawable != null)
                    animationDrawable.stop();
                holder.iv_share_loading.setVisibility(View.GONE);
            } else {
                if (animationDrawable != null)
                    animationDrawable.stop();
                holder.iv_share_loading.setVisibility(View.VISIBLE);
            }
        } else {
        	 if (animationDrawable != null)
                 animationDrawable.stop();
        	holder.iv_share_loading.setVisibility(View.VISIBLE);
        	// When timed out, the icon is forced visible and shows the timeout image.
        	holder.iv_share_loading.setImageDrawable(context.getResources().getDrawable(R.drawable.time_out_icon));
        }
        }else {
            holder.camera_uid.setText("Foot");
            convertView.setAlpha(0);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when the list changes, so they are reported as
        // unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    public interface CallBack {
    	void onButtonShareFromClickListener(int groupPosition, int childPosition);
        
    }
}
