/*
 * Collects a feedback text and an optional device choice, then uploads them with the stored
 * account credentials on a background thread. initView binds the views and wires the text watcher
 * that enables commit only when there is text. initData then builds datas, a list of the
 * "no_choice" label followed by each camera name, and disables the device field when there are no
 * cameras. The popup list shows datas and writes the picked entry into etProblemDevice. On commit,
 * the selected name is mapped back to a camera to build a device id, the upload runs on an IO
 * thread, and the result code comes back on the main thread to show a success dialog or a failure
 * toast.
 */
package com.pelrora.information;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.pelrora.adapter.SimpleAdapter;
import com.pelrora.application.BaseApplication;
import com.pelrora.bean.MyCamera;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UIUtils;
import com.pelrora.view.MyEditText;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout title;
    private TextView title_name;
    private ImageView iv_left;
    private ImageView iv_right;

    private EditText etFeedbackContent;
    private MyEditText etProblemDevice;
    private TextView tvFeedbackLimit;
    private Button btCommit;
    /**
     * Snapshot taken once in initData; it fills datas and resolves the selected name on commit.
     */
    private List<MyCamera> cameraList;
    /**
     * Created on the first open of the device list and reused afterwards.
     */
    private PopupWindow popupWindow;
    private int listItemHeight = 0;
    /**
     * Height cap for the device list: 155dp converted to pixels when the field is initialised,
     * using the application context.
     */
    private int listViewMaxHeight = UIUtils.dp2px(BaseApplication.getInstance().getApplicationContext(), 155);
    private ListView listview;
    private SimpleAdapter simpleAdapter;
    /**
     * Index 0 holds the "no_choice" label and index i+1 holds camera i; for example, two cameras
     * give a length of 3.
     */
    private String[] datas;
    private TextView problem_detail;
    private TextView feedback_target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        btCommit.setOnClickListener(this);
    }

    private void initData() {
        cameraList = DeviceListsManager.getCameraList();
        datas = new String[cameraList.size() + 1];
        datas[0] = LanguageUtil.getInstance().getString("no_choice");
        for (int i = 0; i < cameraList.size(); i++) {
            datas[i + 1] = cameraList.get(i).getName();
        }
        // With no cameras, datas holds only the "no_choice" label and the device field is
        // disabled.
        if (cameraList.size() == 0){
            etProblemDevice.setEnabled(false);
        }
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
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);
        etFeedbackContent = ((EditText) findViewById(R.id.etFeedbackContent));
        etProblemDevice = ((MyEditText) findViewById(R.id.etProblemDevice));
        tvFeedbackLimit = ((TextView) findViewById(R.id.tvFeedbackLimit));
        btCommit = ((Button) findViewById(R.id.btCommit));

        etProblemDevice.setInterception(true);//设置不被输入

        // Commit starts disabled; the watcher below turns it on once the content has text.
        btCommit.setEnabled(false);
        problem_detail = (TextView) findViewById(R.id.problem_detail);
        problem_detail.setText(LanguageUtil.getInstance().getString("problem_detail"));

        feedback_target = (TextView) findViewById(R.id.feedback_target);
        feedback_target.setText(LanguageUtil.getInstance().getString("device_for_feedback"));
        // This initial label differs from "no_choice", so a commit without a pick runs the name
        // lookup. It matches no camera unless one has that exact name, and the device id stays "".
        etProblemDevice.setText(LanguageUtil.getInstance().getString("etProblemDevice"));
        etFeedbackContent.setHint(LanguageUtil.getInstance().getString("thanks_for_feedback"));
        btCommit.setText(LanguageUtil.getInstance().getString("commit"));
        //设置输入字数回调
        etFeedbackContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The count is the raw character count. For example, typing "abc" shows "3" and
                // enables commit, and deleting everything shows "0" and disables it again.
                int number = editable.toString().length();//获取输入字数
                if (number > 0) {
                    btCommit.setEnabled(true);
                } else {
                    btCommit.setEnabled(false);
                }
                tvFeedbackLimit.setText(number + "");//字数显示到页面上
            }
        });

        // Tapping the field's drawable toggles the list: it closes the list if it is showing,
        // otherwise it opens it.
        etProblemDevice.setDrawableOnClickListener(clicked -> {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                showDeviceListPop();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                this.finish();
                AnimationUtils.animationRunOut(this);
                break;
            case R.id.btCommit://提交按钮
                // Both values come from the "account" preferences store and default to "" when
                // missing.
                String account = (String) SharedPreferencesUtil.getData(this, "account",
                        "account", "");
                String password = (String) SharedPreferencesUtil.getData(this, "account",
                        "pass", "");

                String sel_device = etProblemDevice.getText().toString();
                String feedbackDevice = "";
                if (!TextUtils.equals(sel_device, LanguageUtil.getInstance().getString("no_choice"))) {
                    // The first camera whose name equals the selection wins, so a duplicate name
                    // always resolves to the earlier camera.
                    for (MyCamera camera : cameraList) {
                        if (TextUtils.equals(sel_device, camera.getName())) {
                            String devId = camera.getUID();
                            String type = camera.getDeviceType();
                            // Prepends a single zero to a type shorter than 3 characters: "12"
                            // becomes "012" but "5" becomes "05". The device id is then the UID
                            // followed by this type.
                            if (type.length() < 3) {
                                type = "0" + type;
                            }
                            devId += type;
                            feedbackDevice = devId;
                            break;
                        }
                    }
                } else {
                    feedbackDevice = "";
                }

                String feedbackContent = etFeedbackContent.getText().toString();

                // The loading dialog is closed on every outcome below: success, failure code or
                // exception.
                DialogUtils.creatLoadingDialog2(FeedBackActivity.this);
                Observable.just(feedbackDevice)
                        .map(deviceId -> {
                            String result = HttpConnectUtilV2.uploadFeedback(account, password, deviceId, feedbackContent);
                            // An empty response maps to -1000, which is not 0 and so shows the
                            // failure toast; otherwise the code is parsed from the response.
                            return TextUtils.isEmpty(result) ? -1000 : HttpConnectUtilV2.getCodeByParseResult(result);
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(i -> {
                            // Only code 0 counts as success.
                            if (i == 0) {//提交意见反馈成功
                                DialogUtils.stopLoadingDialog2();
                                String sureText = LanguageUtil.getInstance().getString("submit_successfully");
                                String okText = LanguageUtil.getInstance().getString("public_OK");
                                // Pressing OK closes the dialog and then finishes this screen.
                                DialogUtils.creatDialog_oneButton(FeedBackActivity.this, sureText, okText, v2 -> {
                                    DialogUtils.stopDialog_oneButton();
                                    FeedBackActivity.this.finish();
                                    AnimationUtils.animationRunOut(FeedBackActivity.this);
                                });

                            } else {//提交失败
                                DialogUtils.stopLoadingDialog2();
                                Toast.makeText(FeedBackActivity.this, LanguageUtil.getInstance().getString("feedback_commit_failed"), Toast.LENGTH_SHORT).show();
                            }
                        }, throwable -> {//异常
                            DialogUtils.stopLoadingDialog2();
                            Toast.makeText(FeedBackActivity.this, LanguageUtil.getInstance().getString("feedback_commit_failed"), Toast.LENGTH_SHORT).show();
                        });
                break;
        }
    }

    /**
     * 显示要意见反馈的设备列表
     */
    private void showDeviceListPop() {
        // The arrow points up while the list is open; the dismiss listener sets it back to down.
        etProblemDevice.setRightDrawable(R.drawable.up);
        // On a later open, the existing adapter is refreshed so the previous choice shows.
        if (simpleAdapter != null) {
            simpleAdapter.notifyDataSetChanged();
        }
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_login_accounts, null);
            listview = (ListView) contentView.findViewById(R.id.pop_login_account);
            simpleAdapter = new SimpleAdapter(this, datas);
            simpleAdapter.setMarginStart(UIUtils.dp2px(this, 10));
            // The first row is measured with unspecified specs (0, 0) to get its natural height,
            // which estimates the height of every row.
            View itemView = simpleAdapter.getView(0, null, listview);
            itemView.measure(0, 0);
            listItemHeight = itemView.getMeasuredHeight();
            AppLogger.i("showAccountHistoryPop -- listItemHeight" + listItemHeight);
            // For example, 48px rows with 5 entries give 240px; if that exceeds the 155dp cap, the
            // list is fixed at the cap and scrolls, otherwise it keeps its layout height.
            if ((listItemHeight * datas.length) > listViewMaxHeight) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listview.getLayoutParams();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = listViewMaxHeight;
                listview.setLayoutParams(layoutParams);
            }
            listview.setAdapter(simpleAdapter);
            //设置item点击事件
            listview.setOnItemClickListener((parent, view, position, id) -> {
                // The adapter records the choice, and the field takes the text that commit matches
                // against camera names.
                simpleAdapter.setChoicePosition(position);
                etProblemDevice.setText(datas[position]);
                popupWindow.dismiss();
            });

            // The popup is 2dp narrower than the field and focusable. With the background drawable
            // set below, touches outside the popup dismiss it.
            popupWindow = new PopupWindow(contentView, etProblemDevice.getWidth() - UIUtils.dp2px(getApplicationContext(), 2), WindowManager.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(com.weldalia.tcpp.R.color.transparent));
            popupWindow.setBackgroundDrawable(colorDrawable);
            //添加pop窗口关闭事件
            popupWindow.setOnDismissListener(() -> {
                etProblemDevice.setRightDrawable(R.drawable.down);
                // Shows the commit button again, which was hidden when the list opened.
                btCommit.setVisibility(View.VISIBLE);
            });
            popupWindow.update();
        }
        popupWindow.showAsDropDown(etProblemDevice);
        // Commit stays hidden while the list is open, so it cannot be pressed mid-selection.
        btCommit.setVisibility(View.GONE);
    }
}
