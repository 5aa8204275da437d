/*
 * Builds, shows and tears down the app's modal dialogs and a reusable toast, keeping each dialog
 * in its own static slot so that later calls from anywhere can update or dismiss it. The button
 * dialogs go through configurationDialog for centring, width and window animation. The loading
 * dialogs pair a dialog with a frame AnimationDrawable taken from an ImageView background and
 * started on show. Some builders reuse their slot across calls and keep the first caller's context
 * until a stop method clears it; others build anew each time. The password and edit builders
 * return an unshown dialog that the caller wires up and shows.
 */
package com.pelrora.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.pelrora.view.WaveLoadingView;

public class DialogUtils {
    /**
     * Shared by creatDialog_oneButton and stopDialog_oneButton; it stays set between calls, so
     * later calls reuse the same dialog and the activity it was first built for.
     */
    private static Dialog dialog_oneButton;
    /**
     * Slot shared by both two-button builders, so the plain and checkbox variants reuse one dialog
     * and the last call's texts, listeners and box visibility win.
     */
    private static Dialog dialog_twoButton;
    private static Dialog dialog_editPwd;
    /**
     * Reused by creatLoadingTextDialog and read again by the delayed update in setDialogText;
     * cleared by stopLoadingTextDialog.
     */
    private static Dialog dialog_loadingText;
    /**
     * Rebuilt on each creatLoadingLongTextDialog call and cleared by stopLoadingLongTextDialog.
     */
    private static Dialog dialog_loadingCustomText;
    /**
     * Built once by creatLoadingDialog and reused until stopLoadingDialog dismisses a showing
     * instance.
     */
    private static Dialog dialog_loading;
    /**
     * Replaced on every creatLoadingDialog2 or creatLoadingTextDialog2 call after the previous one
     * is stopped.
     */
    private static Dialog dialog_loading2;
    /**
     * Reused by creatLoadingAnimationDialog until stopDialog_animation clears it.
     */
    private static Dialog dialog_loadingAnimation;
    /**
     * Frame animation from dialog_loading's image background, kept so stopLoadingDialog can stop
     * it.
     */
    private static AnimationDrawable animationDrawable;
    /**
     * Frame animation for dialog_loading2, also checked by stopLoadingLongTextDialog.
     */
    private static AnimationDrawable animationDrawable2;
    /**
     * Written by both creatLoadingTextDialog and creatLoadingLongTextDialog, so it holds whichever
     * animation started last.
     */
    private static AnimationDrawable animationTextDrawable;
    private static AnimationDrawable animationTextDrawable2;
    /**
     * One toast reused for every message, so a new message replaces the text of the current toast
     * rather than queueing another.
     */
    private static Toast toast = null;
    /**
     * Static, so the value survives from one password dialog to the next: a new dialog starts with
     * whatever the previous one left.
     */
    private static boolean isCheck = false;//密码的可视不可视状态
    /**
     * 展示Toast
     */
    public static void showToast(Context context, int length, String message) {
        // The first call creates the toast with its context; later calls keep that context and
        // only change text and duration before showing again.
        if (toast == null) {
            toast = Toast.makeText(context, message, length);
            toast.show();
        } else {
            toast.setText(message);
            toast.setDuration(length);
            toast.show();
        }
    }

    /**
     * 创建一个简单的两个按钮都可以关闭dialog的dialog（取消键和确定键）
     */

