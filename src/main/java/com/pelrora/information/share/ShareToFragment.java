/*
 * Shows the devices this account shares with others as an expandable list, fetches each device's
 * share recipients from the server when its group is expanded, and removes a recipient after the
 * user confirms. Groups come from the cameras in DeviceListsManager whose isShare is "1".
 * Expanding a group queues a lookup on a single-thread executor; the lookup fills that group's
 * child list and posts a result code to handler_share_to. A removal runs on its own
 * ThreadRemoveShareToCamera and is paired with a 10 second timeout runnable on the same handler.
 * Worker threads post codes, and handler_share_to turns them into list updates, collapses and
 * toasts.
 */
package com.pelrora.information.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.adapter.StatusExpandShareFromAdapter;
import com.pelrora.adapter.StatusExpandShareToAdapter;
import com.pelrora.bean.DeviceShareInfoBean;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.ShareFromCamera_OneStatus;
import com.pelrora.bean.ShareFromCamera_TwoStatus;
import com.pelrora.bean.ShareToCamera_OneStatus;
import com.pelrora.bean.ShareToCamera_TwoStatus;
import com.pelrora.log.AppLogger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.NetworkUtil;
import com.pelrora.utils.SyncImageLoader;
import com.pelrora.utils.UidAndImeiUtils;
import com.pelrora.view.CustomExpandableListView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ShareToFragment extends Fragment implements IRegisterIOTCListener,
StatusExpandShareToAdapter.CallBack,StatusExpandShareFromAdapter.CallBack{
	private final String TAG = "ShareToFragment";
	private Context context;
	private TextView share_to_tip,share_from_tip;
	private CustomExpandableListView share_myexpandableListView;
	private StatusExpandShareToAdapter statusShareToAdapter;
	private JSONArray uidArray;
	private JSONObject jsonObject;
	/**
	 * Last server result code. Both worker paths write it off the main thread, and
	 * getShareToCamera returns it.
	 */
	private int ret;
	
	private ShareManageActivity shareManageActivity;
	private JSONTokener jsonParser;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private int mGroupPosi, mChildPosi;
	/**
	 * A single worker thread, so lookups queued by several group expansions run one after another
	 * in the order they were queued.
	 */
	private ExecutorService executor;
	/**
	 * Every future submitted by getShareData, kept so stopExecutor can cancel the ones still
	 * pending or running.
	 */
	private ArrayList<FutureTask<Integer>> list ; 
	private boolean isRun;
	private String deviceUID, deviceImei,deviceisShare;
	private int position ;
	private HashMap<String, SoftReference<Drawable>> imageCache;
	private ImageView share_norecord_iv;
	private TextView share_norecord_tv;
	
	private ThreadGetShareToCamera threadGetShareToCamera;
	/**
	 * Group and child of the last clicked child row; -1 until a child is clicked.
	 */
	private int child_groupId = -1, child_childId = -1;
	private ProgressDialog deleteDialog;
	private ArrayList<ShareToCamera_OneStatus> oneList_share_to;
	private ArrayList<ShareToCamera_TwoStatus> twoList_share_to;
	private ArrayList<ShareFromCamera_OneStatus> oneList_share_from ;
	private ArrayList<ShareFromCamera_TwoStatus> twoList_share_from;
	private String regMsg;
	private ThreadRemoveShareToCamera threadRemoveShareToCamera;
	/**
	 * Message code for a group whose lookup succeeded but returned no recipients. It shares the
	 * value -1 with the handler's "no position" marker, but it is carried in what, not in obj.
	 */
	private final static int NO_SHARE = -1;
	public List<Integer> TempList = new ArrayList<Integer>();
	
	public ShareToFragment() {
		oneList_share_to = new ArrayList<ShareToCamera_OneStatus>();
		oneList_share_from = new ArrayList<ShareFromCamera_OneStatus>();
		list = new ArrayList<>();
		this.ret = -1;
		this.mGroupPosi = -1;
		this.mChildPosi = -1;
		// The executor is created once per fragment instance, and stopExecutor shuts it down in
		// onDestroy.
		this.executor = Executors.newSingleThreadExecutor();
		this.isRun = false;
		this.imageCache = new HashMap<String, SoftReference<Drawable>>();
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The host must be a ShareManageActivity. Any other activity fails here with a
		// ClassCastException that names the activity.
		super.onAttach(activity);
		try {
			shareManageActivity = (ShareManageActivity) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement DeviceController callback interface.");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = shareManageActivity;
		// The group list is built before choosing a layout, because the layout depends on whether
		// any shared device exists.
		initCameraList();
		
		View progressView = null;
		// With no shared devices, only the empty-state view is inflated.
		// share_myexpandableListView and statusShareToAdapter then stay null, which is why later
		// code checks the adapter before using it.
		if(oneList_share_to.size()<=0){
			 progressView = View.inflate(context, R.layout.fragment_share_norecord, null);
			 share_norecord_iv = (ImageView) progressView.findViewById(R.id.share_norecord_iv);
			 share_norecord_tv = (TextView) progressView.findViewById(R.id.share_norecord_tv);
			 share_norecord_iv.setImageResource(R.drawable.no_camera);
			 share_norecord_tv.setText(LanguageUtil.getInstance().getString("add_device"));
		} else {
			progressView = inflater.inflate(R.layout.fragment_myshare, null);
			share_myexpandableListView = (CustomExpandableListView) progressView.findViewById(R.id.share_myexpllv);
				
			int count = share_myexpandableListView.getCount();
			for (int i = 0; i < count; i++) {
				share_myexpandableListView.collapseGroup(i);
			}
			initAdapter();
			initEvent();
		}
		return progressView;
	}
	
	private void initAdapter() {
		// The adapter is given oneList_share_to itself, so group data that is later changed in
		// place shows up after a notifyDataSetChanged.
		statusShareToAdapter = new StatusExpandShareToAdapter(context, share_myexpandableListView, oneList_share_to,this);
		share_myexpandableListView.setAdapter(statusShareToAdapter);
		share_myexpandableListView.setGroupIndicator(null);
		statusShareToAdapter.notifyDataSetChanged();
	}
	
	private void initEvent() {
		share_myexpandableListView.setOnChildClickListener(childListener_share_to);
		share_myexpandableListView.setOnGroupClickListener(groupClickListener_share_to);
		share_myexpandableListView.setOnGroupExpandListener(expandListener_share_to);
		share_myexpandableListView.setOnGroupCollapseListener(collapseListener_share_to);
		
	}
	
	/**
	 * Collapses every group before rebuilding, so no group stays open over data that is about to
	 * be replaced.
	 */
	private void initData() {
		int count = share_myexpandableListView.getCount();
		for (int i = 0; i < count; i++) {
			share_myexpandableListView.collapseGroup(i);
		}
		initCameraList();
	}
	
	private void initCameraList() {
		// If the shared camera list is not there yet, the method returns before reading
		// preferences. preferences then stays null, and the click handlers leave the credentials
		// empty.
		if(DeviceListsManager.getCameraList() == null)
			return ;
		if (preferences == null) {
			preferences = shareManageActivity.getSharedPreferences("account", Context.MODE_PRIVATE);
		}
		// editor is refreshed on each rebuild but is not written through anywhere in this
		// fragment.
		editor = preferences.edit();

		// oneList_share_to is rebuilt from scratch on each call. Child lists fetched earlier are
		// dropped with their groups.
		oneList_share_to.clear();
		for (int i = 0; i < DeviceListsManager.getCameraList().size(); i++) {
			if (i<DeviceListsManager.getCameraList().size() ) {
				MyCamera camera = DeviceListsManager.getCameraList().get(i);
				// Only devices whose isShare is exactly "1" become groups. For example, cameras
				// with isShare "1", "0", "1" give two groups, at positions 0 and 1.
				if(!camera.getIsShare().equals("1")){
					continue;
				}
				ShareToCamera_OneStatus oneStatus = new ShareToCamera_OneStatus();
				oneStatus.setName(camera.getName());
				oneStatus.setUID(camera.getUID());
				oneStatus.setImei(camera.getImei());
				oneStatus.setDeviceType(camera.getDeviceType());
				// A new group starts with no loading icon and the down arrow.
				// expandListener_share_to turns the icon on when a fetch begins.
				oneStatus.setVisibilityIcon(false);
				oneStatus.setIcon_up(getResources().getDrawable(R.drawable.down));
				oneList_share_to.add(oneStatus);
			} else {
				ShareToCamera_OneStatus oneStatus = new ShareToCamera_OneStatus();
				oneStatus.setUID("Foot");
				oneList_share_to.add(oneStatus);
				
				ShareFromCamera_OneStatus oneStatus_share_from = new ShareFromCamera_OneStatus();
				oneStatus_share_from.setUID("Foot");
				oneList_share_from.add(oneStatus_share_from);
			}

		}
	}

	private void remindUnShareSuccess() {
		
		// The adapter is null when the empty-state layout was shown, so the refresh is skipped in
		// that case.
		if (statusShareToAdapter != null) {
			statusShareToAdapter.notifyDataSetChanged();
		}
		// Result messages can arrive after the fragment has left its activity. The toast is shown
		// only while the fragment is still added.
		if (isAdded()) {
			Toast.makeText(
					shareManageActivity,
					LanguageUtil.getInstance().getString("public_delete_successful"),
					Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * 去除设备分享提示 showDialog
	 */
	public void showDialog(final String email, final String pass,final String uid, final String imei,final String shareMail,final int groupPosition, final int childPosition) {
		// Cancel only closes the dialog. OK closes it and then starts the removal.
		DialogUtils.creatDialog_twoButton(
				shareManageActivity,
				"",
				LanguageUtil.getInstance().getString("delete_sharing"),
				LanguageUtil.getInstance().getString("public_cancel"),
				LanguageUtil.getInstance().getString("public_OK"),
				view -> DialogUtils.stopDialog_twoButton(),
				view -> {
					DialogUtils.stopDialog_twoButton();
					// An empty shareMail ends the confirm action without a request.
					// onButtonShareFromClickListener always passes "", so confirming from that
					// list only closes the dialog.
					if(!shareMail.equals("")){
						DialogUtils.creatLoadingTextDialog2(
								ShareToFragment.this.getActivity(),
								LanguageUtil.getInstance().getString("public_delete"));
						threadRemoveShareToCamera = new ThreadRemoveShareToCamera(email,
								pass, uid, imei, shareMail,groupPosition, childPosition);
						// The removal request runs on its own thread, not on the executor, so it
						// does not wait behind pending lookups.
						threadRemoveShareToCamera.start();
						// If no result code cancels this runnable within 10 seconds, it posts 166,
						// which reports the delete as failed and interrupts the removal thread.
						// Each result case except 166 removes it first.
						handler_share_to.postDelayed(runnable_delete_share_to, 10 * 1000);
					}
				});
	}
	
	private class ThreadGetShareToCamera extends Thread{
		private boolean isTimeOut;
		private String isShare,UID;

		private int groupPosition ;
		
		public ThreadGetShareToCamera(String uid, String isShare,int groupPosition){
			this.UID = uid;
			this.isShare = isShare;
			this.groupPosition = groupPosition ;
		}
		
		@Override
		public void run() {
			
		}
	}
	
	/**
	 * Runs on the executor thread. It sends the query by IMEI when the IMEI is valid, otherwise by
	 * UID when the UID or CID is valid. If neither is valid, regMessage stays "" and the group is
	 * reported as a -7 empty response. Every outcome is posted to handler_share_to with the group
	 * position in obj.
	 */
	private int getShareToCamera(String uid, String Imei,String isShare,int groupPosition) {
		String regMessage = "";
		// When no network is available, no request is made and the result is code 147. The
		// returned ret is then whatever an earlier call left in the field.
		if (NetworkUtil.isNetworkAvailable(shareManageActivity)) {
			try {
					if (UidAndImeiUtils.isImeiValid(Imei)) {
						regMessage = HttpConnectUtilV2.getCameraRelation("",Imei, isShare);
					} else if(UidAndImeiUtils.isUidValid(uid) || UidAndImeiUtils.isCidValid(uid)){
						regMessage = HttpConnectUtilV2.getCameraRelation(uid,"", isShare);
					}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null body and an empty body are both treated as a network error (-7) for this
			// group.
			if (regMessage == null || regMessage.equals("")) {
				Message msg1 = handler_share_to.obtainMessage();
				msg1.what = -7;
				msg1.obj = groupPosition ;
				handler_share_to.sendMessage(msg1);
			} else {
				Gson gson = new Gson();
				DeviceShareInfoBean share = null;
				try {
					share = gson.fromJson(regMessage, DeviceShareInfoBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A body that Gson cannot parse leaves share null and becomes -6, the
				// unknown-error code.
				ret = share != null ? share.ret : -6;
				if (ret == 0) {
					twoList_share_to = new ArrayList<ShareToCamera_TwoStatus>();
					twoList_share_to.clear();
					// Each recipient is shown by phone when one is present, otherwise by email. An
					// entry with neither is still added, with no address set. For example, arr
					// [{phone:"p"},{email:"e"}] gives two children, shown as "p" and "e".
					if (share.arr != null) for (DeviceShareInfoBean.ShareInfo info: share.arr) {
						ShareToCamera_TwoStatus TwoStatus_share_to = new ShareToCamera_TwoStatus();
						if (!TextUtils.isEmpty(info.phone)) {
							TwoStatus_share_to.setShare_to_email(info.phone);
						} else if (!TextUtils.isEmpty(info.email)) {
							TwoStatus_share_to.setShare_to_email(info.email);
						}
						twoList_share_to.add(TwoStatus_share_to);
					}
					// If the group list was rebuilt while this task waited, groupPosition may no
					// longer exist. The exception is ignored and 168 is still sent, and the
					// handler bounds-checks the position before using it.
					try{
						oneList_share_to.get(groupPosition).setTwoList(twoList_share_to);
						oneList_share_to.get(groupPosition).setClick(true);
						// With zero recipients, NO_SHARE is posted before 168, so the user sees
						// the "not shared yet" toast and the handler collapses the empty group.
						if(twoList_share_to.size()<=0){
							Message msg_share = handler_share_to.obtainMessage();
							msg_share.what = NO_SHARE;
							msg_share.obj = groupPosition;
							handler_share_to.sendMessage(msg_share);
						}
					}catch(Exception e) {}
					// 168 is sent for every ret 0 response, with or without recipients.
					Message msg = handler_share_to.obtainMessage();
					msg.what = 168;
					msg.obj = groupPosition;
					handler_share_to.sendMessage(msg);
				}  else if (ret == 301) {
					Message msg = handler_share_to.obtainMessage();
					msg.what = 301;	// not found this camera
					msg.obj = groupPosition;
					handler_share_to.sendMessage(msg);
				} else if (ret == 101)	{
					Message msg = handler_share_to.obtainMessage();
					msg.what = 101;
					msg.obj = groupPosition;
					handler_share_to.sendMessage(msg);
				} else if (ret == 100) {
					Message msg = handler_share_to.obtainMessage();
					msg.what = 100;
					msg.obj = groupPosition;
					handler_share_to.sendMessage(msg);
				} else {
					Message msg = handler_share_to.obtainMessage();
					msg.what = -6;
					msg.obj = groupPosition;
					handler_share_to.sendMessage(msg);
				}
			
			}
		} else {
			Message msg2 = handler_share_to.obtainMessage();
			msg2.what = 147;
			msg2.obj = groupPosition ;
			handler_share_to.sendMessage(msg2);
		}
		// This returns the shared field, not a local variable, so the value is the one set by this
		// call or, when no response was parsed, an earlier one.
		return ret ;
	}
	
	
	/**
	 * Sends one request to remove shareMail from a device's shares, then reports the outcome to
	 * handler_share_to. Success (163) carries the group and child indexes in arg1 and arg2, and
	 * shareMail and uid in a Bundle. Error codes carry no obj, so the handler's per-group preamble
	 * is skipped for them.
	 */
	private class ThreadRemoveShareToCamera extends Thread{
		private String email, pass, UID, shareMail, imei;
		private int groupPosition;
		private int childPosition;
		
		public ThreadRemoveShareToCamera(String email, String pass, String uid, String Imei, String shareMail, int groupPosition, int childPosition) {
			this.UID = uid;
			this.email = email;
			this.pass = pass;
			this.imei = Imei;
			this.shareMail = shareMail;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void run() {
			String regMsg = "";
			if (NetworkUtil.isNetworkAvailable(shareManageActivity)) {
				try {
					// The request is addressed the same way as the lookup: by IMEI when it is
					// valid, otherwise by UID or CID. If neither is valid, regMsg stays "" and the
					// result is -7.
					if(UidAndImeiUtils.isImeiValid(imei)){
						regMsg = HttpConnectUtilV2.removeshareCamera(
								email, pass, "",
								imei, shareMail);
					} else if(UidAndImeiUtils.isUidValid(UID) || UidAndImeiUtils.isCidValid(UID)){
						regMsg = HttpConnectUtilV2.removeshareCamera(
								email, pass, UID,
								"", shareMail);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (regMsg == null || regMsg.equals("")) {
					Message msg2 = handler_share_to.obtainMessage();
					msg2.what = -7;
					handler_share_to.sendMessage(msg2);
					
				} else {
					// A parse failure is swallowed. ret is reset first, so a body without a
					// readable code is handled as an unknown error.
					try {
						ret = -6;
						jsonParser = new JSONTokener(regMsg);
						jsonObject = (JSONObject) jsonParser.nextValue();
						ret = jsonObject.getInt("ret");
						// uidArray is read here but is not used by the handler. Only ret decides
						// which message is sent.
						uidArray = jsonObject.getJSONArray("arr");
					} catch (Exception e1) {
					}
					
					if (ret == 0) {
						Message msg = handler_share_to.obtainMessage();
						Bundle bundle = new Bundle();
						// The handler needs the indexes to find the child row, so the row removed
						// is the one that was at those positions when the dialog opened.
						bundle.putString("shareMail", shareMail);
						bundle.putString("uid", UID);
						msg.what = 163;
						msg.arg1 = groupPosition;
						msg.arg2 = childPosition;
						msg.setData(bundle);
						handler_share_to.sendMessage(msg);
					} else if (ret == 301) {
						Message msg4 = handler_share_to.obtainMessage();
						msg4.what = 301;
						handler_share_to.sendMessage(msg4);
					} else if (ret == 302) {
						Message msg5 = handler_share_to.obtainMessage();
						msg5.what = 302;
						handler_share_to.sendMessage(msg5);
					} else if (ret == 204) {
						Message msg2 = handler_share_to.obtainMessage();
						msg2.what = 204;
						handler_share_to.sendMessage(msg2);
					} else if (ret == 101) {
						Message msg3 = handler_share_to.obtainMessage();
						msg3.what = 101;
						handler_share_to.sendMessage(msg3);
					} else if (ret == 100) {
						Message msg6 = handler_share_to.obtainMessage();
						msg6.what = 100;
						handler_share_to.sendMessage(msg6);
					} else {
						Message msg = handler_share_to.obtainMessage();
						msg.what = -6; // unknown error
						handler_share_to.sendMessage(msg);
					}
				}
			} else {
				Message msg2 = handler_share_to.obtainMessage();
				msg2.what = 147;
				handler_share_to.sendMessage(msg2);
			}
			
		}
		
	}

	
	/**
	 * 下拉刷新
	 */
	CustomExpandableListView.OnRefreshListener onRefreshShareToListener = new CustomExpandableListView.OnRefreshListener() {

		public void onRefresh() {
			// Waits one second on a background thread, then rebuilds the groups on the main thread
			// in onPostExecute and ends the pull-to-refresh animation.
			new AsyncTask<Void, Void, Void>() {
				protected Void doInBackground(Void... params) {

					try {
						Thread.sleep(1 * 1000);

					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					initCameraList();
					// The list is disabled while onRefreshComplete runs and enabled again right
					// after.
					share_myexpandableListView.setEnabled(false);
					share_myexpandableListView.onRefreshComplete();
					share_myexpandableListView.setEnabled(true);
				}

			}.execute();

		}
	};

	ExpandableListView.OnChildClickListener childListener_share_to = new ExpandableListView.OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Only records the clicked position and redraws. Returning false leaves the click to
			// the list's default handling.
			child_groupId = groupPosition;
			child_childId = childPosition;
			statusShareToAdapter.notifyDataSetChanged();
			return false;
		}
	};

	ExpandableListView.OnGroupClickListener groupClickListener_share_to = new ExpandableListView.OnGroupClickListener() {

		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			return false;
		}
	};
	ExpandableListView.OnGroupCollapseListener collapseListener_share_to = new ExpandableListView.OnGroupCollapseListener() {
		public void onGroupCollapse(int groupPosition) {
			for (int index = 0; index < statusShareToAdapter.getGroupCount(); index++) {
				if (index != groupPosition) {
					if (share_myexpandableListView
							.isGroupExpanded(groupPosition))
						share_myexpandableListView.expandGroup(index);
				}
			}

			// The group is marked as not expanded so the adapter draws it closed. The recipients
			// already fetched stay on the group.
			oneList_share_to.get(groupPosition).setExpand(false);
			if (statusShareToAdapter != null) {
				statusShareToAdapter.notifyDataSetChanged();
			}

		}
	};

	ExpandableListView.OnGroupExpandListener expandListener_share_to = new ExpandableListView.OnGroupExpandListener() {

		public void onGroupExpand(int groupPosition) {
			// The expanded group is recorded and its loading icon is turned on before the fetch is
			// queued, so the spinner shows while the request waits.
			mGroupPosi = groupPosition;
            oneList_share_to.get(groupPosition).setVisibilityIcon(true);
			oneList_share_to.get(groupPosition).setExpand(true);
			oneList_share_to.get(groupPosition).setTimeOut(false);

			if (statusShareToAdapter != null) {
				statusShareToAdapter.notifyDataSetChanged();
			}
            
			String uid = oneList_share_to.get(groupPosition).getUID();
			String imei = oneList_share_to.get(groupPosition).getImei();
			
			// Queries recipients with isShare "0". Each expansion queues a new lookup, even when
			// the group already has children.
			getShareData(uid,imei,"0",groupPosition);
		}
	};

	/**
	 * The camera callbacks are left empty; this fragment uses no session, frame or IO-control
	 * data.
	 */
	@Override
	public void receiveSessionInfo(final Camera camera, int resultCode) {
		
	}

	@Override
	public void receiveChannelInfo(Camera camera, int channelId, int signal) {
		
	}

	@Override
	public void receiveFrameData(Camera camera, int channelId, Bitmap bmp) {
		
	}

	@Override
	public void receiveFrameInfo(Camera camera, int channelId,
			long bitRate, int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {
		
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int channelId,
			int avIOCtrlMsgType, byte[] data) {
		
	}

	@Override
	public void receiveFrameDataYUV(Camera camera, int[] Info,
			byte[] byData, byte[] byData1, byte[] byData2) {
		
	}

	/**
	 * The delete timeout. It is posted from showDialog and cancelled by any result code from the
	 * removal thread.
	 */
	Runnable runnable_delete_share_to = new Runnable() {

		@Override
		public void run() {
			Message msg = handler_share_to.obtainMessage();
			msg.what = 166;
			handler_share_to.sendMessage(msg);
		}
	};

	/**
	 * 通过handler对UI进行操作
	 */
	Handler handler_share_to = new Handler() {

		public void handleMessage(Message msg) {
			// -1 means "no position", and errors from the removal thread leave obj null. The
			// bounds check keeps a stale position from a rebuilt list from being used.
			int pos = -1;
			if (msg.obj != null) {
				pos = (Integer) msg.obj;
			}
			if (pos != -1 && pos < oneList_share_to.size()) {
				oneList_share_to.get(pos).setVisibilityIcon(false);
				statusShareToAdapter.getGroup(pos).setClick(true);

				if (statusShareToAdapter != null) {
					statusShareToAdapter.notifyDataSetChanged();
				}
				
				if(oneList_share_to.get(pos).getTwoList() != null){
					if (oneList_share_to.get(pos).getTwoList().size() == 0) {
						share_myexpandableListView.collapseGroup(pos);
					}
				}else {
					share_myexpandableListView.collapseGroup(pos);
				}
			}
			// The loading dialog opened by showDialog is dismissed on every message, including
			// results from lookups.
			DialogUtils.stopLoadingDialog2();
			switch (msg.what) {
			
			case NO_SHARE:
				  Toast.makeText(context,
						  LanguageUtil.getInstance().getString("not_shared_yet"),
					        Toast.LENGTH_SHORT).show();
				break;
			case -45:
				// This case reads the group from arg1, not from obj, and marks it as timed out.
				oneList_share_to.get(msg.arg1).setVisibilityIcon(true);
				oneList_share_to.get(msg.arg1).setTimeOut(true);

				if (statusShareToAdapter != null) {
					statusShareToAdapter.notifyDataSetChanged();
				}
				if (isAdded()) {
					Toast.makeText(shareManageActivity,
							msg.arg1 + LanguageUtil.getInstance().getString("timeout"), Toast.LENGTH_SHORT).show();
				}
				break;

			case -7:// empty response
				// A -7 can come from either worker, so the case cancels the delete timeout and
				// clears both thread references.
				handler_share_to.removeCallbacks(runnable_delete_share_to);
				if (threadGetShareToCamera != null) {
					threadGetShareToCamera.interrupt();
					threadGetShareToCamera = null;
				}

				if (pos != -1 && pos < oneList_share_to.size()) {
					// Only a lookup -7 carries a position. That group is marked as timed out so
					// the adapter can show the failed state.
					oneList_share_to.get(pos).setTimeOut(true);
				}

				if (statusShareToAdapter != null) {
					statusShareToAdapter.notifyDataSetChanged();
				}
				if (threadRemoveShareToCamera != null) {
					threadRemoveShareToCamera.interrupt();
					threadRemoveShareToCamera = null;
				}
				if (isAdded()) {
					Toast.makeText(shareManageActivity,
							LanguageUtil.getInstance().getString("network_error"),
							Toast.LENGTH_LONG).show();
				}
				break;
			case -6:// unknown error
				handler_share_to.removeCallbacks(runnable_delete_share_to);
				if (threadGetShareToCamera != null) {
					threadGetShareToCamera.interrupt();
					threadGetShareToCamera = null;
				}
				if (threadRemoveShareToCamera != null) {
					threadRemoveShareToCamera.interrupt();
					threadRemoveShareToCamera = null;
				}
				if (isAdded()) {
					Toast.makeText(shareManageActivity,
							LanguageUtil.getInstance().getString("unknown_error"),
							Toast.LENGTH_LONG).show();
				}
				break;
			case 147:// network is not work
				handler_share_to.removeCallbacks(runnable_delete_share_to);
				if (threadGetShareToCamera != null) {
					threadGetShareToCamera.interrupt();
					threadGetShareToCamera = null;
				}
				if (threadRemoveShareToCamera != null) {
					threadRemoveShareToCamera.interrupt();
					threadRemoveShareToCamera = null;
				}
				if (isAdded()) {
					Toast.makeText(shareManageActivity,
							LanguageUtil.getInstance().getString("network_error"),
							Toast.LENGTH_LONG).show();
				}
				break;
			case 100:// system exception
				handler_share_to.removeCallbacks(runnable_delete_share_to);
				if (threadGetShareToCamera != null) {
					threadGetShareToCamera.interrupt();
					threadGetShareToCamera = null;
				}
				if (threadRemoveShareToCamera != null) {
					threadRemoveShareToCamera.interrupt();
					threadRemoveShareToCamera = null;
				}

				if (isAdded()) {
					Toast.makeText(shareManageActivity,
							LanguageUtil.getInstance().getString("system_exception"),
							Toast.LENGTH_LONG).show();
				}
				break;

			case 101:// parameter error
				handler_share_to.removeCallbacks(runnable_delete_share_to);
				if (threadGetShareToCamera != null) {
					threadGetShareToCamera.interrupt();
					threadGetShareToCamera = null;
				}
				if (threadRemoveShareToCamera != null) {
					threadRemoveShareToCamera.interrupt();
					threadRemoveShareToCamera = null;
				}

				if (isAdded()) {
					Toast.makeText(shareManageActivity,
							LanguageUtil.getInstance().getString("parameter_error"),
							Toast.LENGTH_LONG).show();
				}

				break;

			case 301:// not found this camera
				handler_share_to.removeCallbacks(runnable_delete_share_to);
				if (threadGetShareToCamera != null) {
					threadGetShareToCamera.interrupt();
					threadGetShareToCamera = null;
				}
				if (threadRemoveShareToCamera != null) {
					threadRemoveShareToCamera.interrupt();
					threadRemoveShareToCamera = null;
				}

				if (isAdded()) {
					Toast.makeText(shareManageActivity,
							LanguageUtil.getInstance().getString("device_not_found"),
							Toast.LENGTH_LONG).show();
				}
				break;

			case 302:// this camera is not yours
				handler_share_to.removeCallbacks(runnable_delete_share_to);
				if (threadGetShareToCamera != null) {
					threadGetShareToCamera.interrupt();
					threadGetShareToCamera = null;
				}
				if (threadRemoveShareToCamera != null) {
					threadRemoveShareToCamera.interrupt();
					threadRemoveShareToCamera = null;
				}

				if (isAdded()) {
					Toast.makeText(shareManageActivity,
							LanguageUtil.getInstance().getString("device_not_bound"),
							Toast.LENGTH_LONG).show();
				}
				break;
			case 204: // error username or password
				handler_share_to.removeCallbacks(runnable_delete_share_to);
				if (threadGetShareToCamera != null) {
					threadGetShareToCamera.interrupt();
					threadGetShareToCamera = null;
				}
				if (threadRemoveShareToCamera != null) {
					threadRemoveShareToCamera.interrupt();
					threadRemoveShareToCamera = null;
				}

				if (isAdded()) {
					Toast.makeText(shareManageActivity,
							LanguageUtil.getInstance().getString("username_or_password_error"),
							Toast.LENGTH_LONG).show();
				}
				break;

			case 163:
				handler_share_to.removeCallbacks(runnable_delete_share_to);
				// Example: a group with recipients [a, b, c], removal of child 1. After remove(1)
				// the list is [a, c] and the label reads the share text plus ":2". Removing the
				// last recipient sets the "not shared" text instead.
				int _groupPosition = msg.arg1;
				int _childPosition = msg.arg2;
				String uid_delete = msg.getData().getString("uid", "");
				String shareMail = msg.getData().getString("shareMail");
				
				if(oneList_share_to.get(_groupPosition).getTwoList() != null){
					oneList_share_to.get(_groupPosition).setTimeOut(false);
					oneList_share_to.get(_groupPosition).setVisibilityIcon(false);
					oneList_share_to.get(_groupPosition).getTwoList().remove(_childPosition);
					if(oneList_share_to.get(_groupPosition).getTwoList().size() > 0) {
						oneList_share_to.get(_groupPosition).setNum(
								LanguageUtil.getInstance().getString("public_share") + ":"
										+ oneList_share_to.get(_groupPosition).getTwoList().size());
					} else {
						oneList_share_to.get(_groupPosition).setNum(
								LanguageUtil.getInstance().getString("not_shared"));
					}
				}
				
				if (threadRemoveShareToCamera != null) {
					threadRemoveShareToCamera.interrupt();
					threadRemoveShareToCamera = null;
				}
				remindUnShareSuccess();
				break;

			// The delete timeout fired before any result arrived. The removal thread is
			// interrupted and cleared, but a late 163 would still remove the row.
			case 166:

				if (statusShareToAdapter != null) {
					statusShareToAdapter.notifyDataSetChanged();
				}

				if (threadRemoveShareToCamera != null) {
					threadRemoveShareToCamera.interrupt();
					threadRemoveShareToCamera = null;
				}
				if (isAdded()) {
					Toast.makeText(
							shareManageActivity,
							LanguageUtil.getInstance().getString("public_delete_failed"),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 168: // share list loaded
				// The position is read again from obj, and the case ends early when it is outside
				// the current groups.
				pos = (Integer) msg.obj;
				if (pos < 0 || pos >= oneList_share_to.size()) {
					break;
				}
				oneList_share_to.get(pos).setVisibilityIcon(false);
				oneList_share_to.get(pos).setTimeOut(false);

				statusShareToAdapter.getGroup(pos).setClick(true);

				if (statusShareToAdapter != null) {
					statusShareToAdapter.notifyDataSetChanged();
				}
				// A null child list is not collapsed here; the preamble has already collapsed that
				// group.
				if(oneList_share_to.get(pos).getTwoList() != null){
					if ((oneList_share_to.get(pos).getTwoList().size() == 0)) {
						share_myexpandableListView.collapseGroup(pos);
					}
				}
				break;
			default:
				break;
			}

		};
	};

	public void onButtonShareToClickListener(int groupPosition, int childPosition) {
		String email = "", pass = "";
		// The indexes come from the adapter's button. The child index must be valid in this
		// group's fetched list, or the get throws.
		String uid = oneList_share_to.get(groupPosition).getUID();
		String imei = oneList_share_to.get(groupPosition).getImei();
		String shareMail = oneList_share_to.get(groupPosition).getTwoList()
				.get(childPosition).getShare_to_email();

		// Credentials are read only after initCameraList has loaded preferences. Otherwise an
		// empty email and password are sent to the server.
		if (preferences != null) {
			preferences = shareManageActivity.getSharedPreferences("account",
					Context.MODE_PRIVATE);
			email = preferences.getString("account", "");
			pass = preferences.getString("pass", "");
		}
		// Only the recipient is logged, not the credentials.
		AppLogger.i("onButtonShareToClickListener"+shareMail);
		showDialog(email, pass, uid,imei, shareMail, groupPosition, childPosition);
	}

	
	@Override
	public void onButtonShareFromClickListener(int groupPosition,
			int childPosition) {
		String email = "", pass = "";
		// Reads from oneList_share_from, which is only cleared and filled in initCameraList's
		// branch for an index past the end of the list.
		String uid = oneList_share_from.get(groupPosition).getUID();
		String imei = oneList_share_from.get(groupPosition).getImei();
		if (preferences != null) {
			preferences = shareManageActivity.getSharedPreferences("account",
					Context.MODE_PRIVATE);
			email = preferences.getString("account", "");
			pass = preferences.getString("pass", "");
		}

		showDialog(email, pass, uid,imei, "", groupPosition, childPosition);
	}

	/**
	 * cancel(true) interrupts a lookup that is running and drops the ones still queued. shutdown
	 * then stops the executor from taking new tasks, so getShareData must not be called after
	 * this.
	 */
	private void stopExecutor() {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).cancel(true);
			}
			list.clear();
		}
		if (this.executor != null)
			this.executor.shutdown();
	}

	/**
	 * Puts every group into the timed-out state with its icon showing, so no group is left drawing
	 * a loading animation.
	 */
	private void stopAllAnimation() {
		for (int i = 0; i < oneList_share_to.size(); i++) {
			oneList_share_to.get(i).setVisibilityIcon(true);
			oneList_share_to.get(i).setTimeOut(true);
			if (statusShareToAdapter != null) {
				statusShareToAdapter.notifyDataSetChanged();
			}
		}
		
	}


	
	private void stopThread() {
		// The timeout is removed first, so it cannot post 166 after the threads are gone.
		handler_share_to.removeCallbacks(runnable_delete_share_to);
		if (threadRemoveShareToCamera != null) {
			threadRemoveShareToCamera.interrupt();
			threadRemoveShareToCamera = null;
		}
		if (threadGetShareToCamera != null) {
			threadGetShareToCamera.interrupt();
			threadGetShareToCamera = null;
		}
	}
	
	/**
	 * Also stores the latest request in the fields. The queued task's result reaches the UI only
	 * through handler messages; the future's value is not read anywhere in this fragment.
	 */
	public void getShareData(String deviceUID,String deviceImei,String deviceisShare,int position) {
		this.deviceUID = deviceUID;
		this.deviceImei = deviceImei;
		this.deviceisShare = deviceisShare;
		this.position = position ;
		final FutureTask<Integer> future = new FutureTask<Integer>(new Callable<Integer>() {
			@Override
			public Integer call() throws Exception {
				// Uses the call arguments, so each queued task queries the group it was created
				// for, even if later calls have overwritten the fields.
				return getShareToCamera(deviceUID, deviceImei, deviceisShare, position);
			}
		});
		this.executor.execute(future);
        list.add(future);
	}
	
	/**
	 * Each time the fragment becomes visible again, the groups are rebuilt from DeviceListsManager
	 * and passed to the adapter. Children fetched earlier are lost and are fetched again on the
	 * next expand.
	 */
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			initCameraList();
			if (statusShareToAdapter != null) {
				statusShareToAdapter.NotifyDataSetChanged(oneList_share_to);
			}
		}
	}
	
	public void onDestroy() {
		super.onDestroy();
		// Order on teardown: first the group states and the handler timeout, then the removal
		// thread and the image-loader threads, and last the lookup executor.
		stopAllAnimation();
		stopThread();
		SyncImageLoader imageloader = new SyncImageLoader();
		imageloader.stopAllThread();
		stopExecutor();
	}

}
