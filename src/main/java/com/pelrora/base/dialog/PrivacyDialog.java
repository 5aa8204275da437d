/*
 * Shows a consent dialog that can't be cancelled, whose title, content, link substrings and button
 * labels are set through chained setters before show is called. onViewCreated turns two substrings
 * of the content into tappable links, and each link opens a URL through ViewUtils. The confirm
 * button stores a privacy_status flag and then calls the listener, and the cancel button ends the
 * process. show posts to the UI thread and adds the fragment only while the activity is alive and
 * the fragment isn't yet added. Width is set to 0.6 of the screen width when the dialog is created
 * and widened to 0.8 in onStart.
 */
package com.pelrora.base.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.utils.ScreenUtils;
import com.pelrora.common.SPUtil;
import com.pelrora.utils.ViewUtils;

public class PrivacyDialog extends DialogFragment {

    public interface OnPrivacyListener {
        void onPrivacyOk();
    }

    /**
     * Activity passed at construction; it supplies the fragment manager in show and the screen
     * width used for sizing.
     */
    protected FragmentActivity mActivity;
    private OnPrivacyListener onPrivacyListener;

    private String mTitleStr;

    private String mContentStr;
    /**
     * These two substrings of mContentStr become links, and only their first occurrence is linked.
     */
    private String mContentYinSiStr;
    private String mContentZenCeStr;

    private String mConfirmStr;
    private String mCancelStr;

    public PrivacyDialog(FragmentActivity activity) {
        this.mActivity = activity;
    }

    public PrivacyDialog setTitleStr(String titleStr) {
        this.mTitleStr = titleStr;
        return this;
    }

    public PrivacyDialog setOnPrivacyListener(OnPrivacyListener onPrivacyListener) {
        this.onPrivacyListener = onPrivacyListener;
        return this;
    }

    /**
     * Must be called before the view is created. contentYinSiStr and contentZenCeStr must be
     * non-null whenever contentStr is non-empty, since onViewCreated passes them to contains.
     */
    public PrivacyDialog setContentStr(String contentStr, String contentYinSiStr, String contentZenCeStr) {
        this.mContentStr = contentStr;
        this.mContentYinSiStr = contentYinSiStr;
        this.mContentZenCeStr = contentZenCeStr;
        return this;
    }

    public PrivacyDialog setConfirmStr(String confirmStr) {
        this.mConfirmStr = confirmStr;
        return this;
    }

    public PrivacyDialog setCancelStr(String cancelStr) {
        this.mCancelStr = cancelStr;
        return this;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_privacy, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Back presses and outside touches don't dismiss the dialog, so the two buttons are the
        // only ways out.
        setCancelable(false);

        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        TextView tvContent = (TextView) view.findViewById(R.id.content);
        Button btnConfirm = (Button) view.findViewById(R.id.confirm);
        TextView btnCancel = (TextView) view.findViewById(R.id.cancel);

        SpannableString spannableString1 = new SpannableString(mContentStr);
        // The span covers the first occurrence only. For content "Read A and B" with
        // mContentYinSiStr "A", indexOf gives 5, so the span covers [5, 6).
        if (!TextUtils.isEmpty(mContentStr) && mContentStr.contains(mContentYinSiStr)) {
            spannableString1.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Replaces the default link look with a fixed color and an underline.
                    ds.setColor(Color.parseColor("#00abff"));
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(@NonNull View view) {
                    // Opens the URL that ViewUtils picks for code 2; the other link passes code 1.
                    ViewUtils.startUrl(getContext(), 2);
                }
            }, mContentStr.indexOf(mContentYinSiStr), mContentStr.indexOf(mContentYinSiStr) + mContentYinSiStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Checked apart from the first link, so either substring, both or neither may become a
        // link.
        if (!TextUtils.isEmpty(mContentStr) && mContentStr.contains(mContentZenCeStr)) {
            spannableString1.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#00abff"));
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(@NonNull View view) {
                    ViewUtils.startUrl(getContext(), 1);
                }
            }, mContentStr.indexOf(mContentZenCeStr), mContentStr.indexOf(mContentZenCeStr) + mContentZenCeStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A transparent highlight hides the background that LinkMovementMethod paints over a
        // tapped link.
        tvContent.setHighlightColor(Color.TRANSPARENT);
        tvContent.setText(spannableString1);
        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        tvTitle.setText(mTitleStr);
        btnConfirm.setText(mConfirmStr);
        btnCancel.setText(mCancelStr);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores true under "privacy_status" through SPUtil, then dismisses the dialog
                // before calling the listener, which may be null.
                SPUtil spUtil = new SPUtil(getContext());
                spUtil.putBoolean("privacy_status", true);
                dismiss();
                if (onPrivacyListener != null) {
                    onPrivacyListener.onPrivacyOk();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining kills the app's own process instead of only closing the dialog.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null when the fragment is not shown as a dialog. onStart runs after
        // onCreateDialog, so this 80% width replaces the 60% set there.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // If getScreenWidth returns 1080, the width is (int)(0.8 * 1080) = 864, and the height
            // wraps the content.
            window.setLayout((int) (0.8 * ScreenUtils.getScreenWidth(mActivity)), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Sets the window to 60% of the screen width, for example 600 for a width of 1000. Because it
     * is public, callers can size other windows the same way.
     */
    public void setWindowStyle(Window window) {
        window.setLayout((int) (0.6 * ScreenUtils.getScreenWidth(mActivity)), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        setWindowStyle(dialog.getWindow());
        return dialog;
    }

    @Override
    public int getTheme() {
        // Style resource that DialogFragment applies when it builds the dialog.
        return R.style.UpdateEmailDialogStyle;
    }


    public void show() {
        // Uses the class's simple name as the fragment tag, so instances of the same class share
        // one tag.
        show(this.getClass().getSimpleName());
    }

    public void show(String tag) {
        final String tagR = tag;
        // Posting to the UI thread lets show be called from any thread, and the activity check
        // runs when the task executes, not when it is posted.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isActivityAlive() == false) {
                    return;
                }

                FragmentManager fm = mActivity.getSupportFragmentManager();
                final Fragment toDismiss = fm.findFragmentByTag(tagR);
                if (toDismiss != null) {
                    fm.beginTransaction().remove(toDismiss);
                }

                // A fragment can be added only once, so a second show on the same instance is
                // skipped instead of throwing.
                if (!isAdded()) {
                    show(fm, tagR);
                }
            }
        });
    }

    /**
     * Also checks isDestroyed, because a destroyed activity that is no longer finishing can't take
     * fragment transactions.
     */
    private boolean isActivityAlive() {
        // there's no point in going on if we don't have an activity yet.
        return (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed());
    }
}