    public static void creatDialog_twoButton(Activity activity, String title, CharSequence message, String buttonTextLeft, String buttonTextRight,
                                             View.OnClickListener leftButtonListener, View.OnClickListener rightButtonListener) {
        // Built only when the slot is empty, so the activity passed here is ignored while an
        // earlier dialog is still held; stopDialog_twoButton must clear the slot for a new
        // activity to take effect.
        if (dialog_twoButton == null) {
            dialog_twoButton = configurationDialog(activity, R.layout.dialog_cancle_and_confirm);
        }
        dialog_twoButton.show();
        ((TextView) dialog_twoButton.findViewById(R.id.dialog_message)).setText(message);
        ((TextView) dialog_twoButton.findViewById(R.id.tv_dialog_selection_box)).setText(LanguageUtil.getInstance().getString("not_prompt"));
        LinearLayout ll_title_dialog = (LinearLayout) dialog_twoButton.findViewById(R.id.ll_title_dialog);
        TextView textView = (TextView) dialog_twoButton.findViewById(com.weldalia.tcpp.R.id.title);

        LinearLayout ll_dialog_selection_box = (LinearLayout) dialog_twoButton.findViewById(R.id.ll_dialog_selection_box);
        // Hidden here because the same dialog also serves the checkbox variant, which makes this
        // row visible.
        ll_dialog_selection_box.setVisibility(View.GONE);

        textView.getPaint().setFakeBoldText(true);
        textView.setText(title);
        // The title row is only ever made visible, never hidden, so on a reused dialog it stays
        // visible for a later empty title. A null title counts as non-empty here.
        if (!"".equals(title)) {
            ll_title_dialog.setVisibility(View.VISIBLE);
        }
        // Neither button dismisses the dialog by itself; the listeners passed in decide what a
        // click does, for example calling stopDialog_twoButton.
        Button leftButton = (Button) dialog_twoButton.findViewById(R.id.cancel);
        leftButton.setText(buttonTextLeft);
        leftButton.setOnClickListener(leftButtonListener);

        Button rightButton = (Button) dialog_twoButton.findViewById(R.id.ok);
        rightButton.setText(buttonTextRight);
        rightButton.setOnClickListener(rightButtonListener);
    }

    /**
     * 创建一个判断两个按钮都可以关闭dialog的dialog（取消键和确定键）（复选框）
     */

