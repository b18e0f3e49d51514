/*
 * Tests the app-update path: opening the main screen compares the installed version with the
 * backend's apk and offers an update, and DownLoadFileService fetches the file. The service is
 * built from the intent the dialog queued, run on a background thread, and watched until it stops
 * itself. The tests cover a finished download with its notification, storage that is not mounted,
 * a restart with no intent, and an installed version that matches.
 */
package com.quaveza.qitaicloud.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.TestApp;
import com.quaveza.qitaicloud.TestBackend;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.MainFragmentActivity;
import com.quaveza.qitaicloud.service.download.DownLoadFileService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** App update: a newer apk on the stand-in brings the dialog, and the service downloads it. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadFileServiceTest {

	/**
	 * The Robolectric application, used for system services, strings and the package info.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Login must precede building the main screen, which checks for updates on open.
		TestBackend.reset();
		TestApp.login("13800138000", "123456");
	}

	@Test
	public void upgradeDownloadsTheApkWithItsNotification() {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// The update check answers on another thread, so the dialog appears only after the wait.
		TestApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the click's posted work run so the start of the service is queued.
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(main).getNextStartedService();
		assertEquals(Constant.SERVER_IP + "/files/app-1.1.apk", start.getStringExtra("url"));

		// The service checks the card state before writing, so it is mounted before start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// startCommand(0, 1) is flags 0 and start id 1, as the system would pass for a first
		// start.
		DownLoadFileService service = Robolectric.buildService(DownLoadFileService.class, start).create()
				.startCommand(0, 1).get();
		TestApp.waitUntil(() -> shadowOf(service).isStoppedBySelf());
		File apk = new File(Environment.getExternalStorageDirectory(), "app-1.1.apk");
		// The saved apk must be as long as the file the backend serves, so the whole body was
		// written.
		assertEquals(new File("stubs/backend/files/app-1.1.apk").length(), apk.length());
		// The download notification is posted with id 0.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		// The RemoteViews are inflated to read what the notification shows.
		View shown = n.contentView.apply(app, null);
		assertEquals("下载完成", ((TextView) shown.findViewById(R.id.resultView)).getText().toString());
		// The bar ends at the file's length, so its progress counts bytes.
		assertEquals(apk.length(), ((ProgressBar) shown.findViewById(R.id.downloadbar)).getProgress());
		Intent install = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// Tapping the finished notification opens the saved apk by its path for install.
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}

	/** Without a mounted card the service says so (from its download thread) and stops, free for a later start. */
	@Test
	public void withoutStorageItShowsTheCardError() {
		// A removed card must stop the download before anything is written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Intent start = new Intent(app, DownLoadFileService.class).putExtra("url", Constant.SERVER_IP + "/files/app-1.1.apk");
		DownLoadFileService service = Robolectric.buildService(DownLoadFileService.class, start).create().startCommand(0, 1).get();
		// The toast comes from the download thread, hence the wait.
		TestApp.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.sdcarderror), ShadowToast.getTextOfLatestToast());
		TestApp.waitUntil(() -> shadowOf(service).isStoppedBySelf());
	}

	/** Restarted by the system after its process was killed, the service gets no intent: it stops. */
	@Test
	public void aRestartWithNoIntentStopsTheService() {
		DownLoadFileService service = Robolectric.buildService(DownLoadFileService.class).create().get();
		// A null intent with start id 2 stands for a system restart after the process was killed.
		service.onStartCommand(null, 0, 2);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void theSameVersionBringsNoDialog() throws InterruptedException {
		// The installed version is set equal to the backend's apk version, so no update is newer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		Robolectric.buildActivity(MainFragmentActivity.class).setup();
		// No event to wait for exists when nothing shows, so 20 × 50 ms = 1 s of idling gives the
		// check time to answer.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
