/*
 * Lists the cameras that other accounts have shared with this account as groups of an expandable
 * list, one group per camera from the shared device list. Expanding a group queries the server's
 * camera relation with the IS_OWN value on a single worker thread. Each returned phone or email
 * becomes a child row; a failure shows a toast and collapses the group again. A child's button
 * asks for confirmation, removes the share on the server, and on success drops the group and
 * broadcasts the camera's UID. Results return through one Handler, and its queue and the executor
 * are cleared in onDestroy.
 */
package com.pelrora.information.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.pelrora.adapter.StatusExpandShareFromAdapter;
import com.pelrora.bean.DeviceShareInfoBean;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.ShareFromCamera_OneStatus;
import com.pelrora.bean.ShareFromCamera_TwoStatus;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.NetworkUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UidAndImeiUtils;
import com.pelrora.view.CustomExpandableListView;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 分享给我的设备：每组是别人分享给本账号的摄像机，展开后显示分享者，可删除这条分享
 */
public class ShareFromFragment extends Fragment implements StatusExpandShareFromAdapter.CallBack {

	private Context context;
	private ShareManageActivity shareManageActivity;
	private CustomExpandableListView share_fromexpandableListView;
	private StatusExpandShareFromAdapter statusShareFromAdapter;
	private ImageView share_norecord_iv;
	private TextView share_norecord_tv;

	/**
	 * Backs the adapter and is indexed by group position in every listener. It is rebuilt in
	 * onCreateView and shrunk only inside a Runnable posted through handler.
	 */
	private ArrayList<ShareFromCamera_OneStatus> oneList_share_from = new ArrayList<ShareFromCamera_OneStatus>();
	/**
	 * A single worker thread, so expand queries and removals run strictly one at a time in submit
	 * order.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Bound to the looper of the thread that constructs the fragment. Worker results are posted
	 * through it before they touch views.
	 */
	private Handler handler = new Handler();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast ties this fragment to ShareManageActivity; attaching it to any other activity
		// throws ClassCastException here.
		shareManageActivity = (ShareManageActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context is assigned only here, so the worker methods and the toasts depend on
		// onCreateView having run first.
		context = shareManageActivity;
		// The list is rebuilt on each view creation, and the layout chosen below follows its size
		// at that moment. Nothing later switches from the empty layout to the list.
		initCameraList();

		View progressView;
		// 没有别人分享的设备时显示无记录界面
		if (oneList_share_from.size() <= 0) {
			progressView = View.inflate(context, R.layout.fragment_share_norecord, null);
			share_norecord_iv = (ImageView) progressView.findViewById(R.id.share_norecord_iv);
			share_norecord_tv = (TextView) progressView.findViewById(R.id.share_norecord_tv);
			share_norecord_iv.setImageResource(R.drawable.no_camera);
			share_norecord_tv.setText(LanguageUtil.getInstance().getString("no_device_shared_with_me"));
		} else {
			progressView = inflater.inflate(R.layout.fragment_myshare, null);
			share_fromexpandableListView = (CustomExpandableListView) progressView.findViewById(R.id.share_myexpllv);
			statusShareFromAdapter = new StatusExpandShareFromAdapter(context, share_fromexpandableListView, oneList_share_from, this);
			share_fromexpandableListView.setAdapter(statusShareFromAdapter);
			share_fromexpandableListView.setGroupIndicator(null);
			share_fromexpandableListView.setOnGroupExpandListener(expandListener_share_from);
			share_fromexpandableListView.setOnGroupCollapseListener(collapseListener_share_from);
		}
		return progressView;
	}

	/**
	 * 设备列表里分享给我的摄像机(isShare为"0")
	 */
	private void initCameraList() {
		oneList_share_from.clear();
		for (MyCamera camera : DeviceListsManager.getCameraList()) {
			// Cameras whose isShare differs from IS_SHARED are skipped, so owned cameras never
			// appear here.
			if (!MyCamera.IS_SHARED.equals(camera.getIsShare())) {
				continue;
			}
			ShareFromCamera_OneStatus oneStatus = new ShareFromCamera_OneStatus();
			oneStatus.setName(camera.getName());
			oneStatus.setUID(camera.getUID());
			oneStatus.setImei(camera.getImei());
			// Each group starts collapsed, without the loading icon and with the down arrow.
			oneStatus.setVisibilityIcon(false);
			oneStatus.setIcon_up(getResources().getDrawable(R.drawable.down));
			oneList_share_from.add(oneStatus);
		}
	}

