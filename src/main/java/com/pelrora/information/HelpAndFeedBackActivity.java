/*
 * Menu screen for help and feedback: a title bar with a back arrow, plus rows for common problems
 * and feedback. initView binds the views, and initEvent registers click listeners. The back arrow
 * returns to ManageActivity with REORDER_TO_FRONT and finishes this screen. The feedback row opens
 * FeedBackActivity and keeps this screen on the stack.
 */
package com.pelrora.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.LanguageUtil;

/**
 * 帮助与反馈的页面
 */
public class HelpAndFeedBackActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout title;
    private TextView title_name;
    private ImageView iv_left;
    private ImageView iv_right;
    private RelativeLayout manage_common_problem;
    private RelativeLayout manage_feedback;
    private TextView feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_feedback);

        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        manage_common_problem.setOnClickListener(this);
        manage_feedback.setOnClickListener(this);
    }

    private void initView() {
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        title_name.setText(LanguageUtil.getInstance().getString("feedback"));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        // INVISIBLE keeps the right icon's layout space in the title bar while hiding it.
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);
        manage_common_problem = (RelativeLayout) findViewById(R.id.manage_common_problem);
        manage_feedback = (RelativeLayout) findViewById(R.id.manage_feedback);

        feedback = (TextView) findViewById(R.id.feedback);
        feedback.setText(LanguageUtil.getInstance().getString("feedback"));
    }

    @Override
    public void onClick(View v) {
        Intent intent  = new Intent();
        Bundle bundle = new Bundle();
        int vId = v.getId();
        // Branches compare view ids with if/else, and a view with any other id does nothing.
        if(vId == R.id.iv_left) {
            intent.setClass(this,ManageActivity.class);
            // REORDER_TO_FRONT reuses an existing ManageActivity instance instead of stacking a
            // new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
            AnimationUtils.animationRunOut(this);
        }else if(vId == R.id.manage_feedback){
            // Unlike the back branch, this does not call finish(), so leaving FeedBackActivity
            // returns here.
            intent.setClass(this,FeedBackActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            // Uses the run-in transition, while the back branch uses the run-out transition.
            AnimationUtils.animationRunIn(this);
        }
    }

    private void initData() {
    }
}
