/*
 * Shows one of two address lists on a hotspot screen: the connected clients or the blacklist.
 * Which one is chosen by comparing the title argument with the localized connected_device string.
 * Each row has an icon that opens a confirm dialog; on OK, the host CameraSetHotspotActivity is
 * asked to add that entry to the blacklist or remove it. The host passes in fresh lists through
 * notifyDataSetChanged, and the back arrow pops this fragment off the activity's back stack.
 */
package com.pelrora.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.UIUtils;

import java.util.ArrayList;

/**
 * 连接的设备和黑名单
 */
public class CameraSetHotspotFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Together with ARG_PARAM1 (the title), these keys store the connected client list and the
     * blacklist in the argument bundle.
     */
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    /**
     * The title, which also decides which list is shown.
     */
    private String mParam1;

    private ListView listView;

    //连接的设备数据
    private ArrayList<String> connected_Clients;
    //黑名单的设备数据
    private ArrayList<String> blacklists;

    private MyAdapter adapter;
    /**
     * True when the blacklist is shown. It selects the row icon, the dialog text, and whether OK
     * removes an entry from the blacklist or adds one.
     */
    private boolean isBlacklist;

    public CameraSetHotspotFragment() {
        // Required empty public constructor
    }

    /**
     * @param title title= "曾经的Activity标题"
     * @param connectedClients connectedClients= the connected device list
     * @param blacklist blacklist= the blacklist
     * @return A new instance of fragment CameraSetHotspotFragment.
     */
    public static CameraSetHotspotFragment newInstance(String title, ArrayList<String> connectedClients, ArrayList<String> blacklist) {
        // The values are stored in the argument Bundle so they survive the system recreating the
        // fragment; onCreate reads them back.
        CameraSetHotspotFragment fragment = new CameraSetHotspotFragment();

        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, title);
        args.putStringArrayList(ARG_PARAM2, connectedClients);
        args.putStringArrayList(ARG_PARAM3, blacklist);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            connected_Clients = getArguments().getStringArrayList(ARG_PARAM2);
            blacklists = getArguments().getStringArrayList(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_camera_set_hotspot, container, false);
        RelativeLayout title = (RelativeLayout) view.findViewById(com.weldalia.tcpp.R.id.title);
        TextView title_name = (TextView) view.findViewById(R.id.title_name);
        title.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_base_color));
        title_name.setText(mParam1);
        title_name.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_title_text_color));
        ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        // INVISIBLE hides the right-hand button while keeping its space in the title bar.
        View iv_right = view.findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);

        listView = (ListView) view.findViewById(R.id.set_hotspot_connected_list);

        // The match is on the displayed text: any title other than the localized connected_device
        // string selects the blacklist.
        if (mParam1.equals(LanguageUtil.getInstance().getString("connected_device"))) {
            isBlacklist = false;
            adapter = new MyAdapter(connected_Clients);
        } else {
            isBlacklist = true;
            adapter = new MyAdapter(blacklists);
        }
        listView.setAdapter(adapter);

        iv_left.setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Pops the back stack rather than finishing the activity, which returns to the
                // activity's previous screen.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Wraps the single list reference passed to its constructor; getCount and getView read that
     * list live, so its current contents are shown on each redraw.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<String> datas;

        public MyAdapter(ArrayList<String> datas) {
            this.datas = datas;
        }

        public int getCount() {
            return datas.size();
        }

        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows are recycled. A row is inflated and its views cached in a Holder tag only when
            // convertView is null; otherwise the cached Holder is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_alarm_video_recording_time, null);
                holder = new Holder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv_recording_time);
                holder.tv.setText(LanguageUtil.getInstance().getString("ringtones_and_vibration"));
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_recording_time_ring);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Everything from here runs for new and recycled rows alike, so the padding, text,
            // icon and listener are always set for the current position.
            holder.tv.setPadding(UIUtils.dp2px(getContext(), 10), 0, 0, 0);
            holder.tv.setText(datas.get(position));
            if (isBlacklist) {
                holder.iv.setImageResource(R.drawable.delete_icon_press);
            } else {
                holder.iv.setImageResource(R.drawable.smart_add);
            }
            // The listener is replaced on each bind so that a recycled row acts on its current
            // position, not the one it was first built for.
            holder.iv.setOnClickListener(v -> {
                showConfirmDialog(position);
            });
            return convertView;
        }

        /**
         * The position doubles as the ID.
         */
        public long getItemId(int position) {
            return position;
        }


        class Holder {
            public TextView tv;
            public ImageView iv;
        }
    }


    /**
     * Close only dismisses the dialog; OK sends the change through the host activity and then
     * dismisses. The entry is fetched from blacklists or connected_Clients by position, so those
     * lists must still line up with the rows shown.
     */
    private void showConfirmDialog(int position) {
        String str = isBlacklist ? LanguageUtil.getInstance().getString("remove_blacklist_hint") : LanguageUtil.getInstance().getString("join_blacklist_hint");
        DialogUtils.creatDialog_twoButton(getActivity(), "", str, LanguageUtil.getInstance().getString("public_close"), LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.stopDialog_twoButton();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (isBlacklist) {
                    // instanceof is false for null, so the send is skipped when the fragment is
                    // detached or hosted by another activity.
                    if (activity != null && activity instanceof CameraSetHotspotActivity) {
                        //发送取消黑名单动作
                        ((CameraSetHotspotActivity) activity).sendBlacklistIOCtrl(false, blacklists.get(position));
                    }
                } else {
                    if (activity != null && activity instanceof CameraSetHotspotActivity) {
                        //发送加入黑名单动作
                        ((CameraSetHotspotActivity) activity).sendBlacklistIOCtrl(true, connected_Clients.get(position));
                    }
                }
                DialogUtils.stopDialog_twoButton();
            }
        });
    }

    /**
     * Replaces the lists that the confirm dialog reads from and asks the adapter to redraw. The
     * adapter keeps the list reference it was given in onCreateView, and adapter is null until the
     * view has been created.
     */
    public void notifyDataSetChanged(ArrayList<String> connected_Clients, ArrayList<String> blacklists) {
        this.connected_Clients = connected_Clients;
        this.blacklists = blacklists;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