	ExpandableListView.OnGroupExpandListener expandListener_share_from = new ExpandableListView.OnGroupExpandListener() {
		// 展开时向服务器查询这台摄像机的主人(isShare "1"的关系)
		public void onGroupExpand(final int groupPosition) {
			// The loading icon is shown and an earlier timeout flag is cleared before the query,
			// so a retry after a failure starts from a clean state.
			final ShareFromCamera_OneStatus bean = oneList_share_from.get(groupPosition);
			bean.setVisibilityIcon(true);
			bean.setExpand(true);
			bean.setTimeOut(false);
			statusShareFromAdapter.notifyDataSetChanged();
			// The bean and position captured here are handed back unchanged to showGroupResult
			// when the worker finishes.
			executor.execute(new Runnable() {
				@Override
				public void run() {
					getShareFromCamera(bean, groupPosition);
				}
			});
		}
	};

	ExpandableListView.OnGroupCollapseListener collapseListener_share_from = new ExpandableListView.OnGroupCollapseListener() {
		public void onGroupCollapse(int groupPosition) {
			oneList_share_from.get(groupPosition).setExpand(false);
			statusShareFromAdapter.notifyDataSetChanged();
		}
	};

	private void getShareFromCamera(final ShareFromCamera_OneStatus bean, final int groupPosition) {
		// Each failure branch below reports a string key through showGroupResult. That clears the
		// loading icon, shows the toast and collapses the group.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			showGroupResult(bean, groupPosition, null, "network_error");
			return;
		}
		String regMessage = "";
		try {
			// A valid IMEI is sent with an empty UID; otherwise the UID is sent with an empty
			// IMEI.
			if (UidAndImeiUtils.isImeiValid(bean.getImei())) {
				regMessage = HttpConnectUtilV2.getCameraRelation("", bean.getImei(), MyCamera.IS_OWN);
			} else {
				regMessage = HttpConnectUtilV2.getCameraRelation(bean.getUID(), "", MyCamera.IS_OWN);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An exception leaves regMessage empty, so it is reported the same way as having no
		// network.
		if (TextUtils.isEmpty(regMessage)) {
			showGroupResult(bean, groupPosition, null, "network_error");
			return;
		}
		DeviceShareInfoBean share;
		try {
			share = new Gson().fromJson(regMessage, DeviceShareInfoBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			showGroupResult(bean, groupPosition, null, "unknown_error");
			return;
		}
		// Reply codes map to toast keys: 0 is success, 301 device_not_found, 101 parameter_error,
		// 100 system_exception, and any other code unknown_error.
		if (share.ret == 0) {
			ArrayList<ShareFromCamera_TwoStatus> twoList = new ArrayList<ShareFromCamera_TwoStatus>();
			if (share.arr != null) {
				// 手机号优先于邮箱
				for (DeviceShareInfoBean.ShareInfo info : share.arr) {
					ShareFromCamera_TwoStatus twoStatus = new ShareFromCamera_TwoStatus();
					// Whichever value wins is stored through setShare_from_email, so a phone
					// number also travels in the email field.
					twoStatus.setShare_from_email(!TextUtils.isEmpty(info.phone) ? info.phone : info.email);
					twoList.add(twoStatus);
				}
			}
			// A successful reply without entries passes an empty list. That shows no toast, but
			// the group still collapses in showGroupResult.
			showGroupResult(bean, groupPosition, twoList, null);
		} else if (share.ret == 301) {
			showGroupResult(bean, groupPosition, null, "device_not_found");
		} else if (share.ret == 101) {
			showGroupResult(bean, groupPosition, null, "parameter_error");
		} else if (share.ret == 100) {
			showGroupResult(bean, groupPosition, null, "system_exception");
		} else {
			showGroupResult(bean, groupPosition, null, "unknown_error");
		}
	}

	/**
	 * 在主线程显示查询结果：twoList为null时按失败处理，errorKey是提示文字
	 */
	private void showGroupResult(final ShareFromCamera_OneStatus bean, final int groupPosition,
			final ArrayList<ShareFromCamera_TwoStatus> twoList, final String errorKey) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Skips replies that arrive after the fragment left its activity. The adapter is
				// null when the empty layout was inflated.
				if (!isAdded() || statusShareFromAdapter == null) {
					return;
				}
				bean.setVisibilityIcon(false);
				if (twoList != null) {
					bean.setTwoList(twoList);
					bean.setClick(true);
				} else {
					bean.setTimeOut(true);
					Toast.makeText(context, LanguageUtil.getInstance().getString(errorKey), Toast.LENGTH_SHORT).show();
				}
				statusShareFromAdapter.notifyDataSetChanged();
				// Collapses after a failure or an empty success. The size check keeps a position
				// that a removal has pushed past the end from being collapsed.
				if ((twoList == null || twoList.size() == 0) && groupPosition < oneList_share_from.size()) {
					share_fromexpandableListView.collapseGroup(groupPosition);
				}
			}
		});
	}

	/**
	 * 删除别人分享给我的设备：以本账号取消这条分享，成功后主界面移除这台摄像机
	 */
	@Override
	public void onButtonShareFromClickListener(final int groupPosition, int childPosition) {
		// The group's bean is fetched now, so the camera to remove is fixed even if positions
		// shift before the worker runs.
		final ShareFromCamera_OneStatus bean = oneList_share_from.get(groupPosition);
		DialogUtils.creatDialog_twoButton(
				shareManageActivity,
				"",
				LanguageUtil.getInstance().getString("delete_sharing"),
				LanguageUtil.getInstance().getString("public_cancel"),
				LanguageUtil.getInstance().getString("public_OK"),
				view -> DialogUtils.stopDialog_twoButton(),
				view -> {
					DialogUtils.stopDialog_twoButton();
					// This loading dialog is closed by the result Runnable that
					// removeShareFromCamera posts, whatever the outcome.
					DialogUtils.creatLoadingTextDialog2(shareManageActivity,
							LanguageUtil.getInstance().getString("public_delete"));
					executor.execute(new Runnable() {
						@Override
						public void run() {
							removeShareFromCamera(bean);
						}
					});
				});
	}

	private void removeShareFromCamera(final ShareFromCamera_OneStatus bean) {
		// Login values come from the "account" preferences file. The account is sent both as the
		// login and as the final argument of the removal request.
		String account = (String) SharedPreferencesUtil.getData(context, "account", "account", "");
		String pass = (String) SharedPreferencesUtil.getData(context, "account", "pass", "");
		String regMsg = "";
		// ret stays -1 with no network, on an exception, or on an empty reply. A non-empty reply
		// that fails to parse keeps -1 and ends as public_delete_failed.
		int ret = -1;
		if (NetworkUtil.isNetworkAvailable(context)) {
			try {
				if (UidAndImeiUtils.isImeiValid(bean.getImei())) {
					regMsg = HttpConnectUtilV2.removeshareCamera(account, pass, "", bean.getImei(), account);
				} else {
					regMsg = HttpConnectUtilV2.removeshareCamera(account, pass, bean.getUID(), "", account);
				}
				if (!TextUtils.isEmpty(regMsg)) {
					JSONObject jsonObject = (JSONObject) new JSONTokener(regMsg).nextValue();
					ret = jsonObject.getInt("ret");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final String errorKey;
		// The empty-reply test comes first, so no network and a failed call both give
		// network_error whatever ret holds.
		if (TextUtils.isEmpty(regMsg)) {
			errorKey = "network_error";
		} else if (ret == 0) {
			errorKey = null;
		} else if (ret == 301) {
			errorKey = "device_not_found";
		} else if (ret == 204) {
			errorKey = "username_or_password_error";
		} else {
			errorKey = "public_delete_failed";
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The dialog is closed before the isAdded check, so it is dismissed even when the
				// fragment is gone.
				DialogUtils.stopLoadingDialog2();
				if (!isAdded()) {
					return;
				}
				if (errorKey != null) {
					Toast.makeText(context, LanguageUtil.getInstance().getString(errorKey), Toast.LENGTH_SHORT).show();
					return;
				}
				// Removes the captured bean object rather than a position, so a shifted index
				// cannot remove the wrong group.
				oneList_share_from.remove(bean);
				if (statusShareFromAdapter != null) {
					statusShareFromAdapter.notifyDataSetChanged();
				}
				// 与删除设备相同的广播：主界面把它从设备列表和消息界面移除
				Intent intent = new Intent("cn.jpush.android.intent.UNBUNDLING_CAMERA");
				// Only the UID goes into the broadcast, even for a camera that was addressed by
				// IMEI above.
				intent.putExtra("uid", bean.getUID());
				context.sendBroadcast(intent);
				Toast.makeText(context, LanguageUtil.getInstance().getString("public_delete_successful"), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued results and interrupts the worker. Anything posted afterwards still meets
		// the isAdded checks.
		handler.removeCallbacksAndMessages(null);
		executor.shutdownNow();
	}
}
