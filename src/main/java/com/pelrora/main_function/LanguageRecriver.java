/*
 * On a locale-change broadcast, maps the device's current language code to a language name and
 * stores it under "locale" in the "com.demo" shared preferences. This only happens when the app's
 * LanguageType string resource equals "111". For example, a French locale gives "fr", which is
 * stored as "france". An unlisted code such as "ja" falls to the final branch and is stored as
 * "english".
 */
package com.pelrora.main_function;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telvilix.camera.R;

import java.util.Locale;

public class LanguageRecriver extends BroadcastReceiver {

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			}
		};
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every other broadcast action is ignored.
		if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {// 判断是否是切换语言广播
			if (context.getString(R.string.LanguageType).equals("111")) {// 仅在语言类型为111时处理
				Locale lo = context.getResources().getConfiguration().locale;
				SharedPreferences preferences = context.getSharedPreferences(
						"com.demo", Context.MODE_PRIVATE);// 获取sharedPreferences对象
				// Falls back to "language" when no choice has been stored yet.
				String loc = preferences.getString("locale", "language");// 获取本地已存储的语言选项
				if (loc != "langeuage") {
					String language = lo.getLanguage();// 获取语言码
					Log.e("xzhlg", language);
					// Every branch below overwrites this initial value.
					String language2 = "simplechinese";
					if (language.equals("en")) {
						language2 = "english";
					} else if (language.equals("zh") || language.equals("zh_rTW")) {
						Log.i("xzhlg", language);
						language2 = "simplechinese";
					} else if (language.equals("de")) {
						language2 = "german";
					} else if (language.equals("es")) {
						language2 = "es";
					} else if (language.equals("fr")) {
						language2 = "france";
					} else if (language.equals("it")) {
						language2 = "italian";
					} else if (language.equals("sk")) {
						language2 = "sk";
					} else if (language.equals("pl_rPL") || language.equals("pl"))
					{
						language2 = "pl-rPL";
					}else if (language.equals("pt")) {
						language2 = "pt";
					} else if (language.equals("ru")) {
						language2 = "ru";
					} else if (language.equals("iw-rIL") || language.equals("iw")) {
						language2 = "iw-rIL";
					} else if (language.equals("tr")) {
						language2 = "tr";
					} else {
						language2 = "english";
					}
					// commit() writes synchronously, so the new value is saved before onReceive
					// returns.
					preferences.edit().putString("locale", language2).commit();// 更新的语言选项存储到本地
				}
			}
		}

	}

}
