/*
 * Shows smart-home cameras as expandable groups whose children are the wireless devices attached
 * to each camera, and sends two kinds of camera request from those rows. Tapping a group's icon_up
 * opens SmartHome_AddEquipmentActivity at once when the group's platform value is 114 or more; for
 * a lower value it first asks the camera for its platform information. Tapping a child's delete
 * icon asks the camera to remove that device. Both requests register the adapter as IOTC listener,
 * and receiveIOCtrlData hands matching replies to the handler, which updates preferences, the list
 * and the dialogs. The fields myCamera, groupIndex, childIndex and smartHomeCamera_index describe
 * the latest request, and each new tap overwrites them.
 */
package com.pelrora.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.SmartHomeCamera;
import com.pelrora.information.smarthome.SmartHome_AddEquipmentActivity;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;

import java.util.List;

public class MyCameraExpandableListAdapter extends BaseExpandableListAdapter implements IRegisterIOTCListener {
    private Context mContext;
    /**
     * Groups to display, replaced by RefreshExpandableListView; each entry's index selects its
     * camera in DeviceListsManager's camera list.
     */
    private List<SmartHomeCamera> samrtHomeCameraList;
    /**
     * Set to the child bound most recently in getChildView, then reset to the tapped row's device
     * inside the delete handler.
     */
    private SmartHomeCamera.AddCamera addCamera;
    /**
     * Camera of the latest request; receiveIOCtrlData accepts replies only from this instance, and
     * the platform reply is stored under its UID.
     */
    private MyCamera myCamera;
    /**
     * Only smartHomeCamera_index starts at -1; groupIndex and childIndex start at 0 and hold the
     * row of the latest delete tap.
     */
    private int groupIndex, childIndex, smartHomeCamera_index = -1;
    /**
     * Cleared when the platform reply arrives, so the 6-second timeout leaves the loading dialog
     * alone. It is set back to true before each platform request.
     */
    private boolean isRequestTimeout = true;

    public MyCameraExpandableListAdapter(List<SmartHomeCamera> samrtHomeCameraList, Context mContext) {
        this.samrtHomeCameraList = samrtHomeCameraList;
        this.mContext = mContext;
    }

    /**
     * Keeps the given list reference rather than a copy and redraws; the removal reply calls it
     * with the same list after taking a child out.
     */
    public void RefreshExpandableListView(List<SmartHomeCamera> smartHomeCameraList) {
        this.samrtHomeCameraList = smartHomeCameraList;
        notifyDataSetChanged();
    }

