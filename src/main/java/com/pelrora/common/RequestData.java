/*
 * Issues alarm-message, alarm-calendar and delete requests through HttpConnectUtilV2. For the
 * message and calendar requests, it turns each reply or transport failure into an
 * android.os.Message posted to a Handler the caller supplies. Success and failure are signalled by
 * the what codes declared below, or by the raw server ret values 203 and 204, with the details
 * carried in the message Bundle. Results reach the caller only through the Handler, so the
 * Handler's Looper decides which thread processes them. The class keeps no state between calls.
 */
package com.pelrora.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelrora.utils.HttpConnectUtilV2;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RequestData {
	/**
	 * The codes come in pairs: each success code is positive and its failure code is the same
	 * number negated, for example 1032 and -1032.
	 */
	public static final int GET_ALARM_MESSAGE_DATA_SUCCESS = 1032;
	public static final int GET_ALARM_MESSAGE_DATA_FAIL = -1032;
	public static final int GET_ALARM_CALENDAR_SUCCESS = 1033;
	public static final int GET_ALARM_CALENDAR_FAIL = -1033;
	public static final int GET_ALARM_PICTURE_SUCCESS = 1034;
	public static final int GET_ALARM_PICTURE_FAIL = -1034;


	public RequestData(){

	}
	/**
	 * Passes the caller's Callback straight through, so the caller handles the raw reply and no
	 * Handler message is produced.
	 */
	public void deleteAlarmMessageData(String url, Map<String, String> map, Callback callback){
		HttpConnectUtilV2.okHttpAccessServer(url,map,callback);
	}

	/**
	 * date is echoed back in the Bundle of the resulting message, so the receiver can tell which
	 * day a reply belongs to.
	 */
	public void getAlarmMessageData(String url, final Map<String, String> parameter, final Handler handler, final String date){
		HttpConnectUtilV2.okHttpAccessServer(url,parameter,new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.i("MessageV2Fragment","getAlarmMessageData getAlarmMessageData onResponse");
				// A transport failure reports GET_ALARM_MESSAGE_DATA_FAIL with uid and imei read
				// from the request map, instead of a reason code.
				getAlarmMessageDataFall(parameter.get("uid"),parameter.get("imei"),date,handler);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// ResponseBody.string() reads the whole body and can be consumed only once, so the
				// text is kept in a local variable.
				String stringResult=response.body().string();
				Log.i("MessageV2Fragment","getAlarmMessageData onResponse:"+stringResult);
				analysisAlarmMessageData(date,stringResult,handler);
			}
		});
	}

	/**
	 * Unlike the message request, a transport failure here sends an empty FAIL message that has no
	 * Bundle.
	 */
	public void getAlarmCalendarData(String url, final Map<String, String> parameter, final Handler handler){
		HttpConnectUtilV2.okHttpAccessServer(url,parameter,new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.i("MessageV2Fragment","getAlarmCalendarData");
				handler.sendEmptyMessage(GET_ALARM_CALENDAR_FAIL);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String stringResult=response.body().string();
				Log.i("MessageV2Fragment","getAlarmCalendarData result:"+stringResult);
				// uid and imei come from the request map, not from the reply, and are attached
				// only to the success message.
				analysisAlarmCalendarData(stringResult,parameter.get("uid"),parameter.get("imei"),handler);
			}
		});
	}

	/**
	 * Outcome mapping: an empty result, unparseable JSON or an unknown ret gives FAIL with reason
	 * 1. A ret of 0 gives SUCCESS with the paging fields. A ret of 203 or 204 is forwarded as the
	 * message what, with only the date in the Bundle.
	 */
	private void analysisAlarmMessageData(String date, String result, final Handler handler){
		int recordCount,currentNo,pageCount,ret;
		String uid;
		Message message;
		Bundle data=new Bundle();
		data.putString("date", date);
		message=handler.obtainMessage();

		if (result==null||result.equals("")){
			message.what=GET_ALARM_MESSAGE_DATA_FAIL;
			data.putInt("reason", 1);
		}else {
			JSONTokener jsonTokener=new JSONTokener(result);
			try {
				// A reply whose top level is not an object throws ClassCastException, which the
				// catch below turns into FAIL.
				JSONObject jsonObject=(JSONObject)jsonTokener.nextValue();
				ret=jsonObject.getInt("ret");
				// arr must be an object in every reply, because it is read before ret is examined;
				// without it the catch below reports FAIL whatever ret was.
				String str = jsonObject.getJSONObject("arr").toString();
				if (ret==0) {
					// Re-parses the serialised arr; results is left as a JSON array string in the
					// Bundle for the receiver to parse.
					JSONTokener arrjson = new JSONTokener(str);
					JSONObject jsonOject = (JSONObject) arrjson.nextValue();
					result = jsonOject.getJSONArray("results").toString();
					recordCount = jsonOject.getInt("recordCount");
					currentNo = jsonOject.getInt("currentNo");
					pageCount = jsonOject.getInt("pageCount");
					uid=jsonOject.getString("uid");
					Log.i("MessageV2Fragment", "报警消息的信息recordCount：" + recordCount+"--->currentNo:"+currentNo+"--->pageCount:"+pageCount );
					message.what = GET_ALARM_MESSAGE_DATA_SUCCESS;
					data.putInt("recordCount", recordCount);
					data.putInt("currentNo", currentNo);
					data.putInt("pageCount", pageCount);
					data.putString("uid", uid);
					data.putString("result", result);
					Log.i("MessageV2Fragment","result:" + result);
				}else if(ret==204){
					message.what = 204;
				}else if(ret==203){
					message.what = 203;
				}else{
					message.what=GET_ALARM_MESSAGE_DATA_FAIL;
					data.putInt("reason", 1);
				}
			} catch (JSONException | ClassCastException e) {
				message.what=GET_ALARM_MESSAGE_DATA_FAIL;
				data.putInt("reason", 1);
				e.printStackTrace();
			}
		}
		// Every branch reaches this point, so each call sends exactly one message, and that
		// message always carries date.
		message.setData(data);
		handler.sendMessage(message);
	}

	/**
	 * Posts a FAIL message whose Bundle holds uid, imei and date but no reason key, unlike the
	 * FAIL messages from analysisAlarmMessageData, which carry reason 1 and only the date.
	 */
	public void getAlarmMessageDataFall(String uid, final String imei, String date, final Handler handler){
		Bundle data=new Bundle();
		data.putString("uid", uid);
		data.putString("imei", imei);
		data.putString("date", date);
		Message message=handler.obtainMessage();
		message.what=GET_ALARM_MESSAGE_DATA_FAIL;
		message.setData(data);
		handler.sendMessage(message);
	}

	/**
	 * A ret of 0 yields SUCCESS with arr as a JSON array string plus uid and imei. A ret of 204
	 * passes through as the what. Any other ret, or a parse error, yields CALENDAR_FAIL with no
	 * Bundle.
	 */
	private void analysisAlarmCalendarData(String result,String uid,String imei,final Handler handler){
		if (result!=null&&!result.equals("")) {
			Message message;
			int ret;
			JSONTokener jsonTokener = new JSONTokener(result);
			try {
				message=handler.obtainMessage();
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				ret = jsonObject.getInt("ret");
				if (ret == 0) {
					result = jsonObject.getJSONArray("arr").toString();
					message.what = GET_ALARM_CALENDAR_SUCCESS;
					Bundle data=new Bundle();
					data.putString("result", result);
					data.putString("uid", uid);
					data.putString("imei", imei);
					message.setData(data);
					handler.sendMessage(message);
				}else if(ret==204){
					message.what = 204;
					handler.sendMessage(message);
				}else{
					message.what=GET_ALARM_CALENDAR_FAIL;
					handler.sendMessage(message);
				}
			} catch (JSONException | ClassCastException e) {
				handler.sendEmptyMessage(GET_ALARM_CALENDAR_FAIL);
				e.printStackTrace();
			}
		}
	}
}