    public static Dialog creatDialog_twoButton_checkbox(Activity activity, String title, CharSequence message, String buttonTextLeft, String buttonTextRight,
                                             View.OnClickListener leftButtonListener, View.OnClickListener rightButtonListener, View.OnClickListener clickCheckButtonListener) {
        // Shares dialog_twoButton with creatDialog_twoButton, so whichever ran last sets the box
        // visibility and the listeners.
        if (dialog_twoButton == null) {
            dialog_twoButton = configurationDialog(activity, R.layout.dialog_cancle_and_confirm);
        }
        dialog_twoButton.show();
        ((TextView) dialog_twoButton.findViewById(R.id.dialog_message)).setText(message);
        ((TextView) dialog_twoButton.findViewById(R.id.tv_dialog_selection_box)).setText(LanguageUtil.getInstance().getString("not_prompt"));
        LinearLayout ll_title_dialog = (LinearLayout) dialog_twoButton.findViewById(R.id.ll_title_dialog);
        TextView textView = (TextView) dialog_twoButton.findViewById(com.weldalia.tcpp.R.id.title);

        LinearLayout ll_dialog_selection_box = (LinearLayout) dialog_twoButton.findViewById(R.id.ll_dialog_selection_box);
        ll_dialog_selection_box.setVisibility(View.VISIBLE);

        // No checked state is kept here; clickCheckButtonListener receives this image view as the
        // clicked view.
        ImageView iv_dialog_selection_box = (ImageView) dialog_twoButton.findViewById(R.id.iv_dialog_selection_box);
        iv_dialog_selection_box.setOnClickListener(clickCheckButtonListener);

        textView.getPaint().setFakeBoldText(true);
        textView.setText(title);
        // title must not be null, since equals is called on it; an empty title leaves the row as
        // it was, which on a reused dialog may already be visible.
        if (!title.equals("")) {
            ll_title_dialog.setVisibility(View.VISIBLE);
        }
        Button leftButton = (Button) dialog_twoButton.findViewById(R.id.cancel);
        leftButton.setText(buttonTextLeft);
        leftButton.setOnClickListener(leftButtonListener);

        Button rightButton = (Button) dialog_twoButton.findViewById(R.id.ok);
        rightButton.setText(buttonTextRight);
        rightButton.setOnClickListener(rightButtonListener);
        // Returned so the caller can attach further listeners; the same object stays in the static
        // slot.
        return dialog_twoButton;
    }
    /**
     * 创建一个带有edittext的dialog（输入密码或GID）
     */
    public static Dialog creatPassWordInputDialog(final Activity activity, String title, String cancelstr, String okstr) {

        // A fresh dialog on each call, stored in no slot, so the caller owns it and must show and
        // dismiss it.
        Dialog dialog = configurationDialog(activity, R.layout.dialog_editpwd);
        TextView tv_remind=(TextView) dialog.findViewById(R.id.tv_remind);
        tv_remind.setText(LanguageUtil.getInstance().getString("show_password"));
        TextView text = (TextView) dialog.findViewById(R.id.dialog_title);
        text.setText(title);
        text.getPaint().setFakeBoldText(true);
        final EditText editPwd = (EditText) dialog.findViewById(R.id.et_input);
        /*使用输入密码框*/
        final ImageView iv_check = (ImageView) dialog.findViewById(R.id.iv_check);
        LinearLayout ll_chenk = (LinearLayout) dialog.findViewById(R.id.check_pass);
        // Toggles between masked and plain text using the shared static isCheck flag.
        ll_chenk.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                String s = editPwd.getText().toString();
                // Cursor position to restore after the switch; empty or null text gives 0.
                int length = 0;
                if (!TextUtils.isEmpty(s)) {
                    length = s.length();
                }
                if (isCheck) {
                    isCheck = false;
                    iv_check.setImageResource(R.drawable.weigouxuan);
                    //带输入密码设置为密码模式
                    editPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // The cursor is placed after the last character, e.g. index 6 for a
                    // six-character entry, so typing continues at the end.
                    editPwd.setSelection(length);

                } else {
                    isCheck = true;
                    iv_check.setImageResource(R.drawable.gouxuan);
                    //设置为普通文本
                    editPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    editPwd.setSelection(length);

                }
            }
        });
        // leftButton holds the btnok view labelled okstr, and rightButton the btncancel view
        // labelled cancelstr; no click listeners are set here, so the caller must attach them on
        // the returned dialog.
        Button leftButton = (Button) dialog.findViewById(R.id.btnok);
        leftButton.setText(okstr);

        Button rightButton = (Button) dialog.findViewById(R.id.btncancel);
        rightButton.setText(cancelstr);
        rightButton.getPaint().setFakeBoldText(true);
        // Only for the "it" language is the hint built as a span with a custom hint colour; other
        // languages get the plain hint string with the layout's own colour and size.
        if("it".equals(LanguageUtil.getLanguage(activity))){
            editPwd.setHintTextColor(activity.getResources().getColor(R.color.set_delete_edit_hint_text_color));//设置提示的颜色
            SpannableString ss=new SpannableString(LanguageUtil.getInstance().getString("please_enter_password"));
            // The true flag makes 12 a dip size, so it scales with density: 24 px on a 2.0 density
            // screen.
            AbsoluteSizeSpan textSize=new AbsoluteSizeSpan(12,true);
            ss.setSpan(textSize,0,ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editPwd.setHint(new SpannedString(ss));
        }else {
            editPwd.setHint(LanguageUtil.getInstance().getString("please_enter_password"));
        }
        return dialog;
    }
    /**
     * 创建一个带有edittext的dialog (修改名字dialog)
     */
    public static Dialog creatEditDialog(Activity activity, String title, String hint) {
        Context context = activity;
        // Built directly rather than through configurationDialog, so back press cancels it in
        // every language, and it has no window animation and no owner activity.
        @SuppressLint("ResourceAsColor") Dialog dialog = new Dialog(context, R.style.mydialog);
        dialog.setContentView(R.layout.dialog_editpwd);
        //显示密码提示
        TextView tv_remind=(TextView) dialog.findViewById(R.id.tv_remind);
        tv_remind.setText(LanguageUtil.getInstance().getString("show_password"));

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(com.weldalia.tcpp.R.color.transparent);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        DisplayMetrics d = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(d);
        int width = d.widthPixels;
        int height = d.heightPixels;

        // 72% of the screen width, truncated: a 1080 px wide screen gives 777 px (from 777.6). The
        // height is left unchanged.
        lp.width = (int) (0.72 * width);
        lp.alpha = 1.0f;      //设置本身透明度

        dialogWindow.setAttributes(lp);

        TextView text = (TextView) dialog.findViewById(R.id.dialog_title);
        text.getPaint().setFakeBoldText(true);
        final EditText editText = (EditText) dialog.findViewById(R.id.et_input);
        LinearLayout ll_check = (LinearLayout) dialog.findViewById(R.id.check_pass);
        // The show-password row and icon are hidden, so the isCheck toggle plays no part in this
        // dialog.
        ll_check.setVisibility(View.GONE);
        View iv_check = dialog.findViewById(R.id.iv_check);
        iv_check.setVisibility(View.GONE);
        Button leftButton = (Button) dialog.findViewById(R.id.btnok);

        Button rightButton = (Button) dialog.findViewById(R.id.btncancel);
        // Labels come from LanguageUtil rather than arguments; as in the password dialog, btnok is
        // leftButton and no listeners are attached.
        leftButton.setText(LanguageUtil.getInstance().getString("public_OK"));
        rightButton.setText(LanguageUtil.getInstance().getString("public_close"));
        // The input type is set to the caps flag alone, which replaces any input type the layout
        // gave the field.
        editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        editText.setHintTextColor(activity.getResources().getColor(R.color.set_delete_edit_hint_text_color));//设置提示的颜色
        // The hint argument becomes the field's initial text, not its hint, so the caller's value
        // can be edited in place.
        editText.setText(hint);
        rightButton.getPaint().setFakeBoldText(true);
        return dialog;
    }

    /**
     * 创建一个只有确定键的简单dialog
     */
    public static void creatDialog_oneButton(Activity activity, String content, String buttonTextRight,
                                             View.OnClickListener rightButtonListener) {
        // Reused while set; stopDialog_oneButton clears the slot so the next call builds for the
        // current activity.
        if (dialog_oneButton == null) {
            dialog_oneButton = configurationDialog(activity, R.layout.dialog_cancle_or_confirm);
        }
        // After showing, the message is set to content joined with an empty string, so a null
        // content shows as the text "null".
        dialog_oneButton.show();
        ((TextView) dialog_oneButton.findViewById(R.id.dialog_message)).setText(content + "");
        Button rightButton = (Button) dialog_oneButton.findViewById(R.id.ok);
        rightButton.setText(buttonTextRight);
        // The listener replaces the button's previous one, and dismissing is left to it.
        rightButton.setOnClickListener(rightButtonListener);
    }

    /* 初始化通用配置的dialog */
    private static Dialog configurationDialog(Activity activity, int layoutID) {
        // Every dialog built here uses the mydialog style and records the activity as owner, which
        // the button stop methods check before dismissing.
        Dialog dialog = new Dialog(activity, R.style.mydialog);
        dialog.setContentView(layoutID);
        String LanguageType = activity.getString(R.string.LanguageType);
        // Back press cancels the dialog only when the LanguageType string resource is exactly
        // "118"; touches outside never do.
        if(LanguageType.equals("118")){
            dialog.setCancelable(true);
        }else {
            dialog.setCancelable(false);
        }
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        DisplayMetrics d = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(d);
        int width = d.widthPixels;
        int height = d.heightPixels;
        // 75% of the screen width, truncated: 1080 px gives 810 px. The height is left unchanged.
        lp.width = (int) (0.75 * width);
        lp.alpha = 1.0f;      //设置本身透明度
        // windowAnimations takes a style resource that holds the enter and exit animations.
        lp.windowAnimations = R.style.windowAnimation;
        dialogWindow.setAttributes(lp);
        dialog.setOwnerActivity(activity);
        return dialog;
    }

    /**
     * 创建一个展示帧动画的loading
     */
    public static void creatLoadingDialog(Context context) {
        // Built once and kept across calls, so the first context stays in use until
        // stopLoadingDialog clears the slot, which it does only while the dialog is showing.
        if (dialog_loading == null) {
            dialog_loading = new Dialog(context, R.style.mydialog);
            dialog_loading.setContentView(R.layout.dialog_loading);
            dialog_loading.setCancelable(false);
            dialog_loading.setCanceledOnTouchOutside(false);
        }
        if (dialog_loading != null) {
            ImageView img_loading = (ImageView) dialog_loading.findViewById(R.id.img);
            // The ImageView's background must be an AnimationDrawable, otherwise this cast throws
            // ClassCastException.
            animationDrawable = (AnimationDrawable) img_loading.getBackground();
            animationDrawable.start();
            TextView text = (TextView) dialog_loading.findViewById(com.weldalia.tcpp.R.id.text);
            // The layout's text view is hidden, so only the animation shows.
            text.setVisibility(View.GONE);
        }
        dialog_loading.show();
    }
    /**
     * 创建一个音波动画的loading
     */
    public static void creatLoadingAnimationDialog(Context context,int theIcon,int theText) {
        // Reused across calls; the icon, colour and text are applied again each time, so a call on
        // a showing dialog updates it in place.
        if (dialog_loadingAnimation == null) {
            dialog_loadingAnimation = new Dialog(context, R.style.mydialog);
            dialog_loadingAnimation.setContentView(R.layout.dialog_loading_animation);
            dialog_loadingAnimation.setCancelable(false);
        }
        WaveLoadingView mWaveLoadingView = (WaveLoadingView) dialog_loadingAnimation.findViewById(R.id.loadingView);
        // theIcon and theText are resource ids: a drawable for the wave image and a string for the
        // caption.
        mWaveLoadingView.setOriginalImage(theIcon);//设置原始图片，传入原始图片的Resouce id
        mWaveLoadingView.setWaveColor(ContextCompat.getColor(context,com.weldalia.tcpp.R.color.white));//设置波纹颜色
        TextView text = (TextView) dialog_loadingAnimation.findViewById(R.id.loading_text);
        text.setText(context.getResources().getString(theText));
        dialog_loadingAnimation.show();
    }

    /**
     * 创建一个展示帧动画的loading  带Dialog样式的loading
     */
    public static void creatLoadingDialog2(Context context) {
        // Any earlier instance is stopped first; stopLoadingDialog2 only dismisses one that is
        // showing, and the slot is overwritten below either way.
        if (dialog_loading2 != null) {
            DialogUtils.stopLoadingDialog2();
        }
        dialog_loading2 = new Dialog(context, R.style.mydialog);
        dialog_loading2.setContentView(R.layout.dialog_loading2);
        TextView loading_text = (TextView)dialog_loading2.findViewById(R.id.loading_text);
        loading_text.setText(LanguageUtil.getInstance().getString("public_poading"));
        dialog_loading2.setCancelable(false);
        dialog_loading2.setCanceledOnTouchOutside(false);
        ImageView img_loading = (ImageView) dialog_loading2.findViewById(R.id.loading_icon);
        // Stored so stopLoadingDialog2 can stop it.
        animationDrawable2 = (AnimationDrawable) img_loading.getBackground();
        animationDrawable2.start();
        dialog_loading2.show();
    }

    /**
     * 创建一个展示帧动画的loading  带Dialog样式的loading（自定义文字）
     */
    public static void creatLoadingTextDialog2(Context context,String loadingtext) {
        // Same lifecycle as creatLoadingDialog2, with the caption given by the caller instead of
        // the localized loading string.
        if (dialog_loading2 != null) {
            DialogUtils.stopLoadingDialog2();
        }
        dialog_loading2 = new Dialog(context, R.style.mydialog);
        dialog_loading2.setContentView(R.layout.dialog_loading2);
        dialog_loading2.setCancelable(false);
        dialog_loading2.setCanceledOnTouchOutside(false);
        ImageView img_loading = (ImageView) dialog_loading2.findViewById(R.id.loading_icon);
        TextView text = (TextView)dialog_loading2.findViewById(R.id.loading_text);
        text.setText(loadingtext);
        animationDrawable2 = (AnimationDrawable) img_loading.getBackground();
        animationDrawable2.start();
        dialog_loading2.show();
    }

    /**
     * 创建一个带有可更改的text的loading
     */
    public static void creatLoadingTextDialog(Context context, String hint) {
        // Reused across calls with the caption updated, so repeated calls change the text of one
        // dialog rather than stacking dialogs.
        if (dialog_loadingText == null) {
            dialog_loadingText = new Dialog(context, R.style.mydialog);
            dialog_loadingText.setContentView(R.layout.dialog_nobutton);
            dialog_loadingText.setCancelable(false);
            dialog_loadingText.setCanceledOnTouchOutside(false);
        }
        TextView text = (TextView) dialog_loadingText.findViewById(com.weldalia.tcpp.R.id.text);
        text.setText(hint);
        if (dialog_loadingText != null) {
            ImageView img_loading = (ImageView) dialog_loadingText.findViewById(R.id.img);
            // Overwrites animationTextDrawable, which creatLoadingLongTextDialog also writes, so
            // stopLoadingTextDialog stops whichever of the two started last.
            animationTextDrawable = (AnimationDrawable) img_loading.getBackground();
            animationTextDrawable.start();
        }
        dialog_loadingText.show();
    }

    /**
     * 创建一个带有帧动画和长文字的loading
     */
    public static void creatLoadingLongTextDialog(Context context, String hint) {
        // This is built on every call. A still-showing earlier dialog is dismissed first, so the
        // slot never loses a live dialog.
        if (dialog_loadingCustomText != null && dialog_loadingCustomText.isShowing()) {
            dialog_loadingCustomText.dismiss();
        }
        dialog_loadingCustomText = new Dialog(context, R.style.mydialog);
        dialog_loadingCustomText.setContentView(R.layout.dialog_loading_long_text);
        dialog_loadingCustomText.setCancelable(false);
        dialog_loadingCustomText.setCanceledOnTouchOutside(false);
        TextView text = (TextView) dialog_loadingCustomText.findViewById(R.id.loading_long_text);
        text.setText(hint);
        if (dialog_loadingCustomText != null) {
            ImageView img_loading = (ImageView) dialog_loadingCustomText.findViewById(R.id.loading_long_icon);
            // Shares animationTextDrawable with creatLoadingTextDialog, so a later
            // creatLoadingTextDialog call replaces this reference.
            animationTextDrawable = (AnimationDrawable) img_loading.getBackground();
            animationTextDrawable.start();
        }
        dialog_loadingCustomText.show();
    }

    /**
     * 传入文字信息跟着变化
     *
     * @param str
     */
    public static void setDialogText(final String str) {
        // The update runs after 500 ms on a Handler tied to the calling thread's Looper, so this
        // must be called from a thread with a Looper. The slot is read again when the update runs,
        // and if the dialog was stopped in between, the update is skipped.
        if (dialog_loadingText != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog_loadingText == null) {
                        return;
                    }
                    TextView text = (TextView) dialog_loadingText.findViewById(com.weldalia.tcpp.R.id.text);
                    text.setText(str);
                }
            }, 500);
        }
    }

    /**
     * The slot is cleared in every branch; dismiss runs only when the owner activity exists and is
     * neither finishing nor destroyed, so a dialog of a closing activity is dropped without a
     * dismiss call.
     */
    public static void stopDialog_twoButton() {
        if (dialog_twoButton != null) {
            Activity activity = dialog_twoButton.getOwnerActivity();
            if (activity != null) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    dialog_twoButton.dismiss();
                    dialog_twoButton = null;
                } else {
                    dialog_twoButton = null;
                }
            } else {
                dialog_twoButton = null;
            }
        }
    }

    /**
     * Same rules as stopDialog_twoButton: the slot is always cleared, and dismiss runs only for a
     * live owner activity.
     */
    public static void stopDialog_oneButton() {
        if (dialog_oneButton != null) {
            Activity activity = dialog_oneButton.getOwnerActivity();
            if (activity != null) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    dialog_oneButton.dismiss();
                    dialog_oneButton = null;
                } else {
                    dialog_oneButton = null;
                }
            } else {
                dialog_oneButton = null;
            }
        }
    }

    /**
     * No owner check is made; this dialog was built without setOwnerActivity.
     */
    public static void stopDialog_animation() {
        if (dialog_loadingAnimation != null) {
            dialog_loadingAnimation.dismiss();
            dialog_loadingAnimation = null;
        }
    }

    /**
     * Dismisses and clears whether or not the dialog is showing; the animation is stopped and
     * cleared only if it is still running.
     */
    public static void stopLoadingTextDialog() {
        if (dialog_loadingText != null) {
            dialog_loadingText.dismiss();
            dialog_loadingText = null;
        }
        if (animationTextDrawable != null && animationTextDrawable.isRunning()) {
            animationTextDrawable.stop();
            animationTextDrawable = null;
        }
    }

    /**
     * Clears the slot only when the dialog is showing; a hidden dialog stays and is reused by the
     * next creatLoadingDialog call. The animation field is likewise cleared only while running.
     */
    public static void stopLoadingDialog() {
        if (dialog_loading != null && dialog_loading.isShowing()) {
            dialog_loading.dismiss();
            dialog_loading = null;
        }
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            animationDrawable = null;
        }
    }

    /**
     * Called by both loading2 builders before they build a new dialog, and directly by callers to
     * end the loading state.
     */
    public static void stopLoadingDialog2() {
        if (dialog_loading2 != null && dialog_loading2.isShowing()) {
            dialog_loading2.dismiss();
            dialog_loading2 = null;
        }
        if (animationDrawable2 != null && animationDrawable2.isRunning()) {
            animationDrawable2.stop();
            animationDrawable2 = null;
        }

    }

    /**
     * Dismisses and clears only a showing dialog; the animation it checks is animationDrawable2,
     * the field the loading2 builders set.
     */
    public static void stopLoadingLongTextDialog() {
        if ((dialog_loadingCustomText != null) && dialog_loadingCustomText.isShowing()) {
            dialog_loadingCustomText.dismiss();
            dialog_loadingCustomText = null;
        }
        if (animationDrawable2 != null && animationDrawable2.isRunning()) {
            animationDrawable2.stop();
            animationDrawable2 = null;
        }
    }
}
