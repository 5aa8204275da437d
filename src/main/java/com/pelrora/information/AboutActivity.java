/*
 * Shows a fixed about screen with a title bar whose back icon closes it, the app name from string
 * resources, and the build's version name after a localized label, all set once in onCreate.
 */
package com.pelrora.information;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.BuildConfig;
import com.telvilix.camera.R;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.LanguageUtil;

/**
 * 关于界面：应用名称和版本号
 */
public class AboutActivity extends BaseActivity {

    private RelativeLayout title;
    private TextView title_name;
    private ImageView iv_left;
    private TextView tv_about_app_name;
    private TextView tv_about_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // findViewById returns null for an id that activity_about does not contain, and the next
        // call on that view would then throw. Every lookup here must match that layout.
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        title_name.setText(LanguageUtil.getInstance().getString("common_about"));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon uses the same steps as the other screens in this package: finish
                // first, then the shared exit animation.
                finish();
                AnimationUtils.animationRunOut(AboutActivity.this);
            }
        });

        tv_about_app_name = (TextView) findViewById(R.id.tv_about_app_name);
        tv_about_app_name.setText(getString(R.string.app_name));
        tv_about_version = (TextView) findViewById(R.id.tv_about_version);
        // The text is the localized label, a colon and a space, then the version name. For
        // example, version name 2.0 gives "<label>: 2.0".
        tv_about_version.setText(LanguageUtil.getInstance().getString("current_version") + ": " + BuildConfig.VERSION_NAME);
    }
}
