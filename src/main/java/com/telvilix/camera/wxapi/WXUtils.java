/*
 * Holds one shared WeChat SDK handle, created and registered with the app id from the application
 * context, and uses it to start a WeChat authorization login when the WeChat app is installed.
 */
package com.telvilix.camera.wxapi;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelrora.application.BaseApplication;

public class WXUtils {

    private Context mContext;

    public static String access_token_url = "https://api.weixin.qq.com/sns/oauth2/access_token" + "?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";

    private static WXUtils mInstance;
    private IWXAPI api;


    public WXUtils() {

        mContext = BaseApplication.getInstance().getApplicationContext();
        regToWx();
    }

    /**
     * Lazily creates the single instance on first call, which also registers with WeChat; later
     * calls reuse it.
     */
    public static WXUtils getInstance(){
        if(mInstance == null){

            mInstance = new WXUtils();
        }
        return mInstance;
    }


    public IWXAPI getIWXAPI(){
        return api;
    }
    /**
     *
     * 代码实现微信平台注册
     */
    public void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);

        // 将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /*
     * 调用微信的登录提示方法
     */
    public void WXLogin() {
        // Without the WeChat app no request is sent; a short toast is shown instead.
        if (api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            // Requests user-info scope; the state string is returned with the response so it can
            // be matched.
            req.scope = "snsapi_userinfo";
            req.state = "tycam_wx_login";
            api.sendReq(req);
        } else {
            Toast.makeText(mContext, "手机上未安装微信", Toast.LENGTH_SHORT).show();
        }
    }
}
