/*
 * Tests the message parsers in isolation and the message tab against a backend that is reset and
 * restarted before each test. The parser tests pass hand-built JSON to parseJson and capture
 * whichever callback fires. The parse helper imported from ExpressRulesTest turns a result into
 * "ok …" or "fail reason" text. The screen tests reuse messageTab and shownRow from MessageTest
 * and check both the rendered rows and the messages the backend still stores.
 */
package com.quaveza.qitaicloud.message;

import static com.quaveza.qitaicloud.express.ExpressRulesTest.parse;
import static com.quaveza.qitaicloud.message.MessageTest.messageTab;
import static com.quaveza.qitaicloud.message.MessageTest.shownRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.TestApp;
import com.quaveza.qitaicloud.TestBackend;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.MainFragmentActivity;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.DeleteMessageInterface;
import com.quaveza.qitaicloud.main.interfaces.GetBoardCastInterface;
import com.quaveza.qitaicloud.main.interfaces.UpdateMessageReadStatusInterface;
import com.quaveza.qitaicloud.message.bean.MessageAndNotifycationBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

/** The rules the message screens rest on: unread counts, and the failures of the parsers and the screens. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {

	/**
	 * Backend for the current test, queried afterwards to confirm that a message still exists.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		TestBackend.reset();
		backend = TestBackend.start();
	}

	/**
	 * Builds a group 1 or 2 message; msg_check is the read flag, written as a bare JSON boolean.
	 */
	private static String message(int id, boolean read) {
		return "{\"message_id\":" + id + ",\"msg_content\":\"c\",\"msg_date\":\"d\",\"msg_type\":\"1\",\"msg_sender\":\"s\","
				+ "\"msg_receiver\":\"r\",\"msg_check\":" + read + "}";
	}

	/**
	 * Builds a group 3 or 4 notice; its read flag is broadcast_check.
	 */
	private static String notice(int id, boolean read) {
		return "{\"boardcast_id\":" + id + ",\"sys_account\":\"a\",\"broadcast_type\":\"3\",\"broadcast_title\":\"t\","
				+ "\"broadcast_content\":\"c\",\"broadcast_date\":\"d\",\"broadcast_scope\":\"all\",\"broadcast_check\":" + read + "}";
	}

	@Test
	public void unreadCountsAreTheUncheckedItemsOfEachGroup() throws Exception {
		// Groups are keyed "1" to "4". Expected unread counts are: group 1 has ids 1 and 3
		// unchecked (2), group 2 has none (0), group 3 has one (1), and group 4 has notices 2 and
		// 3 (2).
		String reply = "{\"recode\":0,\"msg\":\"\",\"result\":{\"1\":[" + message(1, false) + "," + message(2, true) + ","
				+ message(3, false) + "],\"2\":[" + message(4, true) + "],\"3\":[" + notice(1, false) + "],\"4\":["
				+ notice(2, false) + "," + notice(3, false) + "," + notice(4, true) + "]}}";
		// The result arrives through a callback, so it is captured here. A failure stores the
		// reason string, which makes the cast below throw and fail the test.
		final AtomicReference<Object> bean = new AtomicReference<Object>();
		new GetBoardCastInterface().parseJson(RuntimeEnvironment.getApplication(), reply, new BaseInterface.ICallBack() {
			public void onStart(Context c) {
			}

			public void onSuccess(Context c, int code, String msg, Object data) {
				bean.set(data);
			}

			public void onFail(Context c, String reason) {
				bean.set(reason);
			}
		});
		MessageAndNotifycationBean b = (MessageAndNotifycationBean) bean.get();
		assertEquals("2 0 1 2", b.num_notRead1 + " " + b.num_notRead2 + " " + b.num_notRead3 + " " + b.num_notRead4);
		assertEquals("3 1 1 3", b.xiaofei_list1.size() + " " + b.zhanghu_list2.size() + " " + b.qita_list3.size() + " "
				+ b.wuye_list4.size());
		// Index 1 of group 4 is notice 3, which shows that rows keep the order they have in the
		// reply.
		assertEquals(3, b.wuye_list4.get(1).broadcast_id);
	}

	@Test
	public void parsersReportFailures() throws Exception {
		GetBoardCastInterface groups = new GetBoardCastInterface();
		// An empty reply fails with fixed text, and a recode of 1 passes the server's msg through
		// as the reason.
		assertEquals("fail 服务器未返回数据", parse(groups, ""));
		assertEquals("fail 用户不存在", parse(groups, "{\"recode\":1,\"msg\":\"用户不存在\"}"));
		// A result without group "4" fails as a JSONException rather than yielding three groups.
		assertTrue(parse(groups, "{\"recode\":0,\"msg\":\"\",\"result\":{\"1\":[],\"2\":[],\"3\":[]}}")
				.startsWith("fail org.json.JSONException"));
		// A message that carries only its id fails for the whole reply, not for that row alone.
		assertTrue(parse(groups, "{\"recode\":0,\"msg\":\"\",\"result\":{\"1\":[{\"message_id\":1}],\"2\":[],\"3\":[],\"4\":[]}}")
				.startsWith("fail org.json.JSONException"));

		UpdateMessageReadStatusInterface read = new UpdateMessageReadStatusInterface();
		assertEquals("fail 服务器未返回数据", parse(read, ""));
		assertEquals("fail 缺少消息类型", parse(read, "{\"recode\":1,\"msg\":\"缺少消息类型\"}"));
		// A success reply with no result still counts as success for the read-status parser.
		assertEquals("ok 0 ok", parse(read, "{\"recode\":0,\"msg\":\"ok\"}"));

		DeleteMessageInterface delete = new DeleteMessageInterface();
		assertEquals("fail 消息不存在", parse(delete, "{\"recode\":1,\"msg\":\"消息不存在\"}"));
		assertTrue(parse(delete, "not json").startsWith("fail org.json.JSONException"));
	}

	@Test
	public void unknownMemberGetsNoMessages() {
		// This account is written straight into preferences without logging in, and the backend
		// does not know it.
		RuntimeEnvironment.getApplication().getSharedPreferences("member_info", Context.MODE_PRIVATE).edit()
				.putString("member_account", "19900000000").commit();
		Activity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.findViewById(R.id.message_tab).performClick();
		// The failure appears only as a toast; the unread count stays invisible and the tab's red
		// dot stays gone.
		TestApp.waitUntil(() -> ShadowToast.showedToast("读取消息失败"));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.num_xftz).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.message_tab_red_circle).getVisibility());
	}

	@Test
	public void deletingAMessageGoneElsewhereFailsAndKeepsTheRow() {
		TestApp.login("13800138000", "123456");
		Activity main = messageTab();
		main.findViewById(R.id.re1).performClick();
		ListView list = main.findViewById(R.id.list_xftz);
		// Row 0 of group 1 is message 5 (MessageTest deletes it through this same row), and it is
		// captured before the backend loses that message.
		View row = shownRow(list, 0);
		final AtomicReference<String> gone = new AtomicReference<String>();
		// Message 5 is deleted directly through the interface, so the row still on screen refers
		// to a message the backend no longer has.
		new DeleteMessageInterface().sendGetRequest(main, Constant.BASE_URL + "/message/deleteMessage?message_id=5",
				new BaseInterface.ICallBack() {
					public void onStart(Context c) {
					}

					public void onSuccess(Context c, int code, String msg, Object data) {
						gone.set(msg);
					}

					public void onFail(Context c, String reason) {
						gone.set(reason);
					}
				});
		// Waiting for the callback guarantees the deletion has finished before the row's delete
		// button is pressed.
		TestApp.waitUntil(() -> gone.get() != null);
		row.performLongClick();
		row.findViewById(R.id.button_del).performClick();
		TestApp.waitUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		// The failed delete leaves all three rows in the adapter, and message 3 is still stored.
		assertEquals(3, list.getAdapter().getCount());
		assertNotNull(backend.findMessage(3));
	}
}
