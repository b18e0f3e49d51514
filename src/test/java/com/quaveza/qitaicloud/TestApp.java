package com.quaveza.qitaicloud;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.LoginInterface;
import com.quaveza.qitaicloud.user.bean.MemberBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Test helper: waits for the app's request threads, signs a member in as LoginActivity does, pulls lists. */
public final class TestApp {

	private TestApp() {
	}

	/** Runs the main looper until the condition holds (request threads post their results to it). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting");
	}

	/** The text of a TextView of the screen. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for the screen the activity asks for and starts it, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in with the app's LoginInterface and keeps the member as LoginActivity does. */
	public static MemberBean login(String account, String password) {
		final Context context = RuntimeEnvironment.getApplication();
		final AtomicReference<Object> result = new AtomicReference<Object>();
		Map<String, String> param = new HashMap<String, String>();
		param.put("member_account", account);
		param.put("member_pwd", password);
		new LoginInterface().sendPostRequest(context, Constant.BASE_URL + "/member/login", param,
				new BaseInterface.ICallBack() {
					public void onStart(Context c) {
					}

					public void onSuccess(Context c, int recode, String msg, Object bean) {
						result.set(bean);
					}

					public void onFail(Context c, String reason) {
						result.set(reason);
					}
				});
		waitUntil(() -> result.get() != null);
		assertNotNull("login failed: " + result.get(), result.get() instanceof MemberBean ? result.get() : null);
		MemberBean member = (MemberBean) result.get();
		member.setMember_pwd2(context, password);
		member.storeMemberInfo(context);
		return member;
	}

	/**
	 * Does what releasing a pull on a pull-to-refresh list does: calls the OnRefreshListener2 the
	 * screen set on it, down (reload) or up (next page).
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void pull(PullToRefreshBase view, boolean up) {
		try {
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			f.setAccessible(true);
			PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) f.get(view);
			if (up) listener.onPullUpToRefresh(view);
			else listener.onPullDownToRefresh(view);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
