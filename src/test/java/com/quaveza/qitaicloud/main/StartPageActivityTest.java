package com.quaveza.qitaicloud.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quaveza.qitaicloud.TestApp;
import com.quaveza.qitaicloud.TestBackend;
import com.quaveza.qitaicloud.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The launcher waits 3.5 s, then opens the login screen, or the main screen for a member. */
@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

	@Before
	public void setUp() {
		TestBackend.reset();
	}

	private Intent launch() {
		StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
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
		TestApp.login("13800138000", "123456");
		assertEquals(MainFragmentActivity.class.getName(), launch().getComponent().getClassName());
	}
}
