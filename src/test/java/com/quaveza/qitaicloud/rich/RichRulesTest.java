/*
 * Rule tests for money input, coupon use on the property screen, purchase row labels and parser
 * failures. MoneyUtil.money returns -1 and shows a toast for a rejected amount; otherwise it
 * returns the parsed number. The property test calls RichPropertyActivity.sure directly and
 * compares the coupon count stored in the backend. The adapter test builds BillBean rows by hand
 * and renders each one with getView. The parser test feeds every BaseInterface subclass the same
 * bad replies through a local parse helper that records "ok data" or "fail reason".
 */
package com.quaveza.qitaicloud.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.TestApp;
import com.quaveza.qitaicloud.TestBackend;
import com.quaveza.qitaicloud.common.MoneyUtil;
import com.quaveza.qitaicloud.main.interfaces.AccountPayInterface;
import com.quaveza.qitaicloud.main.interfaces.AlterUserInfoInterface;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.CreateBillInterface;
import com.quaveza.qitaicloud.main.interfaces.DeductionProptyInterface;
import com.quaveza.qitaicloud.main.interfaces.GetBillListInterface;
import com.quaveza.qitaicloud.main.interfaces.GetBuyListInterface;
import com.quaveza.qitaicloud.main.interfaces.GetSysPayAccountInterface;
import com.quaveza.qitaicloud.main.interfaces.PaySuccessInterface;
import com.quaveza.qitaicloud.main.interfaces.QueryMemberInterface;
import com.quaveza.qitaicloud.main.interfaces.RechargeMemberZhanghuInterface;
import com.quaveza.qitaicloud.rich.adapter.BuylistAdapter;
import com.quaveza.qitaicloud.rich.bean.BillBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The rules the rich and payment screens rest on: amounts, the coupon bound, status labels, parser failures. */
@RunWith(RobolectricTestRunner.class)
public class RichRulesTest {

