/*
 * Lets the signed-in user change the account password. The three masked fields are checked locally
 * first. The change is then sent to the server on an IO thread, and the reply is handled on the
 * main thread. The stored account name and current password come from the private "account"
 * preferences, which also receive the new password once the server answers with code 0. On
 * success, the matching login_record row is rewritten according to the saved "checkBox" flag, and
 * the screen closes with the exit animation; the back arrow and back key run the same
 * finish-and-animate steps.
 */
package com.pelrora.account;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.pelrora.database.DBUtil;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.view.PassWordEditText;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChangePasswordActivity extends BaseActivity {
	private PassWordEditText et_oldPassword, et_newPassword, et_comfirmPassword;

	private LinearLayout rootView;
	private ScrollView scrollView;
	/**
	 * Private "account" preferences; the submit handlers read the "account" and "pass" keys during
	 * validation, and the success callback writes "pass" through editor.
	 */
	private SharedPreferences preferences;
	/**
	 * Created once in initView and reused by the success callback in changePassword to store the
	 * new password.
	 */
	private SharedPreferences.Editor editor;
	private ImageView iv_left;
	private TextView iv_right;
	private Subscription subscription;
	private Button btn_submitchange;
	private TextView title_name;
	private RelativeLayout title;
	private int ret;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password2);
		initView();
		
	}

	private void initView() {
		title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(LanguageUtil.getInstance().getString("change_password"));
		title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
		
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);
		iv_right = (TextView) findViewById(R.id.tv_right);
		iv_right.setText(LanguageUtil.getInstance().getString("public_save"));
		iv_right.setTextColor(getResources().getColor(com.weldalia.tcpp.R.color.white));
		rootView = (LinearLayout) findViewById(R.id.rootView);
		scrollView = (ScrollView) findViewById(com.weldalia.tcpp.R.id.scrollView);
		btn_submitchange = (Button) findViewById(R.id.btn_submitchange);
		
		preferences = getSharedPreferences("account", MODE_PRIVATE);
		editor = preferences.edit();

		et_oldPassword = (PassWordEditText) findViewById(R.id.et_oldPassword);
		et_newPassword = (PassWordEditText) findViewById(R.id.et_newPassword);
		et_comfirmPassword= (PassWordEditText) findViewById(R.id.et_comfirmPassword);
		
		et_oldPassword.setHint(LanguageUtil.getInstance().getString("input_old_password"));
		et_newPassword.setHint(LanguageUtil.getInstance().getString("input_new_password"));
		et_comfirmPassword.setHint(LanguageUtil.getInstance().getString("input_new_password_again"));
		btn_submitchange.setText(LanguageUtil.getInstance().getString("public_OK"));
		et_oldPassword.hidePassword();
		et_newPassword.hidePassword();
		et_comfirmPassword.hidePassword();
		
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish runs before the exit animation, the same order used by onKeyDown and by
				// the success path of changePassword.
				finish();
				AnimationUtils.animationRunOut(ChangePasswordActivity.this);
			}
		});
		// Only one of the two controls gets the submit handler. When the LanguageType resource is
		// "121", the OK button is shown and the top-right save text is hidden. Otherwise the save
		// text handles the tap and the button keeps the visibility set by the layout.
		if(getResources().getString(R.string.LanguageType).equals("121")){
			btn_submitchange.setVisibility(View.VISIBLE);
			iv_right.setVisibility(View.INVISIBLE);
			btn_submitchange.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final String oldPassword = et_oldPassword.getText().toString().trim();
					final String password = et_newPassword.getText().toString().trim();
					final String confirmPassword = et_comfirmPassword.getText().toString().trim();
					// Defaults to empty when nothing is stored; the same value is sent to the
					// server and used as the row key in login_record.
					final String account = preferences.getString("account","");
					
					// The old password is checked against the locally stored "pass" value, not the
					// server. With no stored value, only an empty entry passes.
					if(!oldPassword.equals(preferences.getString("pass", ""))){
						Toast.makeText(ChangePasswordActivity.this, LanguageUtil.getInstance().getString("old_password_error"), Toast.LENGTH_SHORT).show();
						return;
					}
					
					if(password ==null || password.equals("")){
						Toast.makeText(ChangePasswordActivity.this, LanguageUtil.getInstance().getString("input_new_password"), Toast.LENGTH_SHORT).show();
						return;
					}else if(password.length()<6||password.length()>16){
						Toast.makeText(ChangePasswordActivity.this, LanguageUtil.getInstance().getString("common_password_length_hint"), Toast.LENGTH_SHORT).show();
						return;
					}
					// An empty confirmation shows the mismatch message rather than a prompt for
					// input.
					if(confirmPassword ==null || confirmPassword.equals("")){
						Toast.makeText(ChangePasswordActivity.this, LanguageUtil.getInstance().getString("new_password_not_match"), Toast.LENGTH_SHORT).show();
						return;
					}
					
					if(oldPassword.equals(password)){
						Toast.makeText(ChangePasswordActivity.this, LanguageUtil.getInstance().getString("new_pwd_same_as_old_pwd"), Toast.LENGTH_SHORT).show();
						return;
					}
					
					if(!confirmPassword.equals(password)){
						Toast.makeText(ChangePasswordActivity.this, LanguageUtil.getInstance().getString("new_password_not_match"), Toast.LENGTH_SHORT).show();
						return;
					}
					
					// The loading dialog opened here is closed by both the result and error
					// callbacks in changePassword.
					DialogUtils.creatLoadingDialog(ChangePasswordActivity.this);
					changePassword(account, oldPassword, password);
				}
			});
		}else{
			// Runs the same validation sequence as the button handler above, attached to the
			// top-right save text instead.
			iv_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String oldPassword = et_oldPassword.getText().toString().trim();
					final String password = et_newPassword.getText().toString().trim();
					final String confirmPassword = et_comfirmPassword.getText().toString().trim();
					final String account = preferences.getString("account","");
					
					if(!oldPassword.equals(preferences.getString("pass", ""))){
						Toast.makeText(ChangePasswordActivity.this, LanguageUtil.getInstance().getString("old_password_error"), Toast.LENGTH_SHORT).show();
						return;
					}
					
					if(password ==null || password.equals("")){
						Toast.makeText(ChangePasswordActivity.this, LanguageUtil.getInstance().getString("input_new_password"), Toast.LENGTH_SHORT).show();
						return;
					}else if(password.length()<6||password.length()>16){
						Toast.makeText(ChangePasswordActivity.this, LanguageUtil.getInstance().getString("common_password_length_hint"), Toast.LENGTH_SHORT).show();
						return;
					}
					if(confirmPassword ==null || confirmPassword.equals("")){
						Toast.makeText(ChangePasswordActivity.this, LanguageUtil.getInstance().getString("new_password_not_match"), Toast.LENGTH_SHORT).show();
						return;
					}
					
					if(oldPassword.equals(password)){
						Toast.makeText(ChangePasswordActivity.this, LanguageUtil.getInstance().getString("new_pwd_same_as_old_pwd"), Toast.LENGTH_SHORT).show();
						return;
					}
					
					if(!confirmPassword.equals(password)){
						Toast.makeText(ChangePasswordActivity.this, LanguageUtil.getInstance().getString("new_password_not_match"), Toast.LENGTH_SHORT).show();
						return;
					}
					
					DialogUtils.creatLoadingDialog(ChangePasswordActivity.this);
					changePassword(account, oldPassword, password);
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the exit animation and returns false; every other key goes to the
		// default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			AnimationUtils.animationRunOut(ChangePasswordActivity.this);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Emits one item, so the map step makes the blocking HTTP call once on an IO-scheduler thread.
	 * The string reply is then delivered on the main thread, where views, preferences and the
	 * database are touched. Any exception thrown inside map reaches the error callback instead of
	 * the result callback.
	 */
	private void changePassword(String account,String oldPassword,final String newPassword){
		
		Observable.just("changePassword")
		.map(content -> {
			ret = -6;
			return HttpConnectUtilV2.changePassword(account, oldPassword, newPassword);
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(result->{
			DialogUtils.stopLoadingDialog();
			// A null or empty reply is treated as a network error.
			if(!TextUtils.isEmpty(result)){
				int errorCode = HttpConnectUtilV2.getCodeByParseResult(result);
				// Code 0 from the parsed reply means success; any other code is turned into a
				// message by getErrorMessageByCode.
				if(errorCode == 0){
					// commit writes synchronously, so the new password is stored before the row
					// update and the finish below.
					editor.putString("pass", newPassword);
					editor.commit();
					// The "checkBox" flag from the same "account" preferences, defaulting to
					// false, decides whether the login record keeps the password.
					boolean isSavePass = (boolean) SharedPreferencesUtil.getData(ChangePasswordActivity.this, "account", "checkBox", false);
					DBUtil db_instance = DBUtil.getInstance(getApplicationContext());
					// Called before updateData on the same table name.
					db_instance.createLoginRecordTable("login_record");
					ContentValues cv = new ContentValues();
					cv.put("account", account);
					// With the flag set, the row stores the new password and is_save_password 1;
					// otherwise the password is blanked and the flag is 0.
					if(isSavePass){
						cv.put("password", newPassword);
						cv.put("is_save_password", 1);
					}else{
						cv.put("password", "");
						cv.put("is_save_password", 0);
					}
					// Only rows whose account column equals the current account are changed.
					db_instance.updateData("login_record", cv, "account = ?", new String[]{account});

					DialogUtils.showToast(ChangePasswordActivity.this, 0, LanguageUtil.getInstance().getString("change_successful"));
					ChangePasswordActivity.this.finish();
					AnimationUtils.animationRunOut(ChangePasswordActivity.this);
				}else{
					DialogUtils.showToast(ChangePasswordActivity.this, 0, HttpConnectUtilV2.getErrorMessageByCode(ChangePasswordActivity.this,errorCode));
				}
			}else{
				DialogUtils.showToast(ChangePasswordActivity.this, 0, LanguageUtil.getInstance().getString("network_error"));
			}
		},e->{
			// The dialog is closed on failure too, so a failed request does not leave it open.
			DialogUtils.stopLoadingDialog();
			DialogUtils.showToast(ChangePasswordActivity.this, 0, LanguageUtil.getInstance().getString("network_error"));
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
