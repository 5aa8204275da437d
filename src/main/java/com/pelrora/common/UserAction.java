/*
 * Handles login, logout and profile sync, sharing one instance through getInstance. Login calls
 * the server on the calling thread and parses ret; on ret 0 it rewrites the account
 * SharedPreferences and starts a profile fetch through getUserInfo. LoginOut clears the JPush tags
 * and races that callback against a 7-second timeout posted on the main-looper handler. Whichever
 * finishes first runs realLogOut, which resets the login flags, clears devices and notifications,
 * and opens LoginActivity. onTagOperatorResult removes finished JPush tag operations from the
 * JPushUtil cache.
 */
package com.pelrora.common;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.pelrora.Config.Flag;
import com.pelrora.account.LoginActivity;
import com.pelrora.application.BaseApplication;
import com.pelrora.bean.UserInfoBean;
import com.pelrora.jpush.JPushUtil;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.ActivityManager;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.NetworkUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.network.ICallback;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserAction {
	/**
	 * These parser fields are overwritten on each Login call.
	 */
	private JSONTokener jsonParser;
	private JSONObject jsonObject;
	private JSONArray jsonArray;
	private static UserAction mInstance = null;
    /**
     * 登出超时判断
     */
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
    private LogoutTimeoutRunnable logoutTimeoutRunnable;
    /**
     * Set by the timeout runnable, so a late JPush callback does not run realLogOut a second time.
     */
    private boolean isLogoutTimeout = false;

    /**
     * Creates the instance lazily on the first call.
     */
    public static UserAction getInstance() {
        if (mInstance == null)
            mInstance = new UserAction();
        return mInstance;
    }

	/**
	 * 登录
	 * @param context
	 * @param Account String
	 * @param password String
	 * @return int
	 */
	public int Login(Context context,String Account,String password){
		// Returns 147 without contacting the server when no network is available.
		if(!NetworkUtil.isNetworkAvailable(context.getApplicationContext())){
			return 147;
		}
		int ret = 147;
		String result = "";
		try {
			// login returns the reply string directly, so Login waits for it on the calling
			// thread.
			result = HttpConnectUtilV2.login(Account,password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An exception above leaves result empty, so request failures also return -7.
		if(result==null||result.equals("")){
			return -7;

		}else{
			try {
				jsonParser = new JSONTokener(result);
				jsonObject = (JSONObject) jsonParser.nextValue();
				ret = jsonObject.getInt("ret");
			} catch (Exception e) {
				// An unparseable reply or a missing ret returns 147, the initial value of ret.
				return ret;
			}
			try {
				//登录成功后db(SP)的操作
				jsonArray = jsonObject.getJSONArray("arr");
				SharedPreferences sp = context.getApplicationContext().getSharedPreferences("account",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();

				//1.清理历史数据
				String phoneSP = sp.getString("phone", "");
				String emailSP = sp.getString("email", "");
				if(ret == 0 && (!TextUtils.isEmpty(phoneSP)||!TextUtils.isEmpty(emailSP))){
					if(!Account.equals(phoneSP)&&!Account.equals(emailSP)){//账号与当前的登录账号不同，清除历史数据
						boolean checkBox = sp.getBoolean("checkBox", false);
						// clear() is committed at once; checkBox is then put back into the same
						// editor, so the commit below writes it again.
						edit.clear();
						edit.commit();
						edit.putBoolean("checkBox",checkBox);//特例：记住密码checkbox不随着切换账号而改变
					}
				}

				//2.登录成功后的  db(SP) 更新
				if (ret == 0) {
					// Starts the profile fetch; its callback writes phone, email and bindAccount
					// to the same account file.
					getUserInfo(Account,context);
					edit.putString("account", Account);
					// An account containing @ is stored as email, and any other account as phone.
					if(Account.contains("@")){
						edit.putString("email", Account);
					}else{
						edit.putString("phone", Account);
					}
					edit.putString("pass", password);
					edit.putBoolean("isRegisted", true);
					edit.putBoolean("isLogin", true);
					edit.putBoolean("isLogout",false);
					edit.putBoolean("isWeChatLogin",false);
					edit.putBoolean("isValidated",true);
					edit.putString("wechatHeadImgUrl", "");
					edit.putString("wechatUserNickName", "");
					edit.putString("uidArray", jsonArray.toString());
					Log.i("UserAction", "Login---登录返回的arr："+jsonArray.toString());
					edit.commit();
				}
			} catch (Exception e) {
				return ret;
			}
		}
		return ret;
	}
	public void LoginOut(final Activity activty){
        DialogUtils.creatLoadingDialog2(activty);
        /**
         * 登出超时设置
         */
        isLogoutTimeout = false;
        logoutTimeoutRunnable = new LogoutTimeoutRunnable(activty);
        // If JPush has not answered within 7000 ms, LogoutTimeoutRunnable forces the logout.
        handler.postDelayed(logoutTimeoutRunnable,7000);
        JPushUtil.getInstance().setTags(activty,JPushUtil.getInstance().getNullTag(), new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                /**
                 * 切换账号，重新分配极光推送账号
                 * 清空Tag（指定Alias一般只能同时对应一个账号即别名Alias，多个Alias Jpush 会默认取最后一个设置的）
                 */
                Log.i("LoginOut","登出jpush的setTag结果："+i);
                // Skips the logout when the timeout has already performed it.
                if (!isLogoutTimeout){
                    JPushUtil.getInstance().stopPush(activty.getApplicationContext());
                    realLogOut(activty);
                }
            }
        });
	}

    /**
     * 真正执行登出操作
     * @param activity
     */
    private void realLogOut(Activity activity){
        /**
         * 取消登出超时判断
         */
        handler.removeCallbacksAndMessages(null);
        // The pending timeout was removed just before this; dropping the runnable's Activity
        // reference and the field lets the Activity be released.
        if (logoutTimeoutRunnable != null){
            logoutTimeoutRunnable.activty = null;
            logoutTimeoutRunnable = null;
        }

		SharedPreferences configSharePreferences = activity.getSharedPreferences("account",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor configEditor = configSharePreferences.edit();
		configEditor.putBoolean("isLogout", true);
		configEditor.putBoolean("isLogin", false);
		configEditor.putBoolean("isWeChatLogin", false);
		// apply() persists in the background, and the account key read below comes from this same
		// file, which this editor does not change.
		configEditor.putBoolean("isRun", false);// 是否运行当前程序
		// 异步
		configEditor.apply();

		String account = configSharePreferences.getString("account", "");
		// Per-account settings live in a preferences file named after the stored account;
		// MainActivity's current network state is saved there.
		SharedPreferences sharedPreferences = activity.getSharedPreferences(account, Context.MODE_PRIVATE);
		SharedPreferences.Editor Editor = sharedPreferences.edit();
		Editor.putInt("NetWorkState", MainActivity.NetWorkState);// 在Account没注销掉前，在离开主界面前记录上次的网络状态
		//异步
		Editor.apply();

		// Empties the shared in-memory device list and cancels every notification, so the next
		// account starts without them.
		DeviceListsManager.getCameraList().clear();
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
        // The flag is reset and MainActivity is finished before the login screen starts and this
        // Activity finishes.
        BaseApplication.isLoggingOut = false;
        ActivityManager.getInstance().finishActivity(MainActivity.class);
		DialogUtils.stopLoadingDialog2();
        Intent intent=new Intent();
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
        AnimationUtils.animationRunOut(activity);
    }

    /**
     * Does nothing unless Flag.isOpenPhoneLogin is set; failures are ignored.
     */
    public void getUserInfo(final String account, final Context context){
		if(Flag.isOpenPhoneLogin) {
			HttpConnectUtilV2.getUserInfo(account, new ICallback() {
				@Override
				public void onSuccess(String result) {
					AppLogger.e(result);
					if (!TextUtils.isEmpty(result)) {
						UserInfoBean userInfoBean = new Gson().fromJson(result,UserInfoBean.class);
						if (userInfoBean != null && userInfoBean.ret == 0 ) {
							String str_email = TextUtils.isEmpty(userInfoBean.arr.email)?"":userInfoBean.arr.email;
							String str_phone = TextUtils.isEmpty(userInfoBean.arr.phone)?"":userInfoBean.arr.phone;
							AppLogger.i("str_email:"+str_email+" ,str_phone:"+str_phone);
							// bindAccount holds the other identifier: email after a phone login
							// and phone after an email login, with missing values stored as empty
							// strings.
							if (!account.contains("@")) {
								SharedPreferencesUtil.saveData(context,"account","bindAccount",str_email);
							} else {
								SharedPreferencesUtil.saveData(context,"account","bindAccount",str_phone);
							}
							SharedPreferencesUtil.saveData(context,"account","phone",str_phone);
							SharedPreferencesUtil.saveData(context,"account","email",str_email);
						}
					}
				}

				@Override
				public void onFailure(int errorCode, Throwable e) {

				}
			});
		}
    }

	public void onTagOperatorResult(JPushMessage jPushMessage){
		int sequence = jPushMessage.getSequence();
		// Looks up the tag operation by the sequence number that JPush echoes back; an unknown
		// sequence is logged and ignored.
		JPushUtil.TagAliasBean tagAliasBean = JPushUtil.getInstance().tagAliasActionCache.get(sequence);
		if (tagAliasBean == null){
			Log.i("LoginOut","清空tag----"+"tagAliasBean为null");
			return ;
		}
		if(jPushMessage.getErrorCode() == 0){
			Log.i("LoginOut","清空tag成功");
			switch (tagAliasBean.action){
			}
		}else{
			Log.i("LoginOut","清空tag失败");
			switch (tagAliasBean.action){
			}
		}
		// The entry is removed after handling, so the cache does not keep completed operations.
		JPushUtil.getInstance().tagAliasActionCache.remove(sequence);
	}

	public void setResultHandler(Handler catListActHandler){
		// Also replaces the handler used by the logout timeout, so afterwards both the timeout
		// posting and realLogOut's clearing act on the supplied handler.
		handler=catListActHandler;
	}

	/**
	 * An inner class, so it can set isLogoutTimeout and call realLogOut on the enclosing instance;
	 * realLogOut sets its activty field to null.
	 */
	private class LogoutTimeoutRunnable implements Runnable{

		private Activity activty;
		public LogoutTimeoutRunnable(Activity activty){
			this.activty = activty;
		}

		@Override
		public void run() {
				isLogoutTimeout = true;
				realLogOut(activty);
		}
	}
}
