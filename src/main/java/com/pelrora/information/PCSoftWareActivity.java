/*
 * Collects the distinct device types of the account's cameras and asks the server, on a background
 * thread, for one PC software link per type. It then lists the unique links one per line as
 * tappable web URLs. A loading dialog covers the requests and is closed on the UI thread after
 * every type has been tried. If the account is empty or no camera has a type, no request is made
 * and the link view stays empty. An error toast appears only when no link was obtained and at
 * least one request returned a non-zero code.
 */
package com.pelrora.information;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * PC软件下载界面：按账号下每种设备类型向服务器获取PC客户端转换软件的下载地址并显示
 */
public class PCSoftWareActivity extends BaseActivity {

    private RelativeLayout title;
    private TextView title_name;
    private ImageView iv_left;
    private TextView tv_pc_software_note;
    private TextView tv_pc_software_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_software);

        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        title_name.setText(LanguageUtil.getInstance().getString("download_pc_software"));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AnimationUtils.animationRunOut(PCSoftWareActivity.this);
            }
        });

        tv_pc_software_note = (TextView) findViewById(R.id.tv_pc_software_note);
        tv_pc_software_note.setText(LanguageUtil.getInstance().getString("pc_software_download_link"));
        tv_pc_software_link = (TextView) findViewById(R.id.tv_pc_software_link);
        // The mask is set before any text arrives, so the joined links become tappable when
        // setText runs later.
        tv_pc_software_link.setAutoLinkMask(Linkify.WEB_URLS);

        getPcSoftware();
    }

    private void getPcSoftware() {
        // An empty default counts as no account, which ends the lookup before any request.
        final String account = (String) SharedPreferencesUtil.getData(this, "account", "account", "");
        // 账号下的设备类型（去重）
        final LinkedHashSet<String> types = new LinkedHashSet<String>();
        // Loops over a copy of the shared camera list. The LinkedHashSet keeps first-seen order
        // without duplicates, so cameras of types A, A, B produce requests for A and then B.
        for (MyCamera camera : new ArrayList<MyCamera>(DeviceListsManager.getCameraList())) {
            if (!TextUtils.isEmpty(camera.getDeviceType())) {
                types.add(camera.getDeviceType());
            }
        }
        // Both empty cases return before the loading dialog is opened, so there is nothing to
        // close.
        if (TextUtils.isEmpty(account) || types.isEmpty()) {
            return;
        }
        DialogUtils.creatLoadingDialog2(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> links = new ArrayList<String>();
                int errorCode = 0;
                // Requests run one after another on this thread, and a failure for one type does
                // not stop the others.
                for (String type : types) {
                    String result = null;
                    try {
                        // An exception leaves result null, and that null is passed to
                        // getCodeByParseResult like any other reply.
                        result = HttpConnectUtilV2.getPcSoftware(account, type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int ret = HttpConnectUtilV2.getCodeByParseResult(result);
                    if (ret == 0) {
                        try {
                            // The link is read from the "arr" field. An empty or missing field
                            // adds nothing, and the same link returned for two types is kept once.
                            String link = new JSONObject(result).optString("arr", "");
                            if (!TextUtils.isEmpty(link) && !links.contains(link)) {
                                links.add(link);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Only the last failing code survives. For example, codes 0, 5, 0 over
                        // three types end with errorCode 5, and no toast is shown at all if any
                        // type gave a link.
                        errorCode = ret;
                    }
                }
                final int finalErrorCode = errorCode;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is closed before the isFinishing check, so it is dismissed
                        // even when the user has already left.
                        DialogUtils.stopLoadingDialog2();
                        if (isFinishing()) {
                            return;
                        }
                        // An empty list sets empty text and clears the view.
                        tv_pc_software_link.setText(TextUtils.join("\n", links));
                        if (links.isEmpty() && finalErrorCode != 0) {
                            // 没有返回结果（-100）按网络错误提示
                            String msg = finalErrorCode == -100 ? LanguageUtil.getInstance().getString("network_error")
                                    : HttpConnectUtilV2.getErrorMessageByCode(PCSoftWareActivity.this, finalErrorCode);
                            Toast.makeText(PCSoftWareActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }
}
