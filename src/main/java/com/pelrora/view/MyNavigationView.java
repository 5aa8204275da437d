/*
 * A NavigationView that sets its own width to the full screen width in pixels. It does this on
 * every global layout pass, through a listener registered at construction. Its layout params must
 * be DrawerLayout.LayoutParams, so it must sit directly inside a DrawerLayout.
 */
package com.pelrora.view;

import android.content.Context;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

public class MyNavigationView extends NavigationView {
    public MyNavigationView(Context context) {
        this(context, null);
    }

    public MyNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyNavigationView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(final Context context) {
        /*设置全屏*/
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setFullScreenWidth(context);
            }
        });
    }

    private void setFullScreenWidth(Context context) {
        //获取当前控件的布局对象
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) getLayoutParams();
        params.width = getScreenWidth(context);
        //设置当前控件布局的宽度
        setLayoutParams(params);
    }

    /**
     * 获取屏幕分辨率的宽度值
     */
    private int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
