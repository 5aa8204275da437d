/*
 * Drives the app's camera-sharing screens against the in-process AppServer. The three tests cover
 * sharing by email with the refusals for bad addresses, sharing to a phone number that has no
 * account and later binding the camera with the code sent to it, and listing and cancelling shares
 * in both tabs of the share manager. Accounts, cameras and shares are seeded straight through
 * HttpConnectUtilV2 before the UI is touched, so each screen opens on known server data.
 * Server-side effects are then checked through last(), which reads the parameters of the most
 * recent request to a named API.
 */
package com.pelrora.information.share;

import static com.pelrora.account.SignInTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelrora.account.AccountStartActivity;
import com.pelrora.account.LoginActivity;
import com.pelrora.information.FeedbackTest;
import com.pelrora.main_function.MainActivity;
import com.pelrora.main_function.home.HomeListTest;
import com.pelrora.utils.HttpConnectUtilV2;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import appserver.AppServer;

/** Sharing a camera with another account, a share accepted with a code, the shares managed (jobs H1-H3). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** The Home row that shows this camera name, once the list has it. */
	public static View row(MainActivity main, String name) throws Exception {
		RecyclerView list = main.findViewById(R.id.home_recyclerView);
		// The text is matched with its trailing newline, so searching "Hall" does not match a row
		// whose text is "HallShare\n".
		AppRun.waitFor(() -> texts(list).contains(name + "\n"));
		// Only attached child views are scanned, so a row scrolled out of view is not found here
		// even though the list text contained the name.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(name + "\n")) {
				return list.getChildAt(i);
			}
		}
		// Thrown with the camera name as message when no single child row holds the name followed
		// by a newline.
		throw new AssertionError(name);
	}

	/** A later start of the app (storage allowed, the terms agreed) signed in with this account. */
	static MainActivity signInAgain(String account, String pass) throws Exception {
		// Storage is granted on the application before launching, so the launcher goes on to the
		// account start screen without stopping at a permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE");
		AccountStartActivity entry = AppRun.next(AppRun.launch(), AccountStartActivity.class);
		AppRun.click(entry, R.id.btn_account_start_login);
		LoginActivity login = AppRun.next(entry, LoginActivity.class);
		AppRun.type(login, R.id.et_login_account, account);
		AppRun.type(login, R.id.et_login_password, pass);
		((CheckBox) login.findViewById(R.id.cb_login_remember)).setChecked(false);
		AppRun.click(login, R.id.btn_login);
		// The main screen is only taken after the login screen has started some activity.
		AppRun.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return AppRun.next(login, MainActivity.class);
	}

	/**
	 * Clears the recorded toasts first; otherwise a toast left by an earlier click would end the
	 * wait at once and its old text would be returned.
	 */
	static String toastAfterClick(Activity screen, int id) throws Exception {
		ShadowToast.reset();
		AppRun.click(screen, id);
		AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aCameraSharedByEmailShowsInTheOtherAccountAndWrongAddressesAreRefused() throws Exception {
		AppServer server = AppRun.server();
		String friend = "share1-friend@example.com";
		// The friend is registered and its mailed code opened as a link, so the address later
		// counts as a registered account to share with.
		HttpConnectUtilV2.register(friend, "", "", "secret2", "", "4.2.6", "1");
		assertTrue(server.openMailLink(friend, server.lastCode(friend), null));
		String owner = "share1-owner@example.com";
		AccountStartActivity entry = FeedbackTest.firstRun(owner, "secret1");
		// The camera is put on the owner's account before sign-in, so the Home list shows the
		// "Hall" row.
		HttpConnectUtilV2.addDevice(owner, "secret1", "SHCAM000000000000001", "", "Hall", "admin", 1, "12");
		MainActivity main = FeedbackTest.signIn(entry, owner, "secret1", false);

		View shareIcon = row(main, "Hall").findViewById(R.id.ivShare);
		// performClick also works on hidden views, so visibility and a laid-out size are checked
		// first.
		assertTrue(shareIcon.isShown() && shareIcon.getWidth() > 0 && shareIcon.getHeight() > 0);
		assertTrue(shareIcon.performClick());
		ShareActivity share = AppRun.next(main, ShareActivity.class);
		assertEquals("Share device", ((TextView) share.findViewById(R.id.title_name)).getText().toString());
		assertEquals(View.GONE, share.findViewById(R.id.btn_submit_sms_verify).getVisibility()); // the OK of the code mode
		// Refusals are tried in order: a malformed address, the owner's own address, an address
		// with no account. Only then is the friend's address sent.
		AppRun.type(share, R.id.et_share_email, "share1-friend.example.com");
		assertEquals("Invalid email address", toastAfterClick(share, R.id.iv_right));
		AppRun.type(share, R.id.et_share_email, owner);
		assertEquals("You cannot share a device with yourself.", toastAfterClick(share, R.id.iv_right));
		AppRun.type(share, R.id.et_share_email, "share1-nobody@example.com");
		assertEquals("The email address you are sharing with is not registered.", toastAfterClick(share, R.id.iv_right));
		AppRun.type(share, R.id.et_share_email, friend);
		assertEquals("Device shared successfully", toastAfterClick(share, R.id.iv_right));
		assertTrue(share.isFinishing());
		// These two checks read the latest sharecamera.api request, which is the successful share
		// to the friend.
		assertEquals(friend, last(server, "sharecamera.api").get("shareMail"));
		assertEquals("SHCAM000000000000001", last(server, "sharecamera.api").get("uid"));

		MainActivity friendMain = signInAgain(friend, "secret2");
		// On the receiving account the shared camera appears with "Share" appended to its name.
		row(friendMain, "HallShare");
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void aPhoneWithoutAccountGetsACodeAndTheCodeBindsTheCameraOnceItIsRegistered() throws Exception {
		AppServer server = AppRun.server();
		String owner = "share2-owner@example.com", phone = "13745460001";
		AccountStartActivity entry = FeedbackTest.firstRun(owner, "secret1");
		HttpConnectUtilV2.addDevice(owner, "secret1", "SHCAM000000000000002", "", "Porch", "admin", 1, "12");
		MainActivity ownerMain = FeedbackTest.signIn(entry, owner, "secret1", false);
		assertTrue(row(ownerMain, "Porch").findViewById(R.id.ivShare).performClick());
		ShareActivity share = AppRun.next(ownerMain, ShareActivity.class);
		assertEquals("Enter an email address or phone number", ((TextView) share.findViewById(R.id.et_share_email)).getHint().toString());
		// This number differs from the accepted one only in its first digit and is refused.
		AppRun.type(share, R.id.et_share_email, "23745460001");
		assertEquals("Please enter a valid phone number.", toastAfterClick(share, R.id.iv_right));
		AppRun.type(share, R.id.et_share_email, phone);
		assertEquals("Shared successfully. The other user can now see this device.", toastAfterClick(share, R.id.iv_right));
		assertEquals(phone, last(server, "sharecamera.api").get("sharePhone"));
		String code = server.lastCode(phone); // the SMS the phone gets: it has no account yet
		// The share code is captured before this call, because requesting a registration code
		// replaces what lastCode returns for the phone. The next lastCode then yields the
		// registration code, not the share code.
		HttpConnectUtilV2.getSMSValidCode(phone, 1, null);
		HttpConnectUtilV2.register("", phone, server.lastCode(phone), "secret3", "", "4.2.6", "1");
		MainActivity main = signInAgain(phone, "secret3");

		AppRun.click(main, R.id.manage_share);
		ShareManageActivity manage = AppRun.next(main, ShareManageActivity.class);
		// its button for a code is hidden in this version: its own handler is clicked
		AppRun.click(manage, R.id.iv_right);
		ShareActivity verify = AppRun.next(manage, ShareActivity.class);
		// In code mode the normal confirm button is hidden and the SMS submit button shown
		// instead.
		assertEquals(View.GONE, verify.findViewById(R.id.iv_right).getVisibility());
		assertTrue(verify.findViewById(R.id.btn_submit_sms_verify).isShown());
		// The code is typed with a "#" prefix. The request sent to the server carries the bare
		// code, as the assertion on "code" shows.
		AppRun.type(verify, R.id.et_share_email, "#" + code);
		assertEquals("Added successfully", toastAfterClick(verify, R.id.btn_submit_sms_verify));
		Map<String, String> sent = last(server, "bindByShareCode.api");
		assertEquals(phone, sent.get("phone"));
		assertEquals(code, sent.get("code"));
		// the list on the new main screen is the one signed in with: pulled down, it is fetched again
		MainActivity home = AppRun.next(verify, MainActivity.class);
		// The refresh is pulled before looking for "PorchShare" in the list.
		HomeListTest.pull(home.findViewById(R.id.home_swipe_refresh));
		row(home, "PorchShare");
	}

	@Test
	public void mySharesListTheAccountsAndCancelOneAndACameraSharedToMeIsDropped() throws Exception {
		AppServer server = AppRun.server();
		String owner = "share3-owner@example.com", a = "share3-a@example.com", b = "share3-b@example.com", other = "share3-other@example.com";
		// Three extra accounts are registered and confirmed: two to receive the owner's camera and
		// one to share its own camera to the owner.
		for (String account : new String[]{a, b, other}) {
			HttpConnectUtilV2.register(account, "", "", "secret4", "", "4.2.6", "1");
			assertTrue(server.openMailLink(account, server.lastCode(account), null));
		}
		AccountStartActivity entry = FeedbackTest.firstRun(owner, "secret1");
		HttpConnectUtilV2.addDevice(owner, "secret1", "SHCAM000000000000003", "", "Attic", "admin", 1, "12");
		// The owner's "Attic" goes to a and b, and the other account's "Garage" comes to the
		// owner, so both tabs have one group.
		HttpConnectUtilV2.shareCamera(owner, "SHCAM000000000000003", "", "secret1", a, "1");
		HttpConnectUtilV2.shareCamera(owner, "SHCAM000000000000003", "", "secret1", b, "1");
		HttpConnectUtilV2.addDevice(other, "secret4", "SHCAM000000000000004", "", "Garage", "admin", 1, "12");
		HttpConnectUtilV2.shareCamera(other, "SHCAM000000000000004", "", "secret4", owner, "1");
		MainActivity main = FeedbackTest.signIn(entry, owner, "secret1", false);
		// Waits until the shared "GarageShare" row is on Home before the share manager is opened.
		row(main, "GarageShare");

		AppRun.click(main, R.id.manage_share);
		ShareManageActivity manage = AppRun.next(main, ShareManageActivity.class);
		assertEquals("My shares", ((TextView) manage.findViewById(R.id.tab_myshare)).getText().toString());
		ExpandableListView mine = list(manage, ShareToFragment.class);
		assertTrue(texts(mine).startsWith("Attic\nSHCAM000000000000003\n"));
		// Clicking group 0 expands it and loads its accounts. This tab sends getcamerarel.api with
		// isShare "0", while the shared-to-me tab below sends "1".
		mine.performItemClick(mine.getChildAt(0), 0, 0);
		AppRun.waitFor(() -> texts(mine).contains(b));
		assertEquals("0", last(server, "getcamerarel.api").get("isShare"));
		assertTrue(texts(mine).endsWith("\n" + a + "\nDelete\n" + b + "\nDelete\n"));
		// Child index 2 is b: the group row is child 0, a is child 1 and b is child 2.
		assertTrue(mine.getChildAt(2).findViewById(R.id.tv_delete).performClick());
		assertEquals("Stop sharing this device?", FeedbackTest.dialogText(ShadowDialog.getLatestDialog()));
		// Reset after the confirmation dialog opens and before OK, so the wait below only ends on
		// the deletion toast.
		ShadowToast.reset();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick());
		AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(b, last(server, "removeshare.api").get("shareMail"));
		assertTrue(texts(mine).endsWith("\n" + a + "\nDelete\n"));
		// b signs in directly and gets an empty camera array, so the removal reached the server.
		assertTrue(HttpConnectUtilV2.login(b, "secret4").contains("\"arr\":[]"));

		AppRun.click(manage, R.id.tab_sharetome);
		ExpandableListView toMe = list(manage, ShareFromFragment.class);
		assertTrue(texts(toMe).startsWith("Garage\nSHCAM000000000000004\n"));
		toMe.performItemClick(toMe.getChildAt(0), 0, 0);
		AppRun.waitFor(() -> texts(toMe).contains(other));
		assertEquals("1", last(server, "getcamerarel.api").get("isShare"));
		// Child 1 is the sharing account's row under the "Garage" group. Deleting it drops the
		// share made to the owner.
		assertTrue(toMe.getChildAt(1).findViewById(R.id.tv_delete).performClick());
		ShadowToast.reset();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick());
		AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("", texts(toMe));
		// When dropping a camera shared to me, removeshare.api carries the owner's own address as
		// shareMail.
		assertEquals(owner, last(server, "removeshare.api").get("shareMail"));
		assertFalse(HttpConnectUtilV2.login(owner, "secret1").contains("Garage"));
		// The Home list on the main screen also loses the dropped camera.
		assertFalse(texts(main.findViewById(R.id.home_recyclerView)).contains("Garage"));
	}

	/** The expandable list of a tab of the share management screen. */
	static ExpandableListView list(ShareManageActivity manage, Class<?> tab) {
		// Returns the list of the first attached fragment of the tab's class, and fails if that
		// tab has not been added yet.
		for (Fragment f : manage.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				return f.getView().findViewById(R.id.share_myexpllv);
			}
		}
		throw new AssertionError(tab);
	}

	/**
	 * Fails with an index exception when the server recorded no request for the API, since get(-1)
	 * is attempted on an empty list.
	 */
	static Map<String, String> last(AppServer server, String api) {
		List<Map<String, String>> sent = server.requests(api);
		return sent.get(sent.size() - 1);
	}
}
