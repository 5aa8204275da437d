package com.telvilix.camera;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.pelrora.account.AccountStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: splash with the version, then the route by the remembered account and the network. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunShowsTheVersionThenTheAccountEntry() throws Exception {
		AppRun.server();
		Activity launcher = AppRun.launch();
		// launch() has already run the splash timer, and the version is still read from the
		// launcher.
		assertEquals("4.2.6", ((TextView) launcher.findViewById(R.id.tv_version_splash)).getText().toString());
		// On first run no account is remembered, so the start goes to the account entry.
		Activity entry = AppRun.next(launcher, AccountStartActivity.class);
		System.out.println("reached " + entry.getClass().getSimpleName());
	}
}
