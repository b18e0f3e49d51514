/*
 * Robolectric tests of the launch screen, each run against a freshly reset backend. Each test
 * builds StartPageActivity, advances the main looper past its delay and reads which activity it
 * started. The two routing tests differ only in whether TestApp.login ran first, so the target
 * depends on the saved member. The image test reports a connected Wi-Fi network and starts the
 * screen once so the picture is downloaded into the external cache under a name built from its
 * URL. It then starts the screen a second time and checks that the cached bitmap is displayed.
 */
package com.quaveza.qitaicloud.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.TestApp;
import com.quaveza.qitaicloud.TestBackend;
import com.quaveza.qitaicloud.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

/** The launcher waits 3.5 s, then opens the login screen, or the main screen for a member. */
@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

	@Before
	public void setUp() {
		// Resetting clears any member left logged in by another test, which would otherwise change
		// the screen the launcher opens.
		TestBackend.reset();
	}

	private StartPageActivity start() {
		return Robolectric.buildActivity(StartPageActivity.class).setup().get();
	}

	private Intent launch() {
		StartPageActivity activity = start();
		// 3600 ms is 100 ms past the 3.5 s delay, so the delayed start has already run; idling for
		// less would leave getNextStartedActivity returning null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void opensLoginWhenNobodyIsLoggedIn() {
		Intent next = launch();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		System.out.println("Started StartPageActivity; after 3.5 s it opened " + next.getComponent().getShortClassName());
	}

	@Test
	public void opensMainWhenAMemberIsLoggedIn() {
		// This login is the only difference from the previous test, and it is enough to switch the
		// target to MainFragmentActivity.
		TestApp.login("13800138000", "123456");
		assertEquals(MainFragmentActivity.class.getName(), launch().getComponent().getClassName());
	}

	/** On Wi-Fi the image the stand-in names is fetched into the cache and shown on the next start. */
	@Test
	public void fetchesTheStartImageOnWifiAndShowsItNextTime() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is reported as a connected TYPE_WIFI network, so the start screen
		// takes its download path.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		String url = Constant.SERVER_IP + "/files/start_1.png";
		final File cached = new File(StartPageActivity.getExternalCacheDir(app), url.replaceAll("[^\\w]", ""));
		assertFalse(cached.exists());
		start();
		// The download finishes asynchronously, and the "filePath" preference equal to the URL
		// marks it as complete; only after that is the file length meaningful.
		TestApp.waitUntil(() -> url.equals(app.getSharedPreferences("start_img", 0).getString("filePath", null)));
		assertTrue(cached.length() > 0);

		// A second launch must load the image from the cache written above, and 240 by 400 are the
		// pixel dimensions of the downloaded picture.
		ImageView image = (ImageView) start().findViewById(R.id.start_page_imgv);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(240, shown.getWidth());
		assertEquals(400, shown.getHeight());
	}
}
