/*
 * Drives the app through a user's path to check its help, feedback, About and in-app web page
 * screens against the local server replacement from AppRun. The static helpers firstRun, signIn,
 * shownDialog, dialogText and text are public so other tests can reuse them. firstRun sets up the
 * account and stops at the account entry with its privacy dialog, and signIn must follow it on
 * that same entry. Each test reads back what the server recorded (requests by API name) and what
 * the screens show.
 */
package com.pelrora.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrora.account.AccountStartActivity;
import com.pelrora.account.LoginActivity;
import com.pelrora.account.PrivacyPolicyActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.view.MyEditText;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import appserver.AppServer;

/** Help and feedback, About and the web pages the app opens (job A8). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	/** Registers and confirms an e-mail account through the app's own calls, launches the app: the account entry with the privacy dialog. */
	public static AccountStartActivity firstRun(String email, String pass) throws Exception {
		AppServer server = AppRun.server();
		// a phone's storage, 4 GB of it free (Robolectric's has no size, which MainActivity takes for a full video cache)
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000000, 1000000, 1000000);
		HttpConnectUtilV2.register(email, "", "", pass, "", "4.2.6", "1");
		// Confirms the new account by opening its mail link with the last code the server issued
		// for this e-mail, so the later sign-in finds a confirmed account.
		assertTrue(server.openMailLink(email, server.lastCode(email), null));
		AccountStartActivity entry = AppRun.next(AppRun.launch(), AccountStartActivity.class);
		// Lets 100 ms of posted main-looper work run before the caller looks up the privacy dialog
		// fragment.
		AppRun.idle(100);
		return entry;
	}

	static DialogFragment privacyDialog(AccountStartActivity entry) {
		// Returns null when no fragment with this tag is attached, and a caller's getDialog() call
		// then fails.
		return (DialogFragment) entry.getSupportFragmentManager().findFragmentByTag("PrivacyDialog");
	}

	/** Consents in the privacy dialog and signs in through LoginActivity (remember ticked or not): the main screen. */
	public static MainActivity signIn(AccountStartActivity entry, String email, String pass, boolean remember) throws Exception {
		// performClick returns true only if a click listener ran, so the assertion proves the
		// confirm button is wired.
		assertTrue(privacyDialog(entry).getDialog().findViewById(R.id.confirm).performClick());
		AppRun.click(entry, R.id.btn_account_start_login);
		LoginActivity login = AppRun.next(entry, LoginActivity.class);
		AppRun.type(login, R.id.et_login_account, email);
		AppRun.type(login, R.id.et_login_password, pass);
		((CheckBox) login.findViewById(R.id.cb_login_remember)).setChecked(remember);
		AppRun.click(login, R.id.btn_login);
		// peekNextStartedActivity leaves the intent in place, so AppRun.next below can still take
		// it once the network sign-in has answered.
		AppRun.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		MainActivity main = AppRun.next(login, MainActivity.class);
		// the first main screen tells once about shaking the phone
		for (Dialog notice : ShadowDialog.getShownDialogs()) {
			// Only a showing dialog that has a message view and carries exactly this text is
			// dismissed. The null check keeps dialogText from failing on other dialogs.
			if (notice.isShowing() && notice.findViewById(R.id.dialog_message) != null
					&& dialogText(notice).equals("Shake your phone to turn alert notifications on or off.")) {
				assertTrue(notice.findViewById(R.id.ok).performClick());
			}
		}
		return main;
	}

	/** A new account signed in from the app's start. */
	public static MainActivity signIn(String email, String pass) throws Exception {
		// Passes false, so the remember box stays unticked.
		return signIn(firstRun(email, pass), email, pass, false);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void feedbackAboutADeviceReachesTheServerAndAboutShowsTheVersion() throws Exception {
		AppServer server = AppRun.server();
		String email = "feedback1@example.com";
		AccountStartActivity entry = firstRun(email, "secret1");
		// Added after firstRun but before signIn, so the account already owns one camera, Garden,
		// when the feedback screen lists devices.
		HttpConnectUtilV2.addDevice(email, "secret1", "FBCAM000000000000001", "", "Garden", "admin", 1, "12");
		MainActivity main = signIn(entry, email, "secret1", false);

		AppRun.click(main, R.id.manage_about);
		AboutActivity about = AppRun.next(main, AboutActivity.class);
		assertEquals("TYCam", text(about, R.id.tv_about_app_name));
		assertEquals("Current version: 4.2.6", text(about, R.id.tv_about_version));

		// No screen of this build opens the help page (jobs.md A8): started as its intent would be, without extras
		HelpAndFeedBackActivity help = Robolectric.buildActivity(HelpAndFeedBackActivity.class).setup().get();
		AppRun.click(help, R.id.manage_feedback);
		FeedBackActivity feedback = AppRun.next(help, FeedBackActivity.class);
		MyEditText device = feedback.findViewById(R.id.etProblemDevice);
		assertEquals("None", device.getText().toString());
		// A raw down-then-up touch at (5, 5) taps the field; the popup the application showed last
		// is then taken as the device list.
		device.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		device.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		PopupWindow devices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Item position 1 is the one expected to fill in the added camera's name.
		shadowOf((ListView) devices.getContentView().findViewById(R.id.pop_login_account)).performItemClick(1);
		assertEquals("Garden", device.getText().toString());
		// Commit stays disabled while the content field is empty, even with a device chosen.
		assertFalse(feedback.findViewById(R.id.btCommit).isEnabled());
		AppRun.type(feedback, R.id.etFeedbackContent, "Live view freezes");
		// The counter shows the typed length: "Live view freezes" is 4 + 1 + 4 + 1 + 7 = 17
		// characters.
		assertEquals("17", text(feedback, R.id.tvFeedbackLimit));
		AppRun.click(feedback, R.id.btCommit);
		// Submission goes over the network on another thread, so the main looper is run until the
		// message dialog appears.
		AppRun.waitFor(() -> shownDialog() != null);
		assertEquals("Submitted successfully", dialogText(shownDialog()));
		List<Map<String, String>> sent = server.requests("insertSuggestion.api");
		// The newest insertSuggestion request is checked, since the list can hold earlier ones.
		Map<String, String> last = sent.get(sent.size() - 1);
		assertEquals(email, last.get("suggestionAccount"));
		assertEquals("secret1", last.get("pass"));
		// The uuid sent is the camera id with "012" appended, not the bare id.
		assertEquals("FBCAM000000000000001012", last.get("uuid"));
		assertEquals("Live view freezes", last.get("suggestionContent"));
		assertTrue(shownDialog().findViewById(R.id.ok).performClick());
		// Pressing OK in the success dialog closes the feedback screen.
		assertTrue(feedback.isFinishing());

		AppRun.click(help, R.id.iv_left);
		ManageActivity manage = AppRun.next(help, ManageActivity.class);
		// A false return means ManageActivity does not consume volume-up, leaving it to default
		// handling.
		assertFalse(manage.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void feedbackNeedsTextAndARefusalIsTold() throws Exception {
		String email = "feedback2@example.com";
		// A fresh account with no camera, which is why the device field is disabled below.
		signIn(email, "secret1");
		HelpAndFeedBackActivity help = Robolectric.buildActivity(HelpAndFeedBackActivity.class).setup().get();
		AppRun.click(help, R.id.manage_feedback);
		FeedBackActivity feedback = AppRun.next(help, FeedBackActivity.class);
		assertFalse("no camera to choose", feedback.findViewById(R.id.etProblemDevice).isEnabled());
		// Commit follows the content: enabled for any non-empty text, disabled again once the text
		// is cleared.
		AppRun.type(feedback, R.id.etFeedbackContent, "x");
		assertTrue(feedback.findViewById(R.id.btCommit).isEnabled());
		AppRun.type(feedback, R.id.etFeedbackContent, "");
		assertFalse(feedback.findViewById(R.id.btCommit).isEnabled());
		// The counter drops back to 0 for empty text.
		assertEquals("0", text(feedback, R.id.tvFeedbackLimit));

		// the password was changed on another phone: the server refuses the stored one
		HttpConnectUtilV2.changePassword(email, "secret1", "secret2");
		// Counts earlier submissions, so the check below proves exactly one more request was made.
		int sent = AppRun.server().requests("insertSuggestion.api").size();
		AppRun.type(feedback, R.id.etFeedbackContent, "Night vision");
		AppRun.click(feedback, R.id.btCommit);
		AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Feedback could not be submitted. Please try again.", ShadowToast.getTextOfLatestToast());
		// The request was still sent; the refusal comes from the server's answer, not from a check
		// in the app.
		assertEquals(sent + 1, AppRun.server().requests("insertSuggestion.api").size());
		// After the refusal the screen stays open, so the text can be sent again.
		assertFalse(feedback.isFinishing());
	}

	/** The dialog on screen that carries a message (the app's one- and two-button dialogs), or null. */
	public static Dialog shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the latest dialog is looked at. It is returned only while showing and holding a
		// message view, so waiting for non-null waits for a message dialog.
		return d != null && d.isShowing() && d.findViewById(R.id.dialog_message) != null ? d : null;
	}

	public static String dialogText(Dialog d) {
		return ((TextView) d.findViewById(R.id.dialog_message)).getText().toString();
	}

	@Test
	public void thePrivacyPolicyAndTheWebPagesOfTheDrawerOpenInTheApp() throws Exception {
		String email = "webpages1@example.com";
		AccountStartActivity entry = firstRun(email, "secret1");
		TextView consent = privacyDialog(entry).getDialog().findViewById(R.id.content);
		Spanned text = (Spanned) consent.getText();
		// Clicks the clickable span whose covered text is exactly "Privacy Policy". If none
		// matches, nothing is clicked and AppRun.next fails below.
		for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
			if (text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().equals("Privacy Policy")) {
				link.onClick(consent);
			}
		}
		PrivacyPolicyActivity policy = AppRun.next(entry, PrivacyPolicyActivity.class);
		assertEquals("Privacy Policy", text(policy, R.id.title_name));
		assertEquals("https://www.camera-vendor.example:8443/cameraServer2/v2/privacy/PrivacyPolicy.html",
				shadowOf((WebView) policy.findViewById(R.id.privacy_policy_webview)).getLastLoadedUrl());
		// The back arrow finishes the policy screen rather than starting another.
		AppRun.click(policy, R.id.iv_left);
		assertTrue(policy.isFinishing());

		// Camera type "12" is the same value the PC-software request must carry and the same value
		// in the file path below.
		HttpConnectUtilV2.addDevice(email, "secret1", "PCCAM000000000000001", "", "Porch", "admin", 1, "12");
		// Serves a file at /pcsoftware/12, whose full URL under server.url the PC-software screen
		// must show.
		AppRun.server().putFile("/pcsoftware/12", "converter");
		MainActivity main = signIn(entry, email, "secret1", false);
		// The Facebook and PC-software rows are hidden in this build (LanguageType 111); their own handlers are clicked
		AppRun.click(main, R.id.facebook_address);
		WebviewActivity page = AppRun.next(main, WebviewActivity.class);
		assertEquals("Facebook", text(page, R.id.title_name));
		assertEquals("https://www.facebook.com/examplepage/", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		AppRun.click(main, R.id.manage_pc_software);
		PCSoftWareActivity pc = AppRun.next(main, PCSoftWareActivity.class);
		assertEquals("PC software download", text(pc, R.id.title_name));
		assertEquals("Download link for the PC software", text(pc, R.id.tv_pc_software_note));
		// The link is filled only after the getpcsoftware answer arrives, so the test waits until
		// it is non-empty.
		AppRun.waitFor(() -> !text(pc, R.id.tv_pc_software_link).isEmpty());
		assertEquals(System.getProperty("server.url") + "/pcsoftware/12", text(pc, R.id.tv_pc_software_link));
		List<Map<String, String>> asks = AppRun.server().requests("getpcsoftware.api");
		Map<String, String> asked = asks.get(asks.size() - 1);
		assertEquals(email, asked.get("email"));
		// The type sent is the one given to the added camera.
		assertEquals("12", asked.get("type"));
	}
}
