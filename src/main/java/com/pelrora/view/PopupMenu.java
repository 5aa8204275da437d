/*
 * A focusable popup window holding an empty vertical LinearLayout for menu items, sized to wrap
 * its content and dismissed by touching outside it.
 */
package com.pelrora.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 弹出式菜单：竖排的菜单项容器，点外面关闭
 */
public class PopupMenu extends PopupWindow {

    public PopupMenu(Activity context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable, even a fully transparent one, is needed on older platform
        // versions for an outside touch to dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
