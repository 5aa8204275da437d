/*
 * Small view helpers for blocking repeated taps for a while, updating margins in place, and
 * opening the privacy policy or terms page. startUrl passes one of the URL_ constants to that page
 * as the "termsorpolicy" extra.
 */
package com.pelrora.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.pelrora.account.PrivacyPolicyActivity;

/**
 * 控件辅助方法
 */
public class ViewUtils {

    /** 打开隐私政策 */
    public static final int URL_PRIVACY_POLICY = 1;
    /** 打开服务条款 */
    public static final int URL_TERMS_OF_SERVICE = 2;

    /**
     * 防止重复点击：点击后 delayMillis 毫秒内不可再点
     */
    public static void deBounceClick(final View view, int delayMillis) {
        // A disabled view ignores clicks; the posted runnable enables it again after delayMillis
        // on the view's thread.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, delayMillis);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose layout params carry no margins are left unchanged. requestLayout is needed
        // for the new margins to take effect.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * 打开隐私政策（URL_PRIVACY_POLICY）或服务条款（URL_TERMS_OF_SERVICE）页面
     */
    public static void startUrl(Context context, int type) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra("termsorpolicy", type);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
