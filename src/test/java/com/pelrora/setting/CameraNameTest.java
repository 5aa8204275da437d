/*
 * Checks that renaming a camera from its settings sends the new name first to the app server and
 * then to the camera, refuses an empty name, and shows the new name on the home list. Settings are
 * opened from the home screen, so the same home screen can be checked for the name after going
 * back.
 */
package com.pelrora.setting;

import static com.pelrora.setting.SettingsOpenTest.FIRMWARE;
import static com.pelrora.setting.SettingsOpenTest.PASS;
import static com.pelrora.setting.SettingsOpenTest.camera;
import static com.pelrora.setting.SettingsOpenTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelrora.account.SignInTest;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.MainActivity;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import appserver.AppServer;

/** Renaming a camera from its settings. */
@RunWith(RobolectricTestRunner.class)
public class CameraNameTest {

	@Test
	public void aNewNameGoesToTheServerThenTheCameraAndShowsOnHome() throws Exception {
		AppServer server = AppRun.server();
		String email = "s22-name@example.com";
		String uid = "S22NAME0000000000001";
		MainActivity main = SettingsOpenTest.home(email, uid, "09", FIRMWARE);
		SettingActivity settings = SettingsOpenTest.openSettings(main, uid, SettingsOpenTest.parameters());
		CameraSetNameActivity naming = SettingsOpenTest.open(settings, R.id.camera_name_set, CameraSetNameActivity.class);
		EditText name = naming.findViewById(R.id.et_cameraName);
		// The name field starts with the name the camera was registered under.
		assertEquals("Garden", name.getText().toString());

		// an empty name is refused before anything is sent
		int renames = server.requests("updatename.api").size();
		AppRun.click(naming, R.id.iv_deletetxt);
		AppRun.click(naming, R.id.btn_save);
		assertEquals("The name cannot be empty.", ShadowToast.getTextOfLatestToast());
		assertEquals(renames, server.requests("updatename.api").size());

		name.setText("Front porch");
		AppRun.click(naming, R.id.btn_save);
		MyCamera camera = camera(uid);
		// The camera command follows the server request, so the test waits for 2307 before reading
		// either.
		AppRun.waitFor(() -> sent(camera, 2307) != null);
		List<Map<String, String>> asked = server.requests("updatename.api");
		// Only the latest rename request is checked, because earlier ones may be in the server's
		// log.
		Map<String, String> rename = asked.get(asked.size() - 1);
		assertEquals(email, rename.get("email"));
		assertEquals(PASS, rename.get("pass"));
		assertEquals(uid, rename.get("uid"));
		assertEquals("Front porch", rename.get("deviceName"));
		// The name sits in the 2307 payload as a text field that the field helper reads at 192 and
		// 64.
		assertEquals("Front porch", SettingsOpenTest.field(sent(camera, 2307).data, 192, 64));
		camera.deliverIOCtrlData(0, 2308, new byte[4]);
		AppRun.idle(100);
		assertEquals("Setting saved", ShadowToast.getTextOfLatestToast());
		assertTrue(camera.isDeviceNameSetSuccess());

		// Saving has closed the naming screen, so the test goes back without clicking the back
		// arrow.
		SettingsOpenTest.back(naming, settings);
		assertEquals("Front porch", SettingsOpenTest.prompt(settings, R.id.camera_name_set));
		AppRun.click(settings, R.id.iv_left);
		SettingsOpenTest.back(settings, main);
		assertTrue(SignInTest.texts(main.findViewById(R.id.home_recyclerView)).contains("Front porch"));
	}
}
