/*
 * Shows two tabs, labelled by the share_to_other and share_with_me strings, over a ViewPager
 * holding one ShareToFragment and one ShareFromFragment. Tab clicks and page swipes both end in
 * changeState, which recolours the tab labels and slides an underline by one tab width in 100 ms.
 * currrentPoint records the selected index so each change is animated once. initView must run
 * before initEvent, which attaches listeners to the views it finds.
 */
package com.pelrora.information.share;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.Config.Config;
import com.pelrora.main_function.BaseFragmentActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.LanguageUtil;

import java.util.ArrayList;

public class ShareManageActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * 布局控件
     */
    private RelativeLayout title;
    private TextView title_name;
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView tab_myshare;
    private TextView tab_sharetome;
    private View line;
    private ViewPager share_viewPager;

    /**
     * Page list owned by this activity. Index 0 is ShareToFragment and index 1 is
     * ShareFromFragment, matching tab_myshare, tab_sharetome and the 0/1 values of currrentPoint.
     */
    private ArrayList<Fragment> fragments;

    /**
     * Screen width divided by the page count, e.g. 1080 px / 2 = 540 px. It is both the
     * underline's width and the distance changeState slides it.
     */
    private int line_width;
    private boolean isChinese = false;

    /**
     * Index of the selected tab, starting at 0. The checks against it stop a repeat selection from
     * running changeState again.
     */
    private int currrentPoint = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        isChinese = LanguageUtil.getLanguageType(this).equals("1");
        initView();
        initEvent();
    }

    private void initView() {
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));

        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        title_name.setText(LanguageUtil.getInstance().getString("sharing_management"));

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView) findViewById(R.id.iv_right);//添加分享
        // The add-share icon is hidden; its click handler would open ShareActivity in verification
        // mode.
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);

        tab_myshare = (TextView) findViewById(R.id.tab_myshare);
        tab_myshare.setText(LanguageUtil.getInstance().getString("share_to_other"));
        tab_sharetome = (TextView) findViewById(R.id.tab_sharetome);
        tab_sharetome.setText(LanguageUtil.getInstance().getString("share_with_me"));

        line = findViewById(R.id.line);
        fragments = new ArrayList<Fragment>();

        fragments.add(new ShareToFragment());
        fragments.add(new ShareFromFragment());
        line_width = getWindowManager().getDefaultDisplay().getWidth()
                / fragments.size();
        // The width is written into the underline's existing layout params, and requestLayout
        // applies it.
        ViewGroup.LayoutParams params2 = line.getLayoutParams();
        params2.width = line_width;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        line.requestLayout();

        share_viewPager = (ViewPager) findViewById(R.id.share_viewPager);
        // The adapter hands back the instances already stored in the list rather than creating new
        // fragments per position.
        share_viewPager.setAdapter(new FragmentPagerAdapter(
                getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        // Page swipes update currrentPoint and the tab colours in the same way as tab clicks.
        share_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // When a tab click has already set currrentPoint before calling setCurrentItem,
                // this check is false, so the underline is not animated twice.
                if (currrentPoint != position) {
                    currrentPoint = position;
                    changeState(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initEvent() {
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        tab_myshare.setOnClickListener(this);
        tab_sharetome.setOnClickListener(this);
    }

    /**
     * Any position other than 0 is treated as the second tab.
     */
    private void changeState(int position) {
        if (position == 0) {
            tab_myshare.setTextColor(getResources().getColor(R.color.green2));
            tab_sharetome.setTextColor(getResources().getColor(
                    R.color.add_camera_note_text_color));
        } else {
            tab_sharetome.setTextColor(getResources().getColor(R.color.green2));
            tab_myshare.setTextColor(getResources().getColor(
                    R.color.add_camera_note_text_color));
        }
        // The direction comes from the underline's current on-screen x, not from position. In LTR,
        // x > 0 means it sits on the second tab, so it animates 540 to 0 (with line_width 540),
        // otherwise 0 to 540. When Config.isLTR is false the offsets are negative: 0 to -540, or
        // -540 to 0.
        final int[] location = new int[2];
        line.getLocationOnScreen(location);
        ValueAnimator animator = null;
        if (!Config.isLTR) {
            if (location[0] > 0) { // 当前是在第二页
                animator = ValueAnimator.ofInt(0, -line_width);
            } else {
                animator = ValueAnimator.ofInt(-line_width, 0);
            }
        } else {
            if (location[0] > 0) { // 当前是在第二页
                animator = ValueAnimator.ofInt(line_width, 0);
            } else {
                animator = ValueAnimator.ofInt(0, line_width);
            }
        }
        animator.setDuration(100);
        // Each frame sets translationX, so the underline moves without a relayout, and its layout
        // position stays fixed between tab changes.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                line.setTranslationX(currentValue);
            }
        });
        animator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                AnimationUtils.animationRunOut(ShareManageActivity.this);
                break;
            case R.id.iv_right:
                Intent add = new Intent(ShareManageActivity.this,
                        ShareActivity.class);
                // isVerification=true makes ShareActivity open in code-entry mode.
                add.putExtra("isVerification", true);
                startActivity(add);
                break;
            case R.id.tab_myshare:
                if (currrentPoint != 0) {
                    // The index is updated before setCurrentItem, so the page listener sees no
                    // change and skips its own changeState.
                    currrentPoint = 0;
                    changeState(0);
                    share_viewPager.setCurrentItem(0);
                }
                break;
            case R.id.tab_sharetome:
                if (currrentPoint != 1) {
                    currrentPoint = 1;
                    changeState(1);
                    share_viewPager.setCurrentItem(1);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the exit animation before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimationUtils.animationRunOut(ShareManageActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
