/*
 * Edits a camera's display name. The text box starts with the presenter's current name, and the
 * header shows the device id passed in the arguments. Save checks the name before handing it to
 * the presenter with the command from the arguments. ButterKnife injects the views in
 * onCreateView, and onDestroy releases them.
 */
package com.pelrora.setting.setting_g;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.telvilix.camera.R;
import com.pelrora.setting.tag.RequestCommandTag;
import com.pelrora.utils.AdnNameLengthFilter;
import com.pelrora.utils.LanguageUtil;

public class DeviceSetNameFragment extends Fragment {
    private SettingByServerActivity activity;

    @BindView(R.id.tv_showUid)
    TextView tv_showUid;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(com.weldalia.tcpp.R.id.title)
    RelativeLayout title;
    @BindView(R.id.et_cameraName)
    EditText et_cameraName;
    @BindView(R.id.title_name)
    TextView title_name;
    @BindView(R.id.iv_deletetxt)
    ImageView iv_deletetxt;
    @BindView(R.id.btn_save)
    Button btn_save;
    @BindView(R.id.camera_name_uid)
    TextView camera_name_uid;
    Unbinder unbinder;
    /**
     * Command sent with the new name; it is read from the "cmd" argument and used unchanged on
     * save.
     */
    private RequestCommandTag cmd;
    private String mUid = "";
    private String mImei = "";

    public static DeviceSetNameFragment newInstance(Bundle bundle) {
        DeviceSetNameFragment fragment = new DeviceSetNameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SettingByServerActivity) {
            activity = (SettingByServerActivity) context;
        }
        // Throws unless hosted by SettingByServerActivity, whose presenter supplies the current
        // name and receives uploads.
        if (activity == null) {
            throw new RuntimeException("Context is null");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cmd = (RequestCommandTag) getArguments().getSerializable("cmd");
            mUid = getArguments().getString("uid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_set_camera_name, null);
        // Binding must happen before initView, which uses the injected fields; the returned
        // Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    private void initView(View view) {
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name.setText(LanguageUtil.getInstance().getString("device_name"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);
        tv_showUid.setText(TextUtils.isEmpty(mImei) ? mUid : mImei);
        AdnNameLengthFilter filter = new AdnNameLengthFilter();
        // setFilters replaces any filters already on the box with this single length filter.
        et_cameraName.setFilters(new InputFilter[]{filter});
        et_cameraName.setText(activity.getPresenter().getNamePrompt());
        // Places the cursor after the prefilled name.
        et_cameraName.setSelection(et_cameraName.getText().length());
        camera_name_uid.setText(LanguageUtil.getInstance().getString("public_ID"));
        btn_save.setText(LanguageUtil.getInstance().getString("public_save"));
    }

    @OnClick({R.id.iv_left, R.id.iv_deletetxt, R.id.btn_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                getFragmentManager().popBackStack();
                break;
            case R.id.iv_deletetxt:
                et_cameraName.setText("");
                break;
            case R.id.btn_save:
                String name = et_cameraName.getText().toString();
                // Checks run in order: a name containing any Unicode "other symbol" character
                // (\p{So}, which covers many emoji) is rejected first, then an empty name. Neither
                // case uploads.
                if (name.matches(".*\\p{So}.*")) {
                    Toast.makeText(getContext(), LanguageUtil.getInstance().getString("invalid_device_name"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getContext(), LanguageUtil.getInstance().getString("name_not_null"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Upload happens only when the presenter's current name is non-null and is either
                // empty or different from the box. Example: with current "Porch", a box holding
                // "Porch" sends nothing, while "Garage" is sent; a null current name sends
                // nothing.
                String namePrompt = activity.getPresenter().getNamePrompt();
                if (namePrompt != null) {
                    if (namePrompt.equals("") || !namePrompt.equals(et_cameraName.getText().toString())) {
                        activity.getPresenter().uploadDateToServer(cmd, name);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the injected view fields and the click listeners set up in onCreateView.
        if (unbinder != null)
            unbinder.unbind();
    }
}