    /**
     * v must be a group row made by getGroupView, because its tag is cast to GroupHolder.
     */
    public void loadingAnimation(View v) {
        Object object = v.getTag();
        GroupHolder holder = (GroupHolder) object;
        holder.animation_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.rotate_animation));
    }

    public int getGroupCount() {
        return samrtHomeCameraList.size();
    }

    public int getChildrenCount(int groupPosition) {
        return samrtHomeCameraList.get(groupPosition).groupItemList.size();
    }

    public Object getGroup(int groupPosition) {
        return samrtHomeCameraList.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return samrtHomeCameraList.get(groupPosition).groupItemList.get(childPosition);
    }

    /**
     * Group and child ids are simply their positions.
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupholder = null;
        ImageLoader imageloader = ImageLoader.getInstance();
        // A new row is inflated only when none is recycled; its views are found once and kept in
        // the GroupHolder stored as its tag.
        if (null == convertView) {
            groupholder = new GroupHolder();
            convertView = View.inflate(mContext, R.layout.item_group_smarthome, null);
            groupholder.camera_icon = (ImageView) convertView.findViewById(R.id.camera_icon);
            groupholder.groupName = (TextView) convertView.findViewById(R.id.groupName);
            groupholder.UID = (TextView) convertView.findViewById(R.id.UID);
            groupholder.icon_up = (ImageView) convertView.findViewById(R.id.icon_up);
            groupholder.animation_icon = (ImageView) convertView.findViewById(R.id.animation_icon);
            AnimationDrawable animationDrawable = (AnimationDrawable) groupholder.animation_icon.getBackground();

            convertView.setTag(groupholder);
        } else {
            groupholder = (GroupHolder) convertView.getTag();
        }
        final SmartHomeCamera smartHomeCamera = samrtHomeCameraList.get(groupPosition);
        imageloader.displayImage(smartHomeCamera.camera_iconUrl, groupholder.camera_icon);
        groupholder.groupName.setText(smartHomeCamera.Location);
        groupholder.UID.setText(smartHomeCamera.mUID);
        // The listener is replaced on every bind, so a recycled row's icon acts on the group it
        // now shows.
        groupholder.icon_up.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Saved before branching so the platform reply handler can pass the same index to
                // the activity.
                smartHomeCamera_index = smartHomeCamera.index;
                // A platform value of -1 makes the tap do nothing.
                if (smartHomeCamera.platform == -1) {

                } else {
                    // Example: platform 120 opens the activity straight away; platform 50 sends a
                    // request, and the activity opens only if the reply's platform byte is 114 or
                    // more.
                    if (smartHomeCamera.platform >= 114) {

                        Intent intent = new Intent(mContext, SmartHome_AddEquipmentActivity.class);
                        intent.putExtra("position", smartHomeCamera_index);
                        mContext.startActivity(intent);
                    } else {
                        isRequestTimeout = true;
                        DialogUtils.creatLoadingDialog(mContext);
                        // smartHomeCamera.index must be a valid position in DeviceListsManager's
                        // camera list; the listener is registered before sending so the reply can
                        // reach receiveIOCtrlData.
                        myCamera = DeviceListsManager.getCameraList().get(smartHomeCamera.index);
                        myCamera.registerIOTCListener(MyCameraExpandableListAdapter.this);
                        if (myCamera != null) {
                            // request the camera's platform information
                            myCamera.sendIOCtrl(0, 2113, new byte[4]);
                        }

                        // The timeout runs through the same handler, so it is ordered with the
                        // reply message on that handler's thread.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (isRequestTimeout) {
                                    DialogUtils.stopLoadingDialog();
                                }
                            }
                        }, 6000);
                    }
                }


            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        ChildHolder childHolder = null;
        // Child rows reuse a ChildHolder in the same way as group rows.
        if (null == convertView) {
            childHolder = new ChildHolder();
            convertView = View.inflate(mContext, R.layout.item_smart_child, null);
            childHolder.tv_smart_cameraname = (TextView) convertView.findViewById(R.id.tv_smart_cameraname);
            childHolder.delete_icon = (ImageView) convertView.findViewById(R.id.delete_icon);
            childHolder.smart_line = (ImageView) convertView.findViewById(R.id.smart_line);
            childHolder.ll_line = (LinearLayout) convertView.findViewById(R.id.ll_line);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        final SmartHomeCamera smartHomeCamera = samrtHomeCameraList.get(groupPosition);

        if (samrtHomeCameraList.get(groupPosition).groupItemList.size() > 0) {

            // This overwrites the shared addCamera field on every bind, which is why the row's
            // device is captured separately below.
            addCamera = samrtHomeCameraList.get(groupPosition).groupItemList.get(childPosition);
            childHolder.tv_smart_cameraname.setText(addCamera.cameraName);

        } else {
            childHolder.tv_smart_cameraname.setText("no camera!");
            childHolder.delete_icon.setVisibility(View.GONE);
        }

        // the device shown in this row, used when its delete icon is tapped
        final SmartHomeCamera.AddCamera boundCamera = addCamera;
        childHolder.delete_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Later binds may have changed addCamera since this row was drawn, so it is
                // restored to this row's own device.
                addCamera = boundCamera;

                DialogUtils.creatLoadingTextDialog(mContext, LanguageUtil.getInstance().getString("deleting"));
                // Each value is cast to a byte and keeps only its low 8 bits; for example a type
                // of 300 would be sent as 44.
                byte[] param = new byte[3];
                param[0] = (byte) addCamera.type;
                param[1] = (byte) addCamera.cameraddr1;
                param[2] = (byte) addCamera.cameraddr2;

                // Registering before sending lets the removal reply be delivered;
                // receiveIOCtrlData unregisters after one matching reply.
                myCamera = DeviceListsManager.getCameraList().get(smartHomeCamera.index);
                myCamera.registerIOTCListener(MyCameraExpandableListAdapter.this);
                // request removal of the wireless device
                myCamera.sendIOCtrl(0, 2339, param);
                // If no reply arrives within 6 s, the deleting dialog is dismissed.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        DialogUtils.stopLoadingTextDialog();
                    }
                }, 6000);
                // These are read by the removal reply handler, which deletes this child from this
                // group.
                groupIndex = groupPosition;
                childIndex = childPosition;
            }
        });

        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the adapter. Each message's what is the reply ioType and its data bundle holds
     * the reply bytes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();

            byte[] data = bundle.getByteArray("data");
            switch (msg.what) {
                // wireless device removal response
                case 2340: {
                    // Removal waits 2 s after the reply, then deletes childIndex from group
                    // groupIndex only when both lists are non-empty. Example: a group holding
                    // three devices with child 1 deleted is left with two.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (samrtHomeCameraList.size() > 0) {
                                if (samrtHomeCameraList.get(groupIndex).groupItemList.size() > 0) {
                                    samrtHomeCameraList.get(groupIndex).groupItemList.remove(childIndex);
                                }
                            }
                            RefreshExpandableListView(samrtHomeCameraList);
                            DialogUtils.stopLoadingTextDialog();
                        }
                    }, 2000);
                    break;
                }
                // platform information response
                case 2114:
                    isRequestTimeout = false;
                    DialogUtils.stopLoadingDialog();
                    // The platform byte sits at offset 43 of the reply; being a signed byte, its
                    // value ranges from -128 to 127, and it is saved under the camera UID in the
                    // "platformid" preferences.
                    byte platformByte = data[43];
                    mContext.getSharedPreferences("platformid", Context.MODE_PRIVATE).edit()
                            .putInt(myCamera.getUID(), (platformByte)).commit();
                    // Same threshold as the tap handler; the activity receives the group index
                    // saved at tap time.
                    if (platformByte >= 114) {

                        Intent intent = new Intent(mContext, SmartHome_AddEquipmentActivity.class);
                        intent.putExtra("position", smartHomeCamera_index);
                        mContext.startActivity(intent);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The other listener callbacks are left empty; only IO control replies are acted on.
     */
    @Override
    public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {

    }

    @Override
    public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate,
                                 int onlineCount, int frameCount, int incompleteFrameCount) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int ioType, byte[] data) {
        // Only the expected replies from the camera of the last request are passed on. The
        // listener is then removed, so each request gets a single reply.
        if (myCamera == camera && (ioType == 2340 || ioType == 2114)) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", sessionChannel);
            bundle.putByteArray("data", data);
            // Repacked as a Message so the reply is handled on the handler's thread instead of the
            // thread that delivered the callback.
            Message msg = new Message();
            msg.what = ioType;
            msg.setData(bundle);
            handler.sendMessage(msg);
            myCamera.unregisterIOTCListener(this);
        }
    }

    @Override
    public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bitmap) {

    }

    @Override
    public void receiveFrameDataYUV(Camera camera, int[] frameInfo, byte[] yData,
                                    byte[] uData, byte[] vData) {

    }

    /**
     * Views of one child row, kept as the row's tag.
     */
    class ChildHolder {
        TextView tv_smart_cameraname;
        ImageView delete_icon;

        ImageView smart_line;

        LinearLayout ll_line;
    }

    /**
     * Views of one group row, kept as the row's tag; loadingAnimation reads animation_icon from
     * it.
     */
    class GroupHolder {
        TextView groupName;

        ImageView camera_icon, icon_up, animation_icon;
        TextView UID;

    }

}
