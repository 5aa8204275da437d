/*
 * Builds and sends form-encoded HTTP requests for account, device, alarm, SIM and settings
 * operations, using endpoint URLs derived from one base address. Static helpers turn caller
 * arguments into string maps and pass them to the shared OkHttpRequest client. Many helpers send
 * an email or phone key depending on whether the account contains '@'. Many device helpers send
 * either imei or uid depending on whether imei is empty. Helpers called without a callback return
 * the raw response text, which callers decode with getCodeByParseResult and getErrorMessageByCode;
 * other helpers deliver results through an ICallback or an OkHttp Callback.
 */
package com.pelrora.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pelrora.log.AppLogger;
import com.pelrora.utils.network.ICallback;
import com.pelrora.utils.network.NetworkReturnCode;
import com.pelrora.utils.network.okhttp.OkHttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpConnectUtilV2 {
	/**
	 * Log tag used by most helpers here; a few log through AppLogger or under the tag "test"
	 * instead.
	 */
	public static final String TAG = "HttpConnectUtilV2";
	/**
	 * Holds the lazily created instance returned by getInstance. Most helpers are static; the
	 * instance is needed only for uploadFile.
	 */
	public static HttpConnectUtilV2 mInstance;

	/**
	 * Base address that prefixes every endpoint below. It is not final, but each endpoint constant
	 * is concatenated once, when the class is initialised. Reassigning SERVER_IP later therefore
	 * leaves the endpoint strings unchanged.
	 */
	public static String SERVER_IP = com.pelrora.Config.Urls.server("https://api.vendor.example/cameraServer2/v2/");

	/**
	 * Target of CommandDVRON; the response is expected to carry ret and a nested arr object
	 * holding a code.
	 */
	public static final String SEND_COMMAND = SERVER_IP + "sendCommand.api";
	// 注册
	public static final String REGISTER_URLS = SERVER_IP + "register.api";
	/**
	 * Used by getValidateEmail; the type values listed in that method's javadoc select the purpose
	 * of the mail.
	 */
	public static final String GET_VALIDATE_EMAIL = SERVER_IP
			+ "getValidateEmail.api";
	/**
	 * Used by getSMSValidCode, whose isReg value is one of the SMS_TYPE_ constants below.
	 */
	public static final String GET_VALIDATE_SMS = SERVER_IP + "sendSMSCode.api";
	// 登陆
	public static final String LOGIN_URLS = SERVER_IP + "userLogin.api";
	/**
	 * 忘记密码
	 */
	public static final String FORGOT_PASS_URLS = SERVER_IP + "forgotpass.api";
	/**
	 * Phone-based reset used by resetPass, which needs the SMS code obtained with
	 * SMS_TYPE_FIND_PASS.
	 */
	public static final String RESET_PASS_PHONE_URLS = SERVER_IP
			+ "resetPass.api";

	// 更换邮箱或手机
	public static final String CHANGE_ACCOUNT_URLS = SERVER_IP
			+ "changeEmailOrPhone.api";
	/**
	 * Chosen by bindEmailOrPhone when the current account contains '@'.
	 */
	public static final String EMAIL_BIND_PHONE_URLS = SERVER_IP
			+ "bindPhone.api";
	/**
	 * Chosen by bindEmailOrPhone when the current account has no '@'.
	 */
	public static final String PHONE_BIND_EMAIL_URLS = SERVER_IP
			+ "bindEmail.api";

	/**
	 * 修改密码
	 */
	public static final String CHANGE_PASSWORD_URLS = SERVER_IP
			+ "changepass.api";

	/**
	 * 注销登录
	 */
	public static final String CHANGE_LOG_OFF = SERVER_IP
			+ "userInvalidate.api";

	/**
	 * 添加设备
	 */
	public static final String ADD_DEVICES_URLS = SERVER_IP + "adddevice.api";

	/**
	 * 根据imei码获取id,type,rootPass
	 */
	public static final String GET_UUID_URLS = SERVER_IP + "getUuid.api";

	/**
	 * 获取PC视频转换工具url
	 */
	public static final String GET_PC_SOPFTWARE = SERVER_IP
			+ "getpcsoftware.api";

	/**
	 * 删除设备
	 */
	public static final String REMOVE_DEVICE_URLS = SERVER_IP
			+ "removedevice.api";

	/**
	 * 获取设备绑定状态
	 */
	public static final String GET_BIND_STATU_URLS = SERVER_IP
			+ "getbindstatus.api";

	/**
	 * 上传设备使用日志(使用次数)
	 */
	public static final String UPLOAD_USE_LOG_URLS = SERVER_IP
			+ "uploaddevicelog.api";

	/**
	 * 分享设备
	 */
	public static final String SHARE_CAMERA_URLS = SERVER_IP
			+ "sharecamera.api";
	/**
	 * 删除分享
	 */
	public static final String DELETE_SHARE_CAMERA_URLS = SERVER_IP
			+ "removeshare.api";

	/**
	 * 更新设备信息
	 */
	public static final String UPDATE_DEVICE_INFO_URLS = SERVER_IP
			+ "updatedevice.api";

	/**
	 * 更新设备名称
	 */
	public static final String UPDATE_DEVICE_NAME_URLS = SERVER_IP
			+ "updatename.api";

	/**
	 * 获取设备的分享关系
	 */
	public static final String GET_CAMERA_RELATION_URLS = SERVER_IP
			+ "getcamerarel.api";

	/**
	 * 获取用户信息
	 */
	public static final String GET_USER_INFO_URLS = SERVER_IP
			+ "getUserInfo.api";

	/**
	 * 输入分享获取的验证码绑定设备
	 */
	public static final String BIND_DEVICE_BY_SMS_CODE_URLS = SERVER_IP
			+ "bindByShareCode.api";

	/**
	 * 拉去设备报警记录
	 */
	public static final String GET_CAMERA_ALARM_RECORD = SERVER_IP
			+ "getalarmrecords.api";

	/**
	 * 获取设备报警记录(日期)
	 */
	public static final String GET_CAMERA_ALARM_CALENDAR = SERVER_IP
			+ "getalarmcalendar.api";

	/**
	 * 上传设备报警记录
	 */

	public static final String UPLOAD_CAMERA_ALARM_RECORDS = SERVER_IP
			+ "uploadalarmrecords.api";

	/**
	 * 删除报警记录
	 */
	public static final String UPLOAD_CAMERA_DEL_ALARM_RECORDS = SERVER_IP
			+ "delalarmrecords.api";

	/**
	 * 微信登录
	 */
	public static final String WECHAT_LOGIN_URLS = SERVER_IP
			+ "wechatLogin.api";

	/**
	 * 微信登录绑定手机
	 */
	public static final String WECHAT_LOGIN_BINDING_PHONE_URLS = SERVER_IP
			+ "wechatBindPhone.api";

	/**
	 * 解绑微信
	 */
	public static final String UNBINDING_WECHAT_URLS = SERVER_IP
			+ "wechatUnBindPhone.api";

	/**
	 * 获取经销商信息
	 */
	public static final String GET_DEALER_INFO_URLS = SERVER_IP
			+ "getDealerInfo.api";

	/**
	 * 获取配置信息
	 */
	public static final String GET_DEVICE_SETTING_INFO_URLS = SERVER_IP
			+ "getSettingByApp.api";

	/**
	 * 设备：获取设备配置信息
	 */
	public static final String GET_DEVICE_SETTING_INFO_BY_DEVICE = SERVER_IP
			+ "getSettingByDevice.api";

	/**
	 * 更新配置信息
	 */
	public static final String UPDATE_DEVICE_SETTING_INFO_URLS = SERVER_IP
			+ "updateSetting.api";

	/**
	 * FAQ
	 */
	public static final String FEEDBACK_URLS = SERVER_IP
			+ "insertSuggestion.api";

	/**
	 * 3G
	 */
	public static final String UPLOAD_DEVICE_SIM_INFO = SERVER_IP
			+ "sim/uploadDeviceSimInfo.api";
	/**
	 * The endpoints from here to CREAT_WANRN_INFO live under the sim/ path and are keyed by device
	 * uid and devicePass rather than by a user account.
	 */
	public static final String GET_SIM_INFO = SERVER_IP
			+ "sim/getSimInfo.api";
	public static final String SEND_SMS = SERVER_IP
			+ "sim/sendSms.api";

	public static final String CREAT_WANRN_INFO = SERVER_IP
			+ "sim/createWarnInfo.api";

	/**
	 * 获取语言包路径
	 */
	public static String LANGUAGE_PATH = com.pelrora.Config.Urls.server("http://down.vendor.example/");
	/**
	 * 注册验证码类型
	 */
	public static final int SMS_TYPE_REG = 1;

	/**
	 * 找回密码验证码类型
	 */
	public static final int SMS_TYPE_FIND_PASS = 2;

	/**
	 * 绑定手机验证码类型
	 */
	public static final int SMS_TYPE_BIND_PHONE = 3;
	/**
	 * 修改手机验证码类型
	 */
	public static final int SMS_TYPE_CHANGE_PHONE = 4;

	/**
	 * 绑定到微信的手机验证码类型
	 */
	public static final int SMS_TYPE_WECHAT_BIND_PHONE = 5;
	/**
	 * Maps server return codes to messages. It is filled from NetworkReturnCode by
	 * getErrorMessageByCode and is shared by every caller of that method.
	 */
	private static HashMap<Integer, String> errorCodeMap = new HashMap<Integer, String>();

	/**
	 * Creates the instance on the first call and returns the same object on later calls.
	 */
	public static HttpConnectUtilV2 getInstance() {
		if (mInstance == null) {
			mInstance = new HttpConnectUtilV2();
		}
		return mInstance;
	}

	/**
	 * Performs a blocking request on the calling thread and returns the response body, or null on
	 * failure. Each map value has toString called on it, so every value must be non-null. The form
	 * body is built in all cases, but a GET request (matched case-insensitively, e.g. "get") sends
	 * no body. Any other method string produces a POST.
	 */
	public static String okHttpAccessServer(String urls, Map<String, String> paramArray,String method) {
		String result = null;

		FormBody.Builder builder = new FormBody.Builder();
		if (paramArray != null) {
			for (Map.Entry<String, String> entry : paramArray.entrySet()) {
				builder.add(entry.getKey(), entry.getValue().toString());
			}
		}
		FormBody body = builder.build();

		Request request = null;
		try {
			if (method.equalsIgnoreCase("GET")){
				request = new Request.Builder().url(urls).get().build();
			}
			else{
				request = new Request.Builder().url(urls).post(body).build();
			}
			OkHttpClient client = OkHttpRequest.getInstance().getOkHttpClient();
			// execute() blocks until the server responds. This overload must therefore not run on
			// the Android main thread.
			Response response = client.newCall(request).execute();
			// For a non-2xx status such as 404, the thrown IOException is caught just below. The
			// caller then receives null, the same value it gets for a connection failure.
			if (response.isSuccessful()) {
				result = response.body().string();
			} else {
				throw new IOException("okhttp request fail " + "Unexpected code "+ response);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same flow as the overload above, except that the given cookie string is attached as a cookie
	 * header to both GET and POST requests.
	 */
	public static String okHttpAccessServer(String urls, Map<String, String> paramArray, String cookie,String method) {
		String result = null;

		FormBody.Builder builder = new FormBody.Builder();
		if (paramArray != null) {
			for (Map.Entry<String, String> entry : paramArray.entrySet()) {
				builder.add(entry.getKey(), entry.getValue().toString());
			}
		}
		FormBody body = builder.build();

		Request request = null;
		try {
			if (method.equalsIgnoreCase("GET")){
				request = new Request.Builder().addHeader("cookie", cookie).url(urls).get().build();
			}
			else{request = new Request.Builder().addHeader("cookie", cookie).url(urls).post(body).build();
			}
			OkHttpClient client = OkHttpRequest.getInstance().getOkHttpClient();
			Response response = client.newCall(request).execute();
			if (response.isSuccessful()) {
				result = response.body().string();
			} else {
				throw new IOException("okhttp request fail " + "Unexpected code "+ response);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends a plain GET, because Request.Builder defaults to GET. It blocks and returns the body
	 * text. It returns null for a non-2xx status or an IOException; no exception reaches the
	 * caller.
	 */
	public static String okHttpAccessServer(String urls) {
		String result = null;
		Request request = new Request.Builder().url(urls).build();
		try {
			OkHttpClient client = OkHttpRequest.getInstance().getOkHttpClient();
			Response response = client.newCall(request).execute();
			if (response.isSuccessful()) {
				result = response.body().string();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Asynchronous POST: the method returns right after enqueue. OkHttp then calls
	 * responseCallback on one of its own background threads, so UI work inside the callback has to
	 * be posted back to the main thread. Map values must be non-null because toString is called on
	 * each one.
	 */
	public static void okHttpAccessServer(String urls, Map<String, String> paramArray, Callback responseCallback) {
		Log.e("test", urls);
		FormBody.Builder builder = new FormBody.Builder();
		if (paramArray != null) {
			for (Map.Entry<String, String> entry : paramArray.entrySet()) {
				builder.add(entry.getKey(), entry.getValue().toString());
			}
		}
		FormBody body = builder.build();

		Request request = new Request.Builder().url(urls).post(body).build();

		Call call = OkHttpRequest.getInstance().getOkHttpClient().newCall(request);
		call.enqueue(responseCallback);

	}


	/**
	 * Thin delegate to OkHttpRequest.get; the returned string and the use of callback are decided
	 * there.
	 */
	public static String get(String url, Map<String, String> paramArray, ICallback callback){
		String result = OkHttpRequest.getInstance().get(url, paramArray, callback);
		return result;
	}
	/**
	 * Thin delegate to OkHttpRequest.post, which every named helper below also uses.
	 */
	public static String post(String url, Map<String, String> paramArray, ICallback callback){
		String result = OkHttpRequest.getInstance().post(url, paramArray, callback);
		return result;
	}

	/**
	 * Posts the file's raw bytes as the whole request body with the given media type, not as a
	 * multipart form. The request is enqueued, so the result arrives only through
	 * responseCallback.
	 */
	public void uploadFile(String urls,String filePath,MediaType APKType,Callback responseCallback){
		File file = new File(filePath);
		Request request = new Request.Builder().url(urls).post(RequestBody.create(APKType, file)).build();
		Call call = OkHttpRequest.getInstance().getOkHttpClient().newCall(request);
		call.enqueue(responseCallback);
	}

	/**
	 * Sends a device command and turns the reply into a status code. It returns -1 when no
	 * response text comes back. It returns the inner code when ret is 0, and 0 otherwise,
	 * including for unparseable JSON. Example: {"ret":0,"arr":"{\"code\":3}"} returns 3, while
	 * {"ret":2,"arr":"{}"} returns 0. Because 0 doubles as the fallback, a returned 0 does not by
	 * itself show that the command succeeded.
	 */
	public static int CommandDVRON(Map paramArray){
		String strResult = OkHttpRequest.getInstance().post(SEND_COMMAND, paramArray, null);
		Log.e("test", "strResult:" + strResult);

		if (strResult == null) {
			return -1;
		}
		int deviceStatu = 0;
		int ret;
		JSONTokener jsonParser = new JSONTokener(strResult);
		JSONObject person;
		try
		{
			person = (JSONObject)jsonParser.nextValue();
			ret = person.getInt("ret");
			// arr is read before ret is checked. A reply without arr therefore throws here and
			// yields 0 even when ret is nonzero.
			String arr = person.getString("arr");
			if (ret == 0) {
				// arr holds JSON text that is parsed a second time to reach the code field.
				int code = new JSONObject(arr).getInt("code");
				deviceStatu = code;
			}
		}
		catch (JSONException | ClassCastException e1)
		{
			e1.printStackTrace();
		}

		return deviceStatu;
	}


	/**
	 * Blocking login that returns the raw server reply. Example: "user@host" is sent as email, and
	 * a digits-only account is sent as phone. userName must be non-null, because contains is
	 * called on it.
	 */
	public static String login(String userName, String pass) {
		Map<String, String> paramArray = new HashMap<String, String>();
		// 用户登录方式   邮箱或手机
		if(userName.contains("@")){
			paramArray.put("email", userName);
		}
		else{
			paramArray.put("phone", userName);
		}
		
		paramArray.put("pass", pass);
		String strResult = OkHttpRequest.getInstance().post(LOGIN_URLS, paramArray, null);
		Log.i(TAG, "login--->result:" + strResult);
		return strResult;
	}

	/**
	 * 注册接口
	 * @param email
	 * @param phone
	 * @param smsCode
	 * @param pass
	 * @param location
	 * @return
	 */
	public static String register(String email, String phone, String smsCode, String pass,String location,String appVersion,String type) {
		Map<String, String> paramArray = new HashMap<String, String>();
		// An email registration sends no phone or smsCode. Only when email is null or empty are
		// phone and smsCode sent, so a phone registration needs a code from getSMSValidCode with
		// SMS_TYPE_REG.
		if (!TextUtils.isEmpty(email)) {
			paramArray.put("email", email);
		} else {
			// phone不为空
			paramArray.put("phone", phone);
			paramArray.put("smsCode", smsCode);
		}
		paramArray.put("pass", pass);
		paramArray.put("location", location);
		paramArray.put("appVersion", appVersion);
		paramArray.put("type", type);
		
		String strResult = OkHttpRequest.getInstance().post(REGISTER_URLS, paramArray, null);
		Log.i(TAG, "register--->result:" + strResult);
		return strResult;
	}

	
	/**
	 * 获取短信验证码
	 * @param phone
	 * @param isReg	1、注册 2、找回密码、3、绑定 4、修改号码 5、微信绑定
	 * @return
	 */
	public static String getSMSValidCode(String phone, int isReg, ICallback callback) {
		// isReg is sent as its decimal text, e.g. SMS_TYPE_BIND_PHONE becomes "3".
		Map<String, String> paramArray = new HashMap<String, String>();
	
		paramArray.put("phone", phone);
		paramArray.put("isReg", isReg + "");
		String strResult = OkHttpRequest.getInstance().post(GET_VALIDATE_SMS, paramArray, callback);
		return strResult;
	}
	
	/**
	 * 获取用户信息
	 * @param account
	 * @return
	 */
	public static String getUserInfo(String account,ICallback callback){
		HashMap<String, String> paramArray = new HashMap<String, String>();
		if(account.contains("@")){
			paramArray.put("email", account);
		}
		else{
			paramArray.put("phone", account);
		}
		String strResult = OkHttpRequest.getInstance().post(GET_USER_INFO_URLS, paramArray, callback);
		Log.i(TAG, "getUserInfo--->result:" + strResult);
		return strResult;
	}
	
	/**
	 * 向服务器请求邮箱验证码接口
	 * @param email 发送验证码的目标邮箱
	 * @param type	1:注册 2:更换邮箱 3:绑定邮箱		
	 * @return
	 */
	public static String getValidateEmail(String email,String language,String type) {
		Map<String, String> paramArray = new HashMap<String, String>();
		paramArray.put("email", email);
		// The language argument travels under the form key "pass"; the server endpoint reads it
		// from that key.
		paramArray.put("pass", language);
	
		paramArray.put("type", type);
		String strResult = OkHttpRequest.getInstance().post(GET_VALIDATE_EMAIL, paramArray, null);
		Log.i(TAG, "getValidateEmail--->请求参数email：" + email
				+ " ----结果result:" + strResult);
		return strResult;
	}

	
	/**
	 * 根据手机IMEI获取经销商
	 * @param imei
	 */
	public static String getDealerInfo(String imei){
		Map<String,String> requestMap = new HashMap<String,String>();
		requestMap.put("imei", imei);
		String result = OkHttpRequest.getInstance().post(GET_DEALER_INFO_URLS, requestMap, null);
		AppLogger.i("getDealerInfo--->result:" + result);
		return result;
	}
	
	/**
	 * 获取PC客户端转换软件url
	 * @param account
	 * @param deviceType
	 */
	public static String getPcSoftware(String account,String deviceType){
		HashMap<String, String> paramArray = new HashMap<String, String>();
		if(account.contains("@")){
			paramArray.put("email", account);
		}
		else{
			paramArray.put("phone", account);
		}
		paramArray.put("type",deviceType);
		String strResult = OkHttpRequest.getInstance().post(GET_PC_SOPFTWARE, paramArray, null);
		Log.i(TAG, "getPcSoftware--->result:" + strResult);
		return strResult;
	}
	
	/**
	 * 根据手机IMEI获取 ID,type,datPass
	 * @param imei
	 * @param language
	 */
	public static String getUuid(String imei,String language){
		HashMap<String, String> paramArray = new HashMap<String, String>();
		paramArray.put("imei", imei);
		// The language argument is sent under the key "uuid", next to the imei.
		paramArray.put("uuid", language);
		String strResult = OkHttpRequest.getInstance().post(GET_UUID_URLS, paramArray, null);
		Log.i(TAG, "getUuid--->result:" + strResult);
		return strResult;
	}

	/**
	 * Exactly one device identifier is sent: uid when imei is null or empty, otherwise imei. The
	 * argument names differ from the form keys. UserID goes out as deviceName, password as
	 * devicePass, the int deviceType as the text "type", and deviceModel as "deviceType". pass is
	 * the account password.
	 */
	public static String addDevice(String account,String pass,String uid,String imei,String UserID,String password,int deviceType,String deviceModel){
		Map<String, String> paramArray = new HashMap<String, String>();
		if(account.contains("@")){
			paramArray.put("email", account);
		}
		else{
			paramArray.put("phone", account);
		}
		paramArray.put("pass", pass);
		if(TextUtils.isEmpty(imei)){
			paramArray.put("uid", uid);
		}
		else{
			paramArray.put("imei", imei);
		}
		paramArray.put("deviceName", UserID);
		paramArray.put("devicePass", password);
		paramArray.put("type", deviceType+"");
		paramArray.put("deviceType",deviceModel);
		String strResult = OkHttpRequest.getInstance().post(ADD_DEVICES_URLS, paramArray, null);
		Log.i(TAG, "addDevice--->result:" + strResult);
		return strResult;
	}
	
	/**
	 * 删除设备
	 * @param account
	 * @param pass
	 * @param uid
	 * @param imei
	 * @return
	 */
	public static String removeDevice(String account,String pass,String uid,String imei){
		Map<String, String> paramArray = new HashMap<String, String>();
		if(account.contains("@")){
			paramArray.put("email", account);
		}
		else{
			paramArray.put("phone", account);
		}
		paramArray.put("pass", pass);
		if(TextUtils.isEmpty(imei)){
			paramArray.put("uid", uid);
		}
		else{
			paramArray.put("imei", imei);
		}
	
		String strResult = OkHttpRequest.getInstance().post(REMOVE_DEVICE_URLS, paramArray, null);
		Log.i(TAG, "removeDevice--->result:" + strResult);
		return strResult;
	}
	
	
	/**
	 * 忘记密码
	 * @param account
	 * @param type
	 * @return
	 */
	public static String forgotPass(String account,String type){
		Map<String, String> paramArray = new HashMap<String, String>();
		if(account.contains("@")){
			paramArray.put("email", account);
		}
		else{
			paramArray.put("phone", account);
		}
		paramArray.put("type", type);
		String strResult = OkHttpRequest.getInstance().post(FORGOT_PASS_URLS, paramArray, null);
		Log.i(TAG, "forgotPass--->result:" + strResult);
		return strResult;
	}
	
	/**
	 * 重置密码
	 * @param phone
	 * @param pass
	 * @param smsCode
	 * @param callback
	 */
	public static void resetPass(String phone,String pass,String smsCode,ICallback callback){
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("phone", phone);
		paramMap.put("pass",pass);
		paramMap.put("smsCode", smsCode);
		OkHttpRequest.getInstance().post(RESET_PASS_PHONE_URLS, paramMap, callback);
	}
	
	/**
	 * 更换邮箱或者手机号
	 * @param account
	 * @param newAccount
	 * @param pass
	 * @param smsCode
	 * @param type
	 * @param callback
	 */
	public static void changeAccount(String account,String newAccount,String pass,String smsCode,String type,ICallback callback){
		Map<String, String> paramMap = new HashMap<String, String>();
		if(account.contains("@")){
			paramMap.put("email", account);
			paramMap.put("newEmail", newAccount);
		
		}
		else{
			paramMap.put("phone", account);
			paramMap.put("newPhone", newAccount);
			paramMap.put("smsCode", smsCode);
		}

		paramMap.put("pass",pass);
		paramMap.put("type", type);
		
		OkHttpRequest.getInstance().post(CHANGE_ACCOUNT_URLS, paramMap, callback);
		
	}
	
	/**
	 * 手机绑定邮箱 or 邮箱绑定手机
	 * @param account
	 * @param emailOrPhone
	 * @param smsCode
	 * @param pass
	 * @param callback
	 */
	public static void bindEmailOrPhone(String account,String emailOrPhone,String smsCode,String pass,ICallback callback){
		Map<String, String> paramMap = new HashMap<String, String>();
		String url = null;
		if(account.contains("@")){
			paramMap.put("email", account);
			paramMap.put("phone", emailOrPhone);
			paramMap.put("smsCode", smsCode);
			url = EMAIL_BIND_PHONE_URLS;
		}
		else{
			paramMap.put("phone", account);
			paramMap.put("email", emailOrPhone);
			paramMap.put("type", pass);
			url = PHONE_BIND_EMAIL_URLS;
			AppLogger.i("绑定邮箱参数：phone:" + account + ",email:" + emailOrPhone + ",type:" + pass);
		}
		OkHttpRequest.getInstance().post(url, paramMap, callback);
	}
	
	/**
	 * 修改密码
	 * @param account
	 * @param newPassword
	 * @return
	 */
	public static String changePassword(String account,String oldPassword,String newPassword){
		Map<String, String> paramArray = new HashMap<String, String>();
		if(account.contains("@")){
			paramArray.put("email", account);
		}
		else{
			paramArray.put("phone", account);
		}
		paramArray.put("pass", oldPassword);
		paramArray.put("newpass", newPassword);
		String strResult = OkHttpRequest.getInstance().post(CHANGE_PASSWORD_URLS, paramArray, null);
		Log.i(TAG, "changePassword--->result:" + strResult);
		return strResult;
	}
	
	/**
	 * 注销登录
	 * @param account
	 * @param pass
	 * @return
	 */
	public static String logOff(String account, String pass) {
		Map<String, String> paramArray = new HashMap<String, String>();
		if(account.contains("@")){
			paramArray.put("email", account);
		}
		else{
			paramArray.put("phone", account);
		}
		paramArray.put("pass", pass);
		String strResult = OkHttpRequest.getInstance().post(CHANGE_LOG_OFF, paramArray, null);
		Log.i(TAG, "logOff--->result:" + strResult);
		return strResult;
	}
	
	/**
	 * 获取设备绑定状态
	 * @param uid
	 * @param imei
	 * @return
	 */
	public static String getBindStatu(String uid,String imei){
		Map<String, String> paramArray = new HashMap<String, String>();
	
		if (TextUtils.isEmpty(imei)) {
			paramArray.put("uid", uid);
		} else {
			paramArray.put("imei", imei);
			
		}
		
		String strResult = OkHttpRequest.getInstance().post(GET_BIND_STATU_URLS, paramArray, null);
		Log.i(TAG, "getBindStatu--->result:" + strResult);
		return strResult;
	}
	
	/**
	 * 分享设备
	 * @param account
	 * @param uid
	 * @param imei
	 * @param pass
	 * @param shareAccount
	 * @param isShare
	 * @return
	 */
	public static String shareCamera(String account,String uid,String imei, String pass,String shareAccount,String isShare){
		Map<String, String> paramArray = new HashMap<String, String>();
		
		if(account.contains("@")){
			paramArray.put("email", account);
		}
		else{
			paramArray.put("phone", account);
		}
		
		if(shareAccount.contains("@")){
			paramArray.put("shareMail", shareAccount);
			paramArray.put("type", isShare);
		}
		else{
			paramArray.put("sharePhone", shareAccount);
			paramArray.put("type", "1");
		}
		
		
		
		if (TextUtils.isEmpty(imei)) {
			paramArray.put("uid", uid);
		} else {
			paramArray.put("imei", imei);
		}
		paramArray.put("pass", pass);
		String strResult = OkHttpRequest.getInstance().post(SHARE_CAMERA_URLS, paramArray, null);
		Log.i(TAG, "shareCamera--->result:" + strResult);
		return strResult;
	}
	
	
	/**
	 * 取消分享设备
	 * @param account
	 * @param pass
	 * @param uid
	 * @param imei
	 * @param shareAccount
	 * @return
	 */
	public static String removeshareCamera(String account,String pass,String uid,String imei, String shareAccount){
		Map<String, String> paramArray = new HashMap<String, String>();
		
		if(account.contains("@")){
			paramArray.put("email", account);
		}
		else{
			paramArray.put("phone", account);
		}
		paramArray.put("pass", pass);
		paramArray.put("uid", uid);
		paramArray.put("imei", imei);
		
		if(shareAccount.contains("@")){
			paramArray.put("shareMail", shareAccount);
		}
		else{
			paramArray.put("sharePhone", shareAccount);
		}
		String strResult = OkHttpRequest.getInstance().post(DELETE_SHARE_CAMERA_URLS, paramArray, null);
		Log.i(TAG, "removeshareCamera--->result:" + strResult);
		return strResult;
	}
	
	/**
	 * Blocks like the other helpers but also passes callback on to OkHttpRequest.post. The
	 * returned string is whatever that call returns.
	 */
	public static String updateCameraName(String account, String pass, String uid, String imei, String cameraName,ICallback callback){
		Log.i(TAG, "updateCameraName--->result:");
		Map<String, String> paramArray = new HashMap<String, String>();
		if(account.contains("@")){
			paramArray.put("email", account);
		}
		else{
			paramArray.put("phone", account);
		}
		paramArray.put("pass", pass);
		
		
		if (TextUtils.isEmpty(imei)) {
			paramArray.put("uid", uid);
		} else {
			paramArray.put("imei", imei);
		}
		paramArray.put("deviceName", cameraName);
		String strResult = OkHttpRequest.getInstance().post(UPDATE_DEVICE_NAME_URLS, paramArray, callback);
		Log.i(TAG, "updateCameraName--->result:" + strResult);
		return strResult;
	}
	

	/**
	 * 获取设备的分享关系
	 * @param uid
	 * @param imei
	 * @param status
	 * @return
	 */
	public static String getCameraRelation(String uid,String imei,String status){
		Map<String, String> paramArray = new HashMap<String, String>();
	
		if (TextUtils.isEmpty(imei)) {
			paramArray.put("uid", uid);
		} else {
			paramArray.put("imei", imei);
		}
		paramArray.put("isShare", status);
		
		String strResult = OkHttpRequest.getInstance().post(GET_CAMERA_RELATION_URLS, paramArray, null);
		
		Log.i(TAG, "getCameraRelation--->result:" + strResult);
		return strResult;
	}
	
	
	/**
	 * 拉去设备报警记录
	 * @param uid
	 * @param imei
	 * @param account
	 * @param pass
	 * @param startTime
	 * @param endTime
	 * @param pageNo
	 * @return
	 */
	public static String getCameraAlarmRecord(String uid,String imei,String account, String pass, String startTime, String endTime,String pageNo){
		Map<String, String> paramArray = new HashMap<String, String>();
		
		if(account.contains("@")){
			paramArray.put("email", account);
		}
		else{
			paramArray.put("phone", account);
		}
		if (TextUtils.isEmpty(imei)) {
			paramArray.put("uid", uid);
		} else {
			paramArray.put("imei", imei);
		}
		paramArray.put("pass", pass);
		paramArray.put("startTime", startTime);
		paramArray.put("endTime", endTime);
		paramArray.put("pageNo", pageNo);
		
		String strResult = OkHttpRequest.getInstance().post(GET_CAMERA_ALARM_RECORD, paramArray, null);
	
		Log.i(TAG, "getCameraAlarmRecord--->result:" + strResult);
		return strResult;
	}

	/**
	 * 上传设备报警记录
	 * @param uid
	 * @param pass
	 * @param time
	 * @param type
	 * @param len
	 * @param url
	 * @return
	 */
	public static String uploadAlarmRecord(String uid,String pass,String time,String type,String len,String url,String thumbnailUrl){
		Map<String, String> paramArray = new HashMap<String, String>();
		
		paramArray.put("uid", uid);
		paramArray.put("devicePass", pass);
		paramArray.put("alarmTime", time);
		paramArray.put("alarmType", type);
		paramArray.put("alarmLen", len);
		paramArray.put("alarmUrl", url);
		paramArray.put("thumbnailUrl", thumbnailUrl);
		String strResult = OkHttpRequest.getInstance().post(UPLOAD_CAMERA_ALARM_RECORDS, paramArray, null);
		
		Log.i(TAG, "uploadAlarmRecord--->result:" + strResult);
		return strResult;
	}
	
	/**
	 * 获取设备配置信息
	 * @param account
	 * @param pass
	 * @param uid
	 * @return
	 */
	public static String getDeviceSettingInfo(String account,String pass,String uid){
		Map<String, String> paramArray = new HashMap<String, String>();
		if(account.contains("@")){
			paramArray.put("email", account);
		}
		else{
			paramArray.put("phone", account);
		}
		paramArray.put("pass", pass);
		paramArray.put("uid", uid);
		String strResult = OkHttpRequest.getInstance().post(GET_DEVICE_SETTING_INFO_URLS, paramArray, null);
		
		Log.i(TAG, "getDeviceSettingInfo--->result:" + strResult);
		return strResult;
	}
	
	/**
	 * 设备：获取设备配置信息
	 * @return
	 */
	public static String getGetDeviceSettingInfoByDevice(){
		Map<String, String> paramArray = new HashMap<String, String>();
		paramArray.put("uid", "358688000000158");
		paramArray.put("pass", "DEVICE_PASS_PLACEHOLDER");
		String strResult = OkHttpRequest.getInstance().post(GET_DEVICE_SETTING_INFO_BY_DEVICE, paramArray, null);
		
		Log.i(TAG, "getGetDeviceSettingInfoByDevice--->result:" + strResult);
		return strResult;
	}
	
	
	/**
	 * 更新配置信息
	 * @param account
	 * @param pass
	 * @param uid
	 * @param setting
	 * @return
	 */
	public static String updateDeviceSettingInfo(String account,String pass,String uid,String setting){
		Map<String, String> paramArray = new HashMap<String, String>();
		if(account.contains("@")){
			paramArray.put("email", account);
		}
		else{
			paramArray.put("phone", account);
		}
		paramArray.put("pass", pass);
		paramArray.put("uid", uid);
		paramArray.put("setting", setting);
		String strResult = OkHttpRequest.getInstance().post(UPDATE_DEVICE_SETTING_INFO_URLS, paramArray, null);
		
		Log.i(TAG, "getDeviceSettingInfo--->result:" + strResult);
		return strResult;
	}
	
	/**
	 * 上传产品建议到服务器（FAQ）
	 * @param account
	 * @param pass
	 * @param uuid
	 * @param suggestionContent
	 * @return
	 */
	public static String uploadFeedback(String account,String pass,String uuid, String suggestionContent){
		Map<String, String> paramArray = new HashMap<String, String>();
		
		paramArray.put("suggestionAccount", account);
		paramArray.put("pass", pass);
		paramArray.put("uuid", uuid);
		paramArray.put("suggestionContent", suggestionContent);
		AppLogger.i("suggestionContent:" + suggestionContent);
		String strResult = OkHttpRequest.getInstance().post(FEEDBACK_URLS, paramArray, null);
		
		Log.i(TAG, "uploadFeedback--->result:" + strResult);
		return strResult;
	}
	
	
	/**
	 * Calls url with no parameters. A method of "get" in any case uses GET, and every other value,
	 * including "POST", uses POST. method must be non-null.
	 */
	public static String checkVersion(String url,String method){
		String strResult = null;
		if(method.equalsIgnoreCase("get")){
			strResult = OkHttpRequest.getInstance().get(url, null, null);
		}
		else{
			strResult = OkHttpRequest.getInstance().post(url, null, null);
		}
		Log.i(TAG, "checkVersion--->result:" + strResult);
		return strResult;
	}
	
	
	/**
	 * 上送SIM卡信息
	 * @param uid
	 * @param imei
	 * @param devicePass
	 * @param iccid
	 * @return
	 */
	public static String uploadDeviceSimInfo(String uid,String imei, String devicePass,String iccid){
		Map<String, String> paramArray = new HashMap<String, String>();
		paramArray.put("uid", uid);
		paramArray.put("imei", imei);
		paramArray.put("devicePass", devicePass);
		paramArray.put("iccid", iccid);
		String strResult = OkHttpRequest.getInstance().post(UPLOAD_DEVICE_SIM_INFO, paramArray, null);
		AppLogger.i("uploadDeviceSimInfo--->result:" + strResult);
		return strResult;
	}
	
	/**
	 * 获取设备SIM信息
	 * @param uid
	 * @param devicePass
	 * @return
	 */
	public static String getSimInfo(String uid, String devicePass){
		Map<String,String> paramMap = new HashMap<String,String>();
		paramMap.put("uid",uid);
		paramMap.put("devicePass", devicePass);
		String result = OkHttpRequest.getInstance().post(GET_SIM_INFO, paramMap, null);
		AppLogger.i("getSimInfo--->request:uid:" + uid);
		AppLogger.i("getSimInfo--->result:" + result);
		return result;
	}
	
	/**
	 * 发送短信
	 * @param uid
	 * @param devicePass
	 * @param content
	 * @return
	 */
	public static String sendSms(String uid, String devicePass,String content){
		Map<String,String> paramMap = new HashMap<String,String>();
		paramMap.put("uid",uid);
		paramMap.put("devicePass", devicePass);
		paramMap.put("content",content);
		String result = OkHttpRequest.getInstance().post(SEND_SMS, paramMap, null);
		AppLogger.i("sendSms--->result:" + result);
		return result;
	}
	
	/**
	 * 创建报警附加信息
	 * @param uid
	 * @param devicePass
	 * @param isWarn
	 * @param warmPoint
	 * @return
	 */
	public static String createWarnInfo(String uid, String devicePass, int isWarn,String warmPoint){
		Map<String,String> paramMap = new HashMap<String,String>();
		paramMap.put("uid",uid);
		paramMap.put("devicePass", devicePass);
		paramMap.put("isWarn",isWarn+"");
		paramMap.put("warmPoint", warmPoint);
		String result = OkHttpRequest.getInstance().post(CREAT_WANRN_INFO, paramMap, null);
		AppLogger.i("getSimInfo--->request:uid:" + uid + ",isWarn:" + isWarn + ",warmPoint:" + warmPoint);
		AppLogger.i("createWarnInfo--->result:" + result);
		return result;
	}
	
	
	/**
	 * 根据错误码获取错误信息
	 * @param code
	 */
	public static String getErrorMessageByCode(Context context, int code){
		 String unknownError = LanguageUtil.getInstance().getString("unknown_error");
		 errorCodeMap.clear();
		if(errorCodeMap.size() == 0){
			String[] codeArray = NetworkReturnCode.getNetworkCode();	
			for(String str:codeArray){
				// Each entry has the form "code=message". For example, "101=Wrong password" maps
				// 101 to "Wrong password". Entries without '=' are skipped. If the message itself
				// contains '=', only the part before its first '=' is kept. A non-numeric code
				// part makes parseInt throw NumberFormatException out of this method. When a code
				// appears twice, the later entry wins.
				String[] temp = str.split("=");
				if(temp.length >= 2){
					int codeInt = Integer.parseInt(temp[0]);
					String message = temp[1];
					errorCodeMap.put(codeInt, message);
				}
			}
		}
		
		String message = errorCodeMap.get(code);
		
		// Codes absent from the table, and codes whose message is null, both fall back to the
		// localized unknown_error string.
		if(message != null){
			return message;
		}
		else{
			return unknownError;
		}
		
	}
	
	
	/**
	 * 解析服务器返回结果，获取状态码（不是设备状态码）
	 * @param result
	 * @return
	 */
	public static int getCodeByParseResult(String result){
		if(!TextUtils.isEmpty(result)){
    		JSONTokener jsonParser = new JSONTokener(result);
    		JSONObject person;
			try {
				person = (JSONObject)jsonParser.nextValue();
				int ret = person.getInt("ret");
				return ret;
			} catch (JSONException | ClassCastException e) {
				AppLogger.e("解析服务器返回结果错误");
				e.printStackTrace();
			}
    		
    	}
		return -100;
	}
	
	/**
	 * Fetches a language resource with a POST that carries no parameters. It returns "" only when
	 * post throws. Otherwise it returns post's result unchanged, which may be whatever
	 * OkHttpRequest yields on failure.
	 */
	public static String loadLanguage(String urls){
		String strResult = "";
		try {
			strResult = OkHttpRequest.getInstance().post(urls, null, null);
			
		} catch (Exception e) {
			e.getStackTrace();
			Log.d(TAG, "HttpConnectUtilV2 e=" + e.getMessage());
		}
		return strResult;
	}
	
}
