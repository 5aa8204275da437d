/*
 * Serves UI text by string id from XML language tables, taking the language from a saved
 * "language" preference or else the device locale. loading() first fills a fallback table from
 * bundled assets. It then asks a server, on a background thread, for the current file URL and
 * hash, reuses a cached copy in the external cache "/language" directory when its hash matches,
 * and otherwise downloads the file, falling back to assets on failure. init() fills mLanguageData
 * from that directory or from assets, and the getters read the static maps, falling back to the
 * default table. The maps are static and shared, while the URL and hash are per-instance fields
 * set by the thread.
 */
package com.pelrora.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.qiniu.android.utils.Etag;
import com.telvilix.camera.R;
import com.pelrora.application.BaseApplication;
import com.pelrora.bean.PackageModel;
import com.pelrora.common.SPUtil;
import com.pelrora.common.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class LanguageUtil {
	
	/**
	 * These codes are compared with the LanguageType string resource by checkLanguageType and
	 * getUploadLanguageType; only a TYCAM resource switches on the per-language handling below.
	 */
	public static final String  ARCAMGEL= "122";
	public static final String  EWAVE = "123";
	public static final String  NET2POINT= "124";
	public static final String  SONDEX = "125";
	public static final String  PUV = "126";
	public static final String  EFsky = "127";
	
	
	
	public static final String YOYOMOTION_HOME = "121";
	public static final String  SAFE_BY= "120";
	public static final String SHELLY_EYE = "119";
	public static final String AVC_CAM = "118";
	public static final String  SAFETY_CAM = "117";
	public static final String MULTINETCAMERA_EN = "116";
	public static final String MULTINETCAMERA_ZH = "115";
	public static final String VOWKAM = "114";
	public static final String HOMEVUE = "113";
	public static final String JHTCAMERA ="106";
	public static final String TOESSLIVE = "108";
	public static final String WAITTOAPP = "105";
	public static final String BATAPP = "104";
	public static final String EASYLIVE = "103";
	public static final String JIMILIVEPRO = "102";
	public static final String GENERAL_LIVE = "101";
	public static final String COR_VITAL = "100";
	public static final String TYCAM = "111";
	public static final String TYCAM_RU = "200";
	// TYCAM 版本在中文语言下上传使用的类型
	public static final String JIPU="110";
	/**
	 * Returned by the non-TYCAM branch of getString when no loaded table holds the id.
	 */
	public static final String DEFAULTMESSAGE="****";
	/**
	 * Prefix of the extra Chinese asset, opened as this value plus "_ALL_01.xml".
	 */
	public static final String UNIQUE_CHINESE_LANGUAGE="ty_unique_zh";
	public static final String DEFAUL_LANGUAGE="ty_en_ALL";//设置默认英文语言
	/**
	 * Appended to the external cache directory path to form the download folder.
	 */
	public static final String LANGUNAGE = "/language";
	private static final String TAG = "LanguageUtil";
	private static LanguageUtil mInstance;

	/**
	 * Creates the instance on first call; the instance holds vLanguage, mFileUrl and mHash, while
	 * the tables are static.
	 */
	public static LanguageUtil getInstance() {
		if (mInstance == null) {
			mInstance = new LanguageUtil();
		}
		return mInstance;
	}

	/**
	 * The Chinese check runs before the Russian one. With a resource of "111", a Chinese language
	 * gives "110", "ru" gives "200" and anything else gives "111"; any other resource value is
	 * returned as it is.
	 */
	public static String getUploadLanguageType(Context context){
        String languageType="";
	    if(context.getResources().getString(R.string.LanguageType).equals(TYCAM)){
            if(isChineseLanguage(context)){
                languageType=JIPU;
            }else if(isRuLanguage(context)){
                languageType=TYCAM_RU;
            }else{
                languageType=TYCAM;
            }
        }else{
            languageType=context.getResources().getString(R.string.LanguageType);
        }
	    return languageType;
    }



	/**
	 * A non-empty saved preference replaces the locale language, then only a value ending in "zh"
	 * gives "1". For example a saved "zh_TW" does not end in "zh", so it gives "0", as do "en" and
	 * every other value.
	 */
	public static  String getLanguageType(Context context){
		String epLanguage = context.getResources().getConfiguration().locale.getLanguage();
		String language= new SPUtil(BaseApplication.context).getString("language", "");
		if (!TextUtils.isEmpty(language)) {
			epLanguage = language;
		}
	String devLanguage="0";
	if (epLanguage.endsWith("en")){
		 devLanguage="0";
	}else if(epLanguage.endsWith("zh")) {
		 devLanguage="1";
	}else{
		 devLanguage="0";
	}
		return devLanguage;
	}




	/**
	 * Returns the saved preference unchanged (for example "zh_TW") when it is set, otherwise the
	 * bare locale language code.
	 */
	public static  String getLanguage(Context context){
		String epLanguage = context.getResources().getConfiguration().locale.getLanguage();
		String language= new SPUtil(BaseApplication.context).getString("language", "");
		if (!TextUtils.isEmpty(language)) {
			epLanguage = language;
		}
		return epLanguage;
	}



	/**
	 * A non-empty preference decides alone and must equal "ru" exactly; only an empty one falls
	 * back to the locale.
	 */
	public static boolean isRuLanguage(Context context) {
		String isRuLanguage="";

		String language= new SPUtil(BaseApplication.context).getString("language", "");
		if (TextUtils.isEmpty(language)) {
			isRuLanguage = context.getResources().getConfiguration().locale.getLanguage();
			return TextUtils.equals("ru",isRuLanguage);
		}else {
			return TextUtils.equals("ru",language);
		}
	}



	/**
	 * The locale result is replaced whenever a preference is saved, so a saved "zh_TW" gives false
	 * even on a Chinese locale.
	 */
	public static boolean isChineseLanguage(Context context) {
		boolean isChinese = false;
		String language = context.getResources().getConfiguration().locale.getLanguage();
		isChinese = language.endsWith("zh");

		String  language2= new SPUtil(BaseApplication.context).getString("language", "");
		if (!TextUtils.isEmpty(language2)){
			if ("zh".equals(language2)){
				isChinese = true;
			}else {
				isChinese = false;
			}
		}
		return isChinese;
	}

	/**
	 * True only when both strings are non-empty and equal; path is compared with the build's
	 * LanguageType resource.
	 */
	public static boolean checkLanguageType(String path, Context context) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		String diffLanguage = context.getResources().getString(R.string.LanguageType);
		if (TextUtils.isEmpty(diffLanguage)) {
			return false;
		}
		if (TextUtils.equals(path, diffLanguage)) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * 下载最新版本 如果下载失败 采用asset中的语言文件
	 * 
	 * @param pListener
	 */
	public void loading(final ILoadingLanguageListener pListener) {
		final String vDirStr = BaseApplication.getInstance()
				.getExternalCacheDir().getAbsolutePath() + LANGUNAGE;
		FileUtils.initDir(vDirStr);
		final File vDir = new File(vDirStr);
		final Locale vLocale = BaseApplication.getInstance().getResources()
				.getConfiguration().locale;
		// Builds the table name prefix from the locale, for example locale zh-TW gives "ty_zh_TW"
		// with country "TW", and en-US gives "ty_en" with country "US".
		vLanguage = "ty_" + vLocale.getLanguage();
		vCountry = vLocale.getCountry();
		if (vCountry.equals("TW")) {
			vLanguage += "_TW";
		}else if(vCountry.equals("HK")){
			vLanguage += "_HK";
		}
		
		 // In TYCAM builds a saved preference replaces both values, so region is sent as, for
		 // example, "zh_TW". With no preference, the locale-derived value is saved, so that init()
		 // and the is*Language checks read the same choice later.
		 if (checkLanguageType(TYCAM,BaseApplication.context)){
		    	String  language= new SPUtil(BaseApplication.context).getString("language", "");
		    	if (!language.equals("")){
		    		vLanguage =  "ty_" + language;
		    		vCountry = language;
		    	}else{
		    		 if (vCountry.equals("TW")) {
					        new SPUtil(BaseApplication.context).putString("language", vLocale.getLanguage()+"_TW");
					    }else if(vCountry.equals("HK")){
					        new SPUtil(BaseApplication.context).putString("language", vLocale.getLanguage()+"_HK");
					    }else {
					        new SPUtil(BaseApplication.context).putString("language", vLocale.getLanguage());
					    }
		    	}
		 }
		 
		try {
			AssetManager manager = BaseApplication.getInstance()
					.getResources().getAssets();
			// Fills mLanguageDatadefault from bundled assets before any network work, so lookups
			// have a fallback while the request runs or after it fails.
			String[] vList = manager.list("language");
			for (String language : vList) {
				if (language.startsWith(vLanguage)) {
					mLanguageDatadefault = XmlUtils.xmlToMap(manager
							.open("language/" + language));
					break;
				}
			}
			for (String language : vList) {
				if (language.startsWith(DEFAUL_LANGUAGE)) {//ty_en_ALL
					mLanguageDatadefault = XmlUtils.xmlToMap(manager
							.open("language/" + language));
					break;
				}
			}
			
			// Only an exact "ty_zh" loads the extra Chinese table here; "ty_zh_TW" and "ty_zh_HK"
			// do not.
			if(vLanguage.equals("ty_zh")){
				mLanguageChineseData=XmlUtils.xmlToMap(manager.open("language/"+UNIQUE_CHINESE_LANGUAGE+"_ALL_01.xml"));
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}

		// These callbacks run on LanguageThread, not on the caller's thread; mFileUrl and mHash
		// are already set when onSuccess is called.
		requestWeb(vLanguage, vCountry, new ILoadingLanguageListener() {

			@Override
			public void onSuccess() {
				if (mFileUrl != null) {
					// The cached file name is the text after the last "/", for example
					// ".../ty_zh_ALL_03.xml" gives "ty_zh_ALL_03.xml".
					String filename = mFileUrl.substring(mFileUrl
							.lastIndexOf("/") + 1);
					final File vLanguageFile = new File(vDirStr,filename);
					try {
						// If the cached file's Etag equals the server hash, the download is
						// skipped. mLanguageData is cleared so that the next init() reloads from
						// the cache directory; an IOException is logged and the download goes
						// ahead.
						String hash = Etag.file(vLanguageFile);
						if (mHash.equals(hash)) {
							File vLanguageContent[] = vDir.listFiles();
							if (vLanguageContent != null
									&& vLanguageContent.length > 0) {
								for (File file : vLanguageContent) {
									if (file.getName().equals(filename)) {
										mLanguageData = null;
										pListener.onSuccess();
										return;
									}
								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

					 HttpUtils vHttpUtil = new HttpUtils();
                     vHttpUtil.configRequestThreadPoolSize(3);
					vHttpUtil.download(mFileUrl,
							vLanguageFile.getAbsolutePath(), true, false, new RequestCallBack<File>() {

								@Override
								public void onStart() {
									Log.d(TAG, "LanguageUtil 开始下载");
								}

								@Override
								public void onCancelled() {
									Log.d(TAG, "LanguageUtil 下载取消");
								}

								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {
									Log.d(TAG, "LanguageUtil 进度");
								}
								
								@Override
								public void onSuccess(
										ResponseInfo<File> responseInfo) {
									Log.d(TAG, "LanguageUtil 下载成功");
									try {
										String vLanguagehash = Etag
												.file(vLanguageFile);
										// The listener is told of success before old copies are
										// removed. The prefix is cut at the last "_", so
										// "ty_zh_ALL_03.xml" gives "ty_zh_ALL", and every other
										// file whose name contains it is deleted.
										if (mHash.equals(vLanguagehash)) {
											// 下载成功
											mLanguageData = null;
											pListener.onSuccess();

											File vLanguageContent[] = vDir
													.listFiles();
											// 将旧文件删除掉
											String tempfileName = vLanguageFile.getName();
													
											int splite = tempfileName.lastIndexOf("_");
											
											String fileName = tempfileName.substring(0, splite);
											
											if (vLanguageContent != null
													&& vLanguageContent.length > 0) {
												for (File file : vLanguageContent) {
													if (file.getName().contains(fileName)) {
														
														if (file.getName().equalsIgnoreCase(vLanguageFile.getName())) {
															// 不删除最新下载好的文件
															continue;
														}else{
															file.delete();
														}
													}
												}
											}
										}else{
											// A hash mismatch is handled like a failed download:
											// the file is deleted and the asset fallback in onFail
											// runs.
											onFailure(null, null);
										}
									} catch (IOException e) {
										e.printStackTrace();
										onFailure(null, null);
									}

								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									Log.d(TAG, "下载失败");
									if (vLanguageFile.exists()) {
										vLanguageFile.delete();
									}
									// 下载失败 采用默认的语言文件
									onFail();
								}

							});

				}
			}

			@Override
			public void onFail() {
				try {
					AssetManager manager = BaseApplication.getInstance()
							.getResources().getAssets();
					String[] vList = manager.list("language");
					for (String language : vList) {
						if (language.startsWith(vLanguage)) {
							mLanguageData = XmlUtils.xmlToMap(manager
									.open("language/" + language));
							pListener.onSuccess();
							return;
						}
					}
					// 没有配套语言采用默认语言文件
					for (String language : vList) {
						if (language.startsWith("ty_en_ALL")) {
							mLanguageData = XmlUtils.xmlToMap(manager
									.open("language/" + language));
							pListener.onSuccess();
							return;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				pListener.onFail();
			}
		});
	}

	

	/**
	 * 请求资源文件
	 * 
	 * @param pLanguage
	 * @param pCountry
	 * @param pListener
	 */
	private void requestWeb(final String pLanguage, final String pCountry,
			final ILoadingLanguageListener pListener) {
		// Example: vLanguage "ty_zh_TW" and vCountry "TW" give
		// "...appLanguage?language=ty_zh_TW&region=TW".
		final String vUrl = HttpConnectUtilV2.LANGUAGE_PATH
				+ "appLanguage" + "?language=" + pLanguage+"&region="+pCountry;
		Log.e(this.getClass().getName(), "下载地址：" + vUrl);

		// Starts a separate thread, so this returns at once and the listener is called later from
		// that thread.
		Thread vThread = new LanguageThread(vUrl, pListener);
		vThread.start();
	}

	/**
	 * 根据 id 获取文本
	 * 
	 * @param pId
	 * @return
	 */
	public String getString(String pId) {
		
		 String mLanguageCustomData = DEFAULTMESSAGE;
		 // The TYCAM branch loads through init(), then looks in mLanguageData and then in the
		 // default table. It gives "" when both maps are null, and whatever the default map
		 // returns when only it is present.
		 if (checkLanguageType(TYCAM,BaseApplication.context)){
		        init();
                String message="";
                if (mLanguageData != null && mLanguageData.containsKey(pId)) {
                    message= mLanguageData.get(pId);
                }else {
                    if (mLanguageDatadefault != null){
                        message= mLanguageDatadefault.get(pId);
                    }
                }
            return message;
		    }else {
		    	// 其它版本使用定制语言文件，缺少时用默认英文语言文件
		    	 String languageadapter = BaseApplication.context.getResources().getConfiguration().locale.getLanguage();
		   		// The custom table is loaded only while it is null, so when no asset contains
		   		// "ty_" plus the language, the asset scan runs again on each call.
		   		if (mLanguageCustomizeData==null) {
		   		
					
					try {
						AssetManager manager = BaseApplication.getInstance()
								.getResources().getAssets();
						String li[]=manager.list("language");
						for (String s:li){
							
							if (s.contains("ty_"+languageadapter)) {
								mLanguageCustomizeData=XmlUtils.xmlToMap(manager.open("language/"+s));
								break;
							}
						}
						if (mLanguageDatadefault==null) {
							mLanguageDatadefault=XmlUtils.xmlToMap(manager.open("language/"+"ty_en_ALL_01.xml"));
						}
						
						// Traced through the condition: "sv" with a matched custom table loads the
						// "ty_sv" file; "en", or any language with no matched asset, loads
						// "ty_yoyo_ALL_01.xml"; other matched languages keep their table.
						if(checkLanguageType(YOYOMOTION_HOME, BaseApplication.context)){
							if ("en".equals(languageadapter)==false&&("en".equals(languageadapter)||mLanguageCustomizeData!=null)) {
								if ("sv".equals(languageadapter)) {
									mLanguageCustomizeData=XmlUtils.xmlToMap(manager.open("language/"+"ty_sv_ALL_01.xml"));
								}
							}else {
								mLanguageCustomizeData=XmlUtils.xmlToMap(manager.open("language/"+"ty_yoyo_ALL_01.xml"));
							}
						 }
						
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		    	
			    // Lookup order is the custom table, then the default table, then DEFAULTMESSAGE.
			    if (mLanguageCustomizeData != null && mLanguageCustomizeData.containsKey(pId)) {
					mLanguageCustomData= mLanguageCustomizeData.get(pId);
				}else if (mLanguageDatadefault!=null&&mLanguageDatadefault.containsKey(pId)){
					mLanguageCustomData= mLanguageDatadefault.get(pId);
				}
			    return mLanguageCustomData;
		    }
	}

	/**
	 * 获取中文文本
	 * 
	 * @param pId
	 * @return
	 */
	public String getChineseString(String pId) {
		String message="";
		// Makes sure the main tables are loaded, which also loads the Chinese table when the
		// chosen language is exactly "ty_zh".
		init();
        if (mLanguageChineseData != null && mLanguageChineseData.containsKey(pId)) {
            message= mLanguageChineseData.get(pId);
        }else {
            if (mLanguageDatadefault != null){
                message= mLanguageDatadefault.get(pId);
            }
        }

        return message;
	}
	/**
	 * These tables are static and shared by every instance. Setting mLanguageData to null is what
	 * makes the next init() reload it from the cache directory or assets.
	 */
	private static Map<String, String> mLanguageCustomizeData;
	private static Map<String, String> mLanguageDatadefault;
	private static Map<String, String> mLanguageChineseData;
	private static Map<String, String> mLanguageData;
	private static Map<String, String> mLanguageYoyoData;
	/**
	 * mFileUrl and mHash are written by LanguageThread before it calls onSuccess; vLanguage and
	 * vCountry are written by loading() and init().
	 */
	private String mFileUrl;
	private String vLanguage, vCountry;
	private String mHash;

	/**
	 * Completion callback for loading(); both methods may be called from a background thread.
	 */
	public interface ILoadingLanguageListener {
		public void onSuccess();

		public void onFail();
	}

	/**
	 * 下载线程
	 * 
	 *
	 */
	private class LanguageThread extends Thread {
		String url;
		int ret = -1;
		ILoadingLanguageListener pListener;
		LanguageThread(String pUrl, ILoadingLanguageListener pListener) {
			this.url = pUrl;
			this.pListener = pListener;
		}

		@Override
		public void run() {
			super.run();
			try {
				// The response is parsed twice: Gson reads the code and the data field (the file
				// URL), and JSONObject reads "hash". A null model or a non-zero code gives onFail,
				// and any exception, including a missing "hash", falls through to onFail below.
				String response = HttpConnectUtilV2.loadLanguage(url);
				Log.e(this.getClass().getName(), "文件：" + response);
				Gson gson=new Gson();
				PackageModel<String> updateModel = gson.fromJson(response,new TypeToken<PackageModel<String>>() {}.getType());
				if (updateModel==null||updateModel.code != 0) {
					pListener.onFail();
					return;
				}
				mFileUrl = updateModel.getData();
				JSONObject js=new JSONObject(response);
				mHash=js.getString("hash");
				pListener.onSuccess();
				return;
			} catch (Exception e) {
			}
			this.pListener.onFail();
		}
	}

	/**
	 * True once a main table has been loaded by init() or by the asset fallback.
	 */
	public boolean isInit() {
		if (mLanguageData == null) {
			return false;
		}
		return true;
	}

	@SuppressWarnings("resource")
	public void init() {
		// Runs only while mLanguageData is null. Unlike loading(), any saved preference overrides
		// the locale whatever the build type. It looks for a cache file starting with vLanguage,
		// then for a matching asset unless the language is "ty_zh", which loads the fixed zh and
		// Chinese assets. With no match, mLanguageData stays null and the next call searches
		// again.
		if (mLanguageData == null) {
			String vDirStr = BaseApplication.getInstance()
					.getExternalCacheDir().getAbsolutePath() + LANGUNAGE;
			FileUtils.initDir(vDirStr);
			File vDir = new File(vDirStr);
			Locale vLocale = BaseApplication.getInstance().getResources()
					.getConfiguration().locale;
			vLanguage = "ty_" + vLocale.getLanguage();
			vCountry = vLocale.getCountry();
			if (vCountry.equals("TW")) {
				vLanguage += "_TW";
			}else if(vCountry.equals("HK")){
				vLanguage += "_HK";
			}
			
			String  language= new SPUtil(BaseApplication.context).getString("language", "");
	    	if (!language.equals("")){
	    		vLanguage =  "ty_" + language;
	    		vCountry = language;
	    	}

			try {
				AssetManager manager = BaseApplication.getInstance()
						.getResources().getAssets();
				String[] vList = manager.list("language");
				// 查询是否存在本地语言模式
				File[] vFiles = vDir.listFiles();
				if (vFiles != null) {
					for (File file : vFiles) {
						if (file.getName().startsWith(vLanguage)) {
							mLanguageData = XmlUtils.xmlToMap(file);
							return;
						}
					}
				}
				
				if(!vLanguage.equals("ty_zh")){
					for (String assetName : vList) {
						if (assetName.startsWith(vLanguage)) {
							mLanguageData = XmlUtils.xmlToMap(manager
									.open("language/" + assetName));
							return;
						}
					}
					return;
				}

                mLanguageData = XmlUtils.xmlToMap(manager.open("language/"+"ty_zh_ALL_01.xml"));
				mLanguageChineseData=XmlUtils.xmlToMap(manager.open("language/"+UNIQUE_CHINESE_LANGUAGE+"_ALL_01.xml"));

			} catch (IOException e) {
				e.printStackTrace();
			}

		
		}

	}
	/**
	 * Reads the yoyo table once from the cache file "/language/ty_yoyo_ALL_01" and keeps it in the
	 * static map for later calls.
	 */
	public String getYoyoString(String id) {
		
		if (mLanguageYoyoData==null) {
			String vstr = BaseApplication.getInstance()
					.getExternalCacheDir().getAbsolutePath() + "/language/ty_yoyo_ALL_01";
			mLanguageYoyoData= XmlUtils.xmlToMap(new File(vstr));
		}
		return mLanguageYoyoData.get(id);
	}
}
