/*
 * Shows full-screen images from a list of file paths passed in the intent extras, paging between
 * them and keeping a position/total counter in the title. The paths are copied into urlsArray,
 * which backs the pager adapter, so deletions can shrink it. Delete asks for confirmation, removes
 * the file and then its page, and share sends the current file through an ACTION_SEND intent.
 * Leaving by the left icon, the back key or the last deletion sets result code 11320 and plays the
 * exit animation.
 */
package com.pelrora.main_function.media;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.adapter.PicturePagerAdapter;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.FileUtils;
import com.pelrora.utils.LanguageUtil;

import java.io.File;
import java.util.ArrayList;

public class PhotoViewerActivity extends BaseActivity implements OnClickListener, OnPageChangeListener {
    private int position;
    private ViewPager viewPager;
    private ImageView[] tips;
    private ImageView iv_left, iv_right, iv_delete, iv_sharee;
    private RelativeLayout title, rl_bottom_function;
    private TextView title_name;
    private String[] picUrl;
    /**
     * Set to true after a successful deletion.
     */
    private boolean isPhotoChangeData = false;
    private int index;
    private String view_acc = "";
    private Bitmap bitmap;
    private static final int THUMB_SIZE = 100;
    public static final int SET_BITMAP_PICTURE = 0x01;
    /**
     * Mutable copy of picUrl. The adapter is built over this list, so every removal here must be
     * followed by notifyDataSetChanged.
     */
    private ArrayList<String> urlsArray = new ArrayList<String>();
    private boolean isFromLive;
    private boolean isBellAlarm = false;
    private PicturePagerAdapter picturePagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);

        // Views must be found before initData fills them and initEvent attaches listeners.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        iv_sharee.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
    }

    private void initData() {

        // Without extras, position stays 0, picUrl stays null and no adapter is set, but the
        // bottom bar is still shown.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            position = bundle.getInt("position");
            view_acc = bundle.getString("view_acc");
            picUrl = bundle.getStringArray("pic");
            isFromLive = bundle.getBoolean("isFromLive");
            // Defaults to false when the extra is absent.
            isBellAlarm = bundle.getBoolean("isBellAlarm", false);
        }

        index = position;
        if (picUrl != null) {
            for (String pic : picUrl) {
                urlsArray.add(pic);
            }
            picturePagerAdapter = new PicturePagerAdapter(this, urlsArray);
            viewPager.setAdapter(picturePagerAdapter);
            viewPager.setCurrentItem(position);
            // A position of -1 blanks the counter; otherwise it is 1-based, so position 2 of 5
            // paths shows 3/5.
            if (position == -1) {
                title_name.setText("");
            } else {
                title_name.setText(position + 1 + "/" + urlsArray.size());
            }
        }

        rl_bottom_function.setVisibility(View.VISIBLE);
    }

    private void initView() {
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("device"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        rl_bottom_function = (RelativeLayout) findViewById(R.id.rl_bottom_function);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_sharee = (ImageView) findViewById(R.id.iv_sharee);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_left:
                setResult(11320);
                PhotoViewerActivity.this.finish();
                AnimationUtils.animationRunOut(this);
                break;
            case R.id.iv_delete:

                DialogUtils.creatDialog_twoButton(this, "", LanguageUtil.getInstance().getString("delete_selected_photos"),
                        LanguageUtil.getInstance().getString("public_cancel"), LanguageUtil.getInstance().getString("public_OK"), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtils.stopDialog_twoButton();
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delete();
                                DialogUtils.stopDialog_twoButton();
                            }
                        });

                break;
            case R.id.iv_sharee:
                int currentItem = viewPager.getCurrentItem();
                // Shares the page shown now, not the one the viewer opened on.
                File file = new File(urlsArray.get(currentItem));
                Uri fileUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileUtils.getImageContentUri(this, file);
                } else {
                    fileUri = Uri.fromFile(file);
                }
                Log.i("PhotoView", "分享图片的地址：" + fileUri);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                // The app name goes under the extra key Kdescription, alongside the image stream.
                intent.putExtra("Kdescription", getString(com.tutk.IOTC.R.string.app_name));
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                startActivity(intent);
                break;
        }
    }

    private String buildTransaction(String type) {
        // With type "img" this yields "img" followed by the current millisecond count; a null type
        // yields the count alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void delete() {
        int currentItem = viewPager.getCurrentItem();
        Log.i("delete", "删除位置position：" + currentItem);

        // The list and pages change only when the file deletion reports success; on failure
        // nothing is updated.
        if (FileUtils.deletePic(urlsArray.get(currentItem))) {

            urlsArray.remove(currentItem);

            isPhotoChangeData = true;
            // Deleting the last remaining image closes the viewer rather than leaving an empty
            // pager.
            if (urlsArray.size() == 0) {
                setResult(11320);
                PhotoViewerActivity.this.finish();
                AnimationUtils.animationRunOut(this);
                return;
            }
            View vv = viewPager.getChildAt(viewPager.getCurrentItem());
            viewPager.removeView(vv);
            picturePagerAdapter.notifyDataSetChanged();


            Log.i("delete", "删除了picture");
            // If the removed item was the last page, the pager falls back one page. Deleting index
            // 3 of 4 items gives size 3 and shows 3/3, while deleting index 1 of 4 shows 2/3.
            if (currentItem == urlsArray.size()) {
                currentItem -= 1;
            }
            title_name.setText(currentItem + 1 + "/" + urlsArray.size());
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps index and the 1-based counter in step with swipes.
        index = position;
        title_name.setText(position + 1 + "/" + urlsArray.size());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(11320);
            PhotoViewerActivity.this.finish();
            AnimationUtils.animationRunOut(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the path arrays and the adapter once the activity is destroyed.
        picUrl = null;
        urlsArray = null;
        picturePagerAdapter = null;
    }
}
