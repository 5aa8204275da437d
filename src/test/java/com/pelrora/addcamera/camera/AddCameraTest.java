/*
 * Robolectric tests that add a camera, starting from Home's "+" button and running against the
 * local app server from AppRun. The static helpers chain together. openScanner needs a signed-in
 * MainActivity, typeCode builds on it to reach the setup screen of a code's type, and selectWifi,
 * countDown and enter drive the network screens after that. quit and home close a screen and bring
 * Home back, so one test can add several cameras in a row. Each test's own requests stay apart
 * because each uses its own account. Outcomes are read from the server's request log, the toasts,
 * the QR codes shown, a loopback socket and the list of commands sent to cameras.
 */
package com.pelrora.addcamera.camera;

import static com.pelrora.information.FeedbackTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelrora.account.AccountStartActivity;
import com.pelrora.information.FeedbackTest;
import com.pelrora.main_function.MainActivity;
import com.pelrora.main_function.home.HomeFragment;
import com.pelrora.setting.CameraSetApnActivity;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.view.ApnItemView;
import com.pelrora.zscan.CameraBindZXScanActivity;
import com.pelrora.zscan.ZXingScannerView;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import appserver.AppServer;

/** Adding a camera: its code, its network by QR code, hotspot or APN, binding and naming it (jobs D3-D7). */
@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {

	/** Home's "+": the camera permission asked once and allowed, then the scanner, on a phone with a back camera. */
	static CameraBindZXScanActivity openScanner(MainActivity main) throws InterruptedException {
		// Registers one back-facing camera at id 0, so that opening the scanner finds a camera on
		// this simulated phone.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		// Read before the tap, because the grant below changes the answer. Once a test has granted
		// the permission, its later scans see no request.
		boolean asks = main.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("homeFragmentTag");
		Thread.sleep(700); // Home drops a second tap within 700 ms
		// performClick returns true only when a click listener is set, so this also checks that
		// Home's "+" is wired up.
		assertTrue(home.getView().findViewById(R.id.iv_right).performClick());
		// The permission screen is queued and must be answered only when the app actually asked
		// for it.
		if (asks) {
			ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
			assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
			allow(main, asked);
		}
		// AppRun.next takes the next started screen, which is why the permission screen has to be
		// taken off the queue first, inside allow.
		CameraBindZXScanActivity scan = AppRun.next(main, CameraBindZXScanActivity.class);
		// Gives the scanner's main-thread work a moment to run before callers type into it or feed
		// it a frame.
		AppRun.idle(100);
		return scan;
	}

	/** The user allows what the screen asked for. */
	static void allow(Activity screen, ShadowActivity.PermissionsRequest asked) {
		// getNextStartedActivity also removes the permission screen from the queue, so the next
		// screen read from this activity is the one the app opens afterwards.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
		// A new int array is all zeros, and zero is PERMISSION_GRANTED, so every requested
		// permission is reported as granted.
		int[] granted = new int[asked.requestedPermissions.length];
		// The app's own result handler is called directly, as the system would do after the user
		// taps Allow.
		screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
	}

	/** Types a camera's code in the scanner and confirms it: the setup screen of its type. */
	static AddCameraWaitConfigActivity typeCode(MainActivity main, String code) throws InterruptedException {
		CameraBindZXScanActivity scan = openScanner(main);
		// The typed code is a 20-character UID followed by the type. For example,
		// "WIFICAMERA0000000001081" is the UID "WIFICAMERA0000000001" of type "081".
		AppRun.type(scan, R.id.capture_scan_result, code);
		AppRun.click(scan, R.id.iv_right);
		// The next screen is started after work off the main thread (such as the bind-status query
		// seen in the first test), so the queue is polled until it arrives.
		AppRun.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
		return AppRun.next(scan, AddCameraWaitConfigActivity.class);
	}

	/** The phone is on the given Wi-Fi network (its location on), its DHCP server at this machine's loopback. */
	static void onWifi(String ssid) {
		Context app = RuntimeEnvironment.getApplication();
		// The SSID set here is the one the Wi-Fi screen fills in for the user and the one the
		// hotspot screens watch for.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.serverAddress = 0x0100007f; // 127.0.0.1, low byte first
		shadowOf(wifi).setDhcpInfo(dhcp);
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The Wi-Fi network is marked connected. Without this, the app would not treat the phone
		// as online over Wi-Fi.
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// GPS is switched on as the location this helper promises.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** The screen's back button asks to quit the setup; confirmed, Home comes back. */
	static void quit(Activity screen) throws InterruptedException {
		// iv_left is the title bar's back button. It asks for confirmation instead of closing
		// straight away.
		AppRun.click(screen, R.id.iv_left);
		Dialog asked = ShadowDialog.getLatestDialog();
		// This dialog text is the same on every setup screen that quit is used on.
		assertEquals("Exit the device setup?", FeedbackTest.dialogText(asked));
		assertTrue(asked.findViewById(R.id.ok).performClick());
		home(screen);
	}

	/** The screen closes (paused and destroyed as the system would) and brings Home's screen, already open, back to the front. */
	static Intent home(Activity screen) throws InterruptedException {
		// Getting this intent also takes it off the queue, and the test checks that it targets
		// MainActivity.
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		AppRun.waitFor(screen::isFinishing); // some screens finish just after, from their own thread
		// Robolectric does not move a finishing screen through its lifecycle by itself, so pause
		// and destroy are called here so that the screen's teardown code runs.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
		// The intent is returned so that a caller can hand it to the existing MainActivity, as the
		// naming test does.
		return home;
	}


	/** A view the user sees: shown, with a size. */
	static void shown(View view) {
		// A short idle lets pending layout passes run, so that width and height reflect the real
		// layout.
		AppRun.idle(10);
		assertTrue(view.isShown());
		assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
	}

	/** What the QR code on the screen says, read as a camera would, with a white margin round it. */
	static String readQr(ImageView shownCode) throws Exception {
		// The screen is expected to show the code as a BitmapDrawable; any other drawable would
		// fail the cast.
		Bitmap code = ((BitmapDrawable) shownCode.getDrawable()).getBitmap();
		// The bitmap gets a 40-pixel margin on every side. For example, a 200x200 code becomes a
		// 280x280 buffer.
		int w = code.getWidth() + 80, h = code.getHeight() + 80;
		int[] pixels = new int[w * h];
		// Every pixel starts opaque white, so the margin reads as the quiet zone that a QR reader
		// needs around the code.
		Arrays.fill(pixels, 0xffffffff);
		// The start offset 40*w+40 is row 40, column 40, which copies the code into the middle of
		// the buffer with a stride of the full buffer width.
		code.getPixels(pixels, 40 * w + 40, w, 0, 0, code.getWidth(), code.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
	}

	/** The scanner's camera sees a QR code: one preview frame with the code in the middle of the scan frame. */
	static void showQrCode(CameraBindZXScanActivity scan, String content) throws Exception {
		ZXingScannerView scanner = scan.findViewById(R.id.zx_scan);
		SurfaceView preview = (SurfaceView) scanner.getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
		// Every registered callback is told the preview surface exists, as the system would do
		// when the view appears on screen.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The scanner's private camera field is read by reflection, so the fake frame can be
		// delivered to that same camera object.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is drawn at 160x160 modules-to-pixels, which is small enough to fit inside any
		// preview size that is at least that big.
		BitMatrix qr = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 160, 160);
		// A YUV 4:2:0 preview frame holds width*height luma bytes plus half as many again for
		// colour. For example, a 640x480 preview takes 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 255 makes the luma plane white. Only the first width*height bytes are changed below; the
		// colour bytes are left as filled.
		Arrays.fill(frame, (byte) 255);
		// This centres the code in the frame. For a 640x480 preview, left is (640-160)/2 = 240 and
		// top is (480-160)/2 = 160.
		int left = (size.width - 160) / 2, top = (size.height - 160) / 2;
		for (int y = 0; y < 160; y++) {
			for (int x = 0; x < 160; x++) {
				if (qr.get(x, y)) {
					// Dark modules are written as black luma bytes, row by row, using the preview
					// width as the stride.
					frame[(top + y) * size.width + left + x] = 0;
				}
			}
		}
		// This hands the frame to the scanner's preview callback, as one frame from the camera
		// would arrive.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** A code the scanner refuses: told in a toast, no screen opened. */
	static void refused(CameraBindZXScanActivity scan, String code, String told) throws InterruptedException {
		// The toast history is cleared, so the wait below can only end on a toast caused by this
		// code and not by an earlier one.
		ShadowToast.reset();
		AppRun.type(scan, R.id.capture_scan_result, code);
		AppRun.click(scan, R.id.iv_right);
		AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(told, ShadowToast.getTextOfLatestToast());
		// The refusal must not also open a setup screen.
		assertTrue(shadowOf(scan).peekNextStartedActivity() == null);
	}

	/**
	 * Checks which codes are refused, what the scanner's hint says, how a QR code is read, and the
	 * type-specific setup screen for two codes.
	 */
	@Test
	public void aCodeTypedOrReadFromAQrCodeOpensTheSetupOfItsTypeAndRefusalsAreTold() throws Exception {
		AppServer server = AppRun.server();
		String email = "addcode1@example.com";
		AccountStartActivity entry = FeedbackTest.firstRun(email, "secret1");
		// This camera becomes this account's own device, so typing its UID with type "081" is
		// refused as already added.
		HttpConnectUtilV2.addDevice(email, "secret1", "OWNEDCAM000000000001", "", "Porch", "admin", 1, "081");
		HttpConnectUtilV2.register("addcode2@example.com", "", "", "secret2", "", "4.2.6", "1");
		assertTrue(server.openMailLink("addcode2@example.com", server.lastCode("addcode2@example.com"), null));
		// This camera is bound to a second account, which makes it the "bound to an account" case
		// below.
		HttpConnectUtilV2.addDevice("addcode2@example.com", "secret2", "KNBOUND0000000000001", "", "Gate", "admin", 1, "691");
		MainActivity main = FeedbackTest.signIn(entry, email, "secret1", false);

		CameraBindZXScanActivity scan = openScanner(main);
		assertEquals("Enter the device UID", ((TextView) scan.findViewById(R.id.capture_scan_result)).getHint().toString());
		refused(scan, "OWNEDCAM000000000001081", "This device has already been added.");
		// "999" is the type here, and the app refuses it as unsupported.
		refused(scan, "NOSUCHTYPE0000000001999", "This device is not supported.");
		refused(scan, "KNBOUND0000000000001691", "This device has already been bound to an account.");
		// Only this refusal queries the server, and the query carries the bare 20-character UID
		// without its type.
		List<Map<String, String>> asked = server.requests("getbindstatus.api");
		assertEquals("KNBOUND0000000000001", asked.get(asked.size() - 1).get("uid"));

		// the code of a camera shown to the phone's camera: what follows ";" is dropped
		showQrCode(scan, "QRCAMERA00000000000108;P2P");
		// The field still holds the last code typed, which starts with "KNBOUND", so a change
		// there shows that the scanner has decoded the frame.
		AppRun.waitFor(() -> !text(scan, R.id.capture_scan_result).startsWith("KNBOUND"));
		assertEquals("QRCAMERA00000000000108", text(scan, R.id.capture_scan_result));
		AppRun.click(scan, R.id.iv_right);
		AddCameraWaitConfigActivity wait = AppRun.next(scan, AddCameraWaitConfigActivity.class);
		// The 22-character code splits into the UID "QRCAMERA000000000001" (first 20) and the type
		// "08" (the rest), so the type can be two or three characters long.
		assertEquals("08", wait.getIntent().getStringExtra("add_way"));
		assertEquals("QRCAMERA000000000001", wait.getIntent().getStringExtra("dev_uid"));
		assertEquals("Set up device", text(wait, R.id.title_name));
		// For this type, the setup screen offers bt_no_voice2, the button the binding test also
		// uses to skip the network step.
		shown(wait.findViewById(R.id.bt_no_voice2));
		quit(wait);

		// a camera of a type the server is asked about, and free
		wait = typeCode(main, "KNFREE00000000000001692");
		// This code is 23 characters long, so it splits into the UID "KNFREE00000000000001" and
		// the type "692", and that type's screen shows "Start adding".
		assertEquals("692", wait.getIntent().getStringExtra("add_way"));
		assertEquals("Start adding", text(wait, R.id.bt_voice));
	}

	/** WaitConfig's "heard the voice": the Wi-Fi screen, its location and Wi-Fi permissions allowed. */
	static AddCameraSelectWifiActivity selectWifi(AddCameraWaitConfigActivity wait) {
		// bt_voice is the button shown to the user as "heard the voice". It leads to the Wi-Fi
		// screen.
		AppRun.click(wait, R.id.bt_voice);
		AddCameraSelectWifiActivity wifi = AppRun.next(wait, AddCameraSelectWifiActivity.class);
		ShadowActivity.PermissionsRequest asked = shadowOf(wifi).getLastRequestedPermission();
		// The Wi-Fi screen asks for both location permissions and Wi-Fi state together, in this
		// order, as soon as it opens.
		assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_WIFI_STATE), Arrays.asList(asked.requestedPermissions));
		allow(wifi, asked);
		return wifi;
	}

	/** Ticks of the scan screen's one-second countdown, as its timer posts them. */
	static void countDown(AddCameraQRWaitScanActivity scan, int seconds) {
		// The screen's private handler is taken by reflection, so ticks can be posted without
		// waiting on the real timer.
		Handler ticks = ReflectionHelpers.getField(scan, "handler");
		for (int i = 0; i < seconds; i++) {
			// Each message counts as one second of the countdown.
			ticks.sendEmptyMessage(AddCameraQRWaitScanActivity.REFRESH_LIGHT_ON_BUTTON);
		}
		// Lets the queued messages run before the caller reads the screen.
		AppRun.idle(10);
	}

	/**
	 * Wi-Fi setup by QR code: the password's length rule, remembering the password, the JSON in
	 * the code, the help page, and the countdown running out.
	 */
	@Test
	public void theWifiGoesToTheCameraInAQrCode() throws Exception {
		MainActivity main = FeedbackTest.signIn("addwifi1@example.com", "secret1");
		onWifi("HomeNet");
		AddCameraSelectWifiActivity wifi = selectWifi(typeCode(main, "WIFICAMERA0000000001081"));
		assertEquals("HomeNet", text(wifi, R.id.editWiFi));
		AppRun.type(wifi, R.id.editPassword, "garden1");
		AppRun.click(wifi, R.id.bt_next);
		// "garden1" is only 7 characters, one short of the 8-character minimum.
		assertEquals("The Wi-Fi password must be 8 to 63 characters long.", ShadowToast.getTextOfLatestToast());
		AppRun.type(wifi, R.id.editPassword, "garden12");
		// Tapping lin_rember is what makes the second round below find the password already filled
		// in.
		AppRun.click(wifi, R.id.lin_rember);
		AppRun.click(wifi, R.id.bt_next);
		AddCameraQRAnimationActivity animation = AppRun.next(wifi, AddCameraQRAnimationActivity.class);
		shown(animation.findViewById(R.id.bt_next));
		AppRun.click(animation, R.id.bt_next);
		AddCameraQRWaitScanActivity scan = AppRun.next(animation, AddCameraQRWaitScanActivity.class);
		shown(scan.findViewById(R.id.iv_QR));
		// large enough for the camera to read from the phone: half the screen's width at least
		assertTrue(scan.findViewById(R.id.iv_QR).getWidth() * 2 >= scan.getWindow().getDecorView().getWidth());
		// The code shown holds JSON that carries the SSID, the password and an enctype. The test
		// checks that enctype is 10.
		JSONObject read = new JSONObject(readQr(scan.findViewById(R.id.iv_QR)));
		assertEquals("HomeNet", read.getString("ssid"));
		assertEquals("garden12", read.getString("password"));
		assertEquals(10, read.getInt("enctype"));
		// "didn't hear": the help page, closed back to the code
		AppRun.click(scan, R.id.tv_voice);
		AddCameraQRNoteActivity note = AppRun.next(scan, AddCameraQRNoteActivity.class);
		assertEquals("QR code scan failed", text(note, R.id.title_name));
		assertEquals("Hold the QR code on your phone about 15 cm in front of the camera lens until you hear a beep.",
				text(note, R.id.tv_content));
		AppRun.click(note, R.id.tv_right);
		// tv_right closes the help page, which returns to the same scan screen.
		assertTrue(note.isFinishing());
		AppRun.click(scan, R.id.bt_light_flicker);
		AddCameraBindingActivity binding = AppRun.next(scan, AddCameraBindingActivity.class);
		// Binding gets the bare UID and the SSID that the camera was given.
		assertEquals("WIFICAMERA0000000001", binding.getIntent().getStringExtra("dev_uid"));
		assertEquals("HomeNet", binding.getIntent().getStringExtra("wifi_ssid"));
		quit(binding);

		// again: the password is remembered; the camera never reads the code, the countdown ends
		wifi = selectWifi(typeCode(main, "WIFICAMERA0000000001081"));
		assertEquals("garden12", text(wifi, R.id.editPassword));
		AppRun.click(wifi, R.id.bt_next);
		animation = AppRun.next(wifi, AddCameraQRAnimationActivity.class);
		AppRun.click(animation, R.id.bt_next);
		AddCameraQRWaitScanActivity late = AppRun.next(animation, AddCameraQRWaitScanActivity.class);
		// COUNT_MAX + 1 ticks goes one past the limit, so the timed-out state is reached however
		// the screen compares the count with COUNT_MAX.
		countDown(late, AddCameraQRWaitScanActivity.COUNT_MAX + 1);
		// After the timeout, the same button's label changes and it leads to the hotspot setup
		// instead of binding.
		assertEquals("Other setup methods", text(late, R.id.bt_light_flicker));
		assertEquals("The scan timed out. Try again or choose another setup method.", text(late, R.id.qr_tip));
		AppRun.click(late, R.id.bt_light_flicker);
		AddCameraAPConnectActivity hotspot = AppRun.next(late, AddCameraAPConnectActivity.class);
		assertTrue(hotspot.getIntent().getBooleanExtra("isApMode", false));
		quit(hotspot);
	}

	/**
	 * Hotspot setup: watching for the camera's hotspot, sending Wi-Fi details to it over TCP,
	 * opening the hotspot straight from the setup screen, and the hint for a camera known only by
	 * its IMEI.
	 */
	@Test
	public void throughTheCamerasHotspot() throws Exception {
		MainActivity main = FeedbackTest.signIn("addap1@example.com", "secret1");
		onWifi("HomeNet");
		AddCameraSelectWifiActivity wifi = selectWifi(typeCode(main, "APCAMERA000000000001064"));
		AppRun.type(wifi, R.id.editPassword, "garden12");
		AppRun.click(wifi, R.id.bt_next);
		AddCameraAPConnectActivity hotspot = AppRun.next(wifi, AddCameraAPConnectActivity.class);
		// The hotspot name shown is a prefix plus the UID's first six characters, "APCAME".
		assertEquals("Connect to JH06NP_APCAME", text(hotspot, R.id.bt_connectAP));
		shown(hotspot.findViewById(R.id.bt_connectAP));
		// the phone joins the camera's hotspot, its DHCP server the camera (this machine here)
		onWifi("JH112_APCAME");
		AppRun.waitFor(() -> shadowOf(hotspot).peekNextStartedActivity() != null);
		AddCameraAWResetNetActivity reset = AppRun.next(hotspot, AddCameraAWResetNetActivity.class);
		// The first attempt must fail, because nothing is listening yet at the camera's address.
		AppRun.click(reset, R.id.bt_reset); // nothing listens on the camera's port yet
		AppRun.idle(1000);
		AppRun.waitFor(() -> text(reset, R.id.tv_bind_note).startsWith("Network setup failed"));
		shown(reset.findViewById(R.id.bt_reset));
		// onWifi put the DHCP server, which the app treats as the camera, at loopback. So the
		// app's next attempt connects to this socket on port 1112.
		try (ServerSocket camera = new ServerSocket(1112, 1, InetAddress.getLoopbackAddress())) {
			AppRun.click(reset, R.id.bt_reset);
			AppRun.idle(1000);
			// Timeouts on both the accept and the read make the test fail instead of hanging if
			// the app never connects or sends too little.
			camera.setSoTimeout(10000);
			byte[] packet;
			try (Socket link = camera.accept()) {
				link.setSoTimeout(10000);
				// Exactly 76 bytes are expected. The available() check that follows ensures
				// nothing more was pending right after them.
				packet = link.getInputStream().readNBytes(76);
				assertEquals(0, link.getInputStream().available());
			}
			// The SSID and the password each fill a 32-byte field, at offsets 0 and 32, and trim
			// removes the padding after the text.
			assertEquals("HomeNet", new String(packet, 0, 32).trim());
			assertEquals("garden12", new String(packet, 32, 32).trim());
			// This checks the byte at offset 65. Offset 64 is not checked here.
			assertEquals(3, packet[65]);
			// The next screen is Home, which shows that a successful send ends the setup.
			AppRun.waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
			home(reset);
		}

		// the camera's hotspot straight from its setup screen ("AP" in the title): binding through it
		onWifi("HomeNet");
		AddCameraWaitConfigActivity wait = typeCode(main, "APCAMERA000000000001064");
		// For this type, iv_right on the setup screen leads to the entry screen used for hotspot
		// setup.
		AppRun.click(wait, R.id.iv_right);
		AddCameraApnSetEntry entry = AppRun.next(wait, AddCameraApnSetEntry.class);
		AppRun.click(entry, R.id.bt_next);
		AddCameraAPConnectActivity direct = AppRun.next(entry, AddCameraAPConnectActivity.class);
		onWifi("JH06NP_APCAME");
		AppRun.waitFor(() -> shadowOf(direct).peekNextStartedActivity() != null);
		AddCameraBindingActivity binding = AppRun.next(direct, AddCameraBindingActivity.class);
		assertTrue(binding.getIntent().getBooleanExtra("isApMode", false));
		// The IP comes from the DHCP server address set by onWifi, 127.0.0.1.
		assertEquals("127.0.0.1", binding.getIntent().getStringExtra("hotspots_ip"));
		quit(binding);

		// a camera known by its IMEI only, "connected" tapped while still on the home network
		onWifi("HomeNet");
		// An 18-digit code splits into a 15-digit IMEI and the type "064".
		wifi = selectWifi(typeCode(main, "864209031234567064"));
		AppRun.type(wifi, R.id.editPassword, "garden12");
		AppRun.click(wifi, R.id.bt_next);
		AddCameraAPConnectActivity byImei = AppRun.next(wifi, AddCameraAPConnectActivity.class);
		AppRun.click(byImei, R.id.bt_succeed);
		// The hotspot name in the hint uses the IMEI's last six digits, "234567", instead of the
		// first six characters used for other codes.
		assertEquals("Please connect your phone to the camera hotspot: JH06NP_234567", ShadowToast.getTextOfLatestToast());
		// While the phone is still on the home network, "connected" does not move on.
		assertTrue(shadowOf(byImei).peekNextStartedActivity() == null);
	}

	/** A row of the APN screen typed in its input dialog. */
	static void enter(CameraSetApnActivity apn, int row, String value) {
		// Each APN row opens its own input dialog, and the value is kept only when btnok is
		// tapped.
		AppRun.click(apn, row);
		Dialog input = ShadowDialog.getLatestDialog();
		((TextView) input.findViewById(R.id.et_input)).setText(value);
		assertTrue(input.findViewById(R.id.btnok).performClick());
	}

	/**
	 * A 4G camera: filling in the APN, choosing its type, the JSON in the QR code, and binding
	 * marked as coming from APN setup.
	 */
	@Test
	public void aFourGCamerasApnGoesToItInAQrCode() throws Exception {
		MainActivity main = FeedbackTest.signIn("addapn1@example.com", "secret1");
		AddCameraWaitConfigActivity wait = typeCode(main, "APNCAMERA00000000001121");
		shown(wait.findViewById(R.id.iv_right));
		AppRun.click(wait, R.id.iv_right);
		AddCameraApnSetEntry entry = AppRun.next(wait, AddCameraApnSetEntry.class);
		assertEquals("Configure APN", text(entry, R.id.title_name));
		assertEquals("Power on the camera and wait about one minute until it connects to the mobile network, then tap Next.", text(entry, R.id.tip));
		AppRun.click(entry, R.id.bt_next);
		CameraSetApnActivity apn = AppRun.next(entry, CameraSetApnActivity.class);
		shown(apn.findViewById(R.id.tv_right));
		enter(apn, R.id.apn_name, "Carrier");
		enter(apn, R.id.apn_apn, "internet.example");
		enter(apn, R.id.apn_mcc, "001");
		enter(apn, R.id.apn_mnc, "01");
		AppRun.click(apn, R.id.apn_type);
		Dialog types = ShadowDialog.getLatestDialog();
		ListView choices = types.findViewById(R.id.dialog_apn_choice_lv);
		// The second choice in the dialog is the one that sets the type to "mms", as the next
		// assertions show.
		shadowOf(choices).performItemClick(1);
		assertTrue(types.findViewById(R.id.btnok).performClick());
		assertEquals("mms", ((ApnItemView) apn.findViewById(R.id.apn_type)).getValues());
		AppRun.click(apn, R.id.tv_right);
		AddCameraQRAnimationActivity animation = AppRun.next(apn, AddCameraQRAnimationActivity.class);
		AppRun.click(animation, R.id.bt_next);
		AddCameraQRWaitScanActivity scan = AppRun.next(animation, AddCameraQRWaitScanActivity.class);
		JSONObject read = new JSONObject(readQr(scan.findViewById(R.id.iv_QR)));
		assertEquals("Carrier", read.getString("name"));
		assertEquals("internet.example", read.getString("apn"));
		assertEquals("mms", read.getString("type"));
		// numeric joins the MCC and MNC typed above, "001" + "01".
		assertEquals("00101", read.getString("numeric"));
		// The proxy was never entered, so it goes into the code as an empty string.
		assertEquals("", read.getString("proxy"));
		AppRun.click(scan, R.id.bt_light_flicker);
		AddCameraBindingActivity binding = AppRun.next(scan, AddCameraBindingActivity.class);
		assertTrue(binding.getIntent().getBooleanExtra("isFromApnSet", false));
		quit(binding);
	}

	/** The last command of the given type the app sent to a camera. */
	static com.tutk.IOTC.Camera.SentIOCtrl sent(int type) {
		com.tutk.IOTC.Camera.SentIOCtrl last = null;
		// Every command sent so far is scanned, and later matches replace earlier ones, so the
		// newest command of this type is the one returned.
		for (com.tutk.IOTC.Camera.SentIOCtrl one : com.tutk.IOTC.Camera.getAllSentIOCtrls()) {
			if (one.type == type) {
				last = one;
			}
		}
		// The failure message names the missing type, for example "no command 2307".
		assertNotNull("no command " + type, last);
		return last;
	}

	/** The names in Home's list, as shown in its rows. */
	static List<String> homeNames(MainActivity main) {
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("homeFragmentTag");
		RecyclerView list = home.getView().findViewById(R.id.home_recyclerView);
		// A short idle lets the list lay out its rows. A row that has not been laid out has no
		// view holder, and the loop below would then fail on null.
		AppRun.idle(100);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
			names.add(((TextView) row.itemView.findViewById(R.id.tvCameraName)).getText().toString());
		}
		return names;
	}

	/** The name the app sent in a set-user-info command (2307): its fourth 64-byte field. */
	static String sentName(byte[] userInfo) {
		// Bytes 192 to 255 of the payload, with the padding after the name trimmed off.
		return new String(userInfo, 192, 64).trim();
	}

	/**
	 * Binding by camera commands and the server, the default name, renaming by room, Home's list,
	 * and a bind that the server refuses.
	 */
	@Test
	public void theCameraIsBoundNamedAndShownOnHomeAndARefusedBindAsksForAReset() throws Exception {
		AppServer server = AppRun.server();
		String email = "addbind1@example.com";
		AccountStartActivity entry = FeedbackTest.firstRun(email, "secret1");
		HttpConnectUtilV2.register("addbind2@example.com", "", "", "secret2", "", "4.2.6", "1");
		assertTrue(server.openMailLink("addbind2@example.com", server.lastCode("addbind2@example.com"), null));
		HttpConnectUtilV2.addDevice("addbind2@example.com", "secret2", "TAKENCAMERA000000001", "", "Shed", "admin", 1, "081");
		MainActivity main = FeedbackTest.signIn(entry, email, "secret1", false);

		AddCameraWaitConfigActivity wait = typeCode(main, "BINDCAMERA0000000001081");
		// bt_no_voice2 skips the network step and goes straight to binding.
		AppRun.click(wait, R.id.bt_no_voice2);
		AddCameraBindingActivity binding = AppRun.next(wait, AddCameraBindingActivity.class);
		assertEquals("Connecting to the server. Please wait.", text(binding, R.id.tv_bind_note));
		// The set-user-info command carries the account's e-mail in its first 64-byte field.
		assertEquals(email, new String(sent(2307).data, 0, 64).trim());
		// The reply to the command is delivered on channel 0 as type 2308 with a 4-byte zero
		// payload.
		sent(2307).camera.deliverIOCtrlData(0, 2308, new byte[4]); // the camera took the account
		AppRun.waitFor(() -> shadowOf(binding).peekNextStartedActivity() != null);
		List<Map<String, String>> adds = server.requests("adddevice.api");
		// The newest add request is the one this binding made. Its UID and type come from
		// splitting the typed code.
		Map<String, String> added = adds.get(adds.size() - 1);
		assertEquals("BINDCAMERA0000000001", added.get("uid"));
		assertEquals("081", added.get("deviceType"));
		AddCameraBindSuccessActivity success = AppRun.next(binding, AddCameraBindSuccessActivity.class);
		// Before any rename, the camera shows on Home under the UID's first six characters.
		assertEquals(Arrays.asList("BINDCA"), homeNames(main));
		assertEquals("Added successfully", text(success, R.id.title_name));
		shown(success.findViewById(R.id.tv_right));
		AppRun.click(success, R.id.tv_right);
		AddCameraSelectLocationActivity location = AppRun.next(success, AddCameraSelectLocationActivity.class);
		// Volume keys fall through (return false) to the default handling instead of being
		// consumed by this screen.
		assertFalse(location.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		ListView rooms = location.findViewById(R.id.listView);
		// The room at index 1 is "Kitchen", which becomes the camera's new name.
		assertEquals("Kitchen", rooms.getAdapter().getItem(1));
		shadowOf(rooms).performItemClick(1);
		// Choosing a room sends a new set-user-info command to the camera with the room as its
		// name, before the server is told.
		assertEquals("Kitchen", sentName(sent(2307).data));
		// Only after the camera's reply does the app send the rename to the server and move on.
		sent(2307).camera.deliverIOCtrlData(0, 2308, new byte[4]);
		AppRun.waitFor(() -> shadowOf(location).peekNextStartedActivity() != null);
		List<Map<String, String>> renamed = server.requests("updatename.api");
		assertEquals("Kitchen", renamed.get(renamed.size() - 1).get("deviceName"));
		// The intent that Home was started with is delivered to the existing MainActivity, as the
		// system does when it brings that screen back to the front, so that Home refreshes its
		// list.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, home(location));
		assertEquals(Arrays.asList("Kitchen"), homeNames(main));

		// a camera bound to another account: the server refuses, the camera is to be reset and set up again
		wait = typeCode(main, "TAKENCAMERA000000001081");
		AppRun.click(wait, R.id.bt_no_voice2);
		AddCameraBindingActivity refused = AppRun.next(wait, AddCameraBindingActivity.class);
		// The camera still answers. Here it is the server that refuses the bind, because another
		// account already added this UID.
		sent(2307).camera.deliverIOCtrlData(0, 2308, new byte[4]);
		// The wait ends on the reset button appearing, which shows that the refusal has been
		// handled.
		AppRun.waitFor(() -> refused.findViewById(R.id.bt_reset).isShown());
		assertEquals("This device has already been added.", text(refused, R.id.tv_bind_note));
		assertEquals("Reset device", text(refused, R.id.bt_reset));
		AppRun.click(refused, R.id.bt_reset);
		AddCamera08ResetActivity reset = AppRun.next(refused, AddCamera08ResetActivity.class);
		shown(reset.findViewById(R.id.bt_next));
		AppRun.click(reset, R.id.bt_next);
		wait = AppRun.next(reset, AddCameraWaitConfigActivity.class);
		// The reset leads back to setting up the same UID, and Home still lists only the camera
		// bound earlier.
		assertEquals("TAKENCAMERA000000001", wait.getIntent().getStringExtra("dev_uid"));
		assertEquals(Arrays.asList("Kitchen"), homeNames(main));
	}
}