	private static final String ACCOUNT = "13800138000";
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestBackend.reset();
	}

	@Test
	public void moneyUtilRefusesEachBadAmountWithItsReason() {
		// Each pair holds an amount and the toast it should raise: ten digits are refused while
		// nine pass, three decimals are refused while two pass, and both zero and negatives are
		// refused.
		String[][] refused = { { "", "请输入金额" }, { "1234567890", "金额不能大于8位" }, { "12a", "金额格式不正确" },
				{ "1.234", "最多两位小数" }, { "0", "金额必须大于0" }, { "-5", "金额必须大于0" } };
		for (String[] amount : refused) {
			assertEquals(amount[0], -1, MoneyUtil.money(context, amount[0]), 0);
			assertEquals(amount[0], amount[1], ShadowToast.getTextOfLatestToast());
		}
		// The toast count is remembered so the test can show that valid amounts raise no toast.
		int toasts = ShadowToast.shownToastCount();
		assertEquals(12.34, MoneyUtil.money(context, "12.34"), 0);
		assertEquals(123456789, MoneyUtil.money(context, "123456789"), 0);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void propertyAmountMayNotPassTheCouponsHeld() {
		TestApp.login(ACCOUNT, "123456");
		RichPropertyActivity property = Robolectric.buildActivity(RichPropertyActivity.class).setup().get();
		// The address appearing shows that the member's data has loaded before any amount is
		// tried.
		TestApp.waitUntil(() -> ((TextView) property.findViewById(R.id.property_address_tv)).length() > 0);
		EditText amount = property.findViewById(R.id.property_input_et);
		// 21 exceeds the 20 coupons held, and 2.5 is refused as not being a whole number. Both
		// leave the screen open and the backend still at 20; 20 itself is accepted, closes the
		// screen and drops the coupons to 0.
		amount.setText("21");
		property.sure(null);
		assertEquals("使用金额不能超过20", ShadowToast.getTextOfLatestToast());
		amount.setText("2.5");
		property.sure(null);
		assertEquals("请填入有效数字", ShadowToast.getTextOfLatestToast());
		assertFalse(property.isFinishing());
		assertEquals(20, TestBackend.start().findMember(ACCOUNT).ticket);
		amount.setText("20");
		property.sure(null);
		TestApp.waitUntil(property::isFinishing);
		assertEquals(0, TestBackend.start().findMember(ACCOUNT).ticket);
	}

	@Test
	public void purchaseRowsAreLabelledByStatusAndCommentFlag() {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		// Each row holds a status, a comment flag and the expected label. BS_3 with flag "1"
		// counts as commented, and the unlisted BS_9 falls back to the result name "已支付".
		String[][] rows = { { "BS_1", "0", "未支付" }, { "BS_2", "0", "未核销" }, { "BS_3", "0", "未评论" },
				{ "BS_12", "0", "已评论" }, { "BS_13", "0", "已核销" }, { "BS_3", "1", "已评论" }, { "BS_9", "0", "已支付" } };
		// The evaluate button is visible only for uncommented BS_3, BS_12 and BS_13, and it is
		// disabled on BS_12.
		int[] button = { View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE };
		List<BillBean> bills = new ArrayList<BillBean>();
		for (String[] row : rows) {
			BillBean bill = new BillBean();
			bill.setBills_statu(row[0]);
			bill.isComment = row[1];
			bill.setBillsResultName("已支付");
			// Only BS_12 has a back-money value ("3"), so it is the only row that shows the coupon
			// text.
			bill.setBackMoney(row[0].equals("BS_12") ? "3" : "");
			bills.add(bill);
		}
		BuylistAdapter adapter = new BuylistAdapter(context, R.layout.rich_buylist_item, bills);
		for (int i = 0; i < rows.length; i++) {
			View view = adapter.getView(i, null, null);
			assertEquals(rows[i][0], rows[i][2], ((TextView) view.findViewById(R.id.buylist_isused_tv)).getText().toString());
			assertEquals(rows[i][0], button[i], view.findViewById(R.id.buylist_evaluate_btn).getVisibility());
			assertEquals(rows[i][0], i != 3, view.findViewById(R.id.buylist_evaluate_btn).isEnabled()); // BS_12: reviewed
			TextView ticket = view.findViewById(R.id.buylist_ticket_tv);
			// A hidden coupon line counts as empty text, so only row 3 must show "获得3物业抵用券".
			assertEquals(i == 3 ? "获得3物业抵用券" : "", ticket.getVisibility() == View.VISIBLE ? ticket.getText().toString() : "");
		}
	}

	@Test
	public void parsersReportEmptyRefusedAndMalformedRepliesAsFailures() throws Exception {
		// All ten parsers share the same three failure paths: an empty reply, a recode of 1, and a
		// reply without recode.
		BaseInterface[] parsers = { new QueryMemberInterface(), new AlterUserInfoInterface(), new DeductionProptyInterface(),
				new GetSysPayAccountInterface(), new GetBuyListInterface(), new GetBillListInterface(),
				new CreateBillInterface(), new AccountPayInterface(), new RechargeMemberZhanghuInterface(),
				new PaySuccessInterface() };
		for (BaseInterface parser : parsers) {
			String name = parser.getClass().getSimpleName();
			assertEquals(name, "fail 服务器未返回数据", parse(parser, ""));
			assertEquals(name, "fail 余额不足", parse(parser, "{\"recode\":1,\"msg\":\"余额不足\"}"));
			assertTrue(name, parse(parser, "{\"msg\":\"ok\"}").startsWith("fail org.json.JSONException"));
		}
		// A reply that lacks a key its parser needs fails as a whole.
		String empty = "{\"recode\":0,\"msg\":\"ok\",\"result\":{\"rows\":[{\"bills_type\":\"BT_1\"}]}}";
		// These are the member query, payment account, purchase list, bill list and bill creation
		// parsers.
		for (BaseInterface parser : new BaseInterface[] { parsers[0], parsers[3], parsers[4], parsers[5], parsers[6] }) {
			assertTrue(parser.getClass().getSimpleName(), parse(parser, empty).startsWith("fail org.json.JSONException"));
		}
		// The purchase list skips rows of other types before reading their keys.
		assertEquals("ok []", parse(parsers[4], empty.replace("BT_1", "BT_2")));
		// The user-info update parser needs no result and succeeds on recode 0 alone.
		assertEquals("ok ok", parse(parsers[1], "{\"recode\":0,\"msg\":\"ok\"}"));
	}

	private String parse(BaseInterface parser, String reply) throws Exception {
		final StringBuilder out = new StringBuilder();
		// The output is read as soon as parseJson returns, so the helper depends on the callback
		// firing within that call; if neither callback fires, the result is an empty string.
		parser.parseJson(context, reply, new BaseInterface.ICallBack() {
			public void onStart(Context c) {
			}

			public void onSuccess(Context c, int recode, String msg, Object data) {
				out.append("ok ").append(data);
			}

			public void onFail(Context c, String reason) {
				out.append("fail ").append(reason);
			}
		});
		return out.toString();
	}
}
