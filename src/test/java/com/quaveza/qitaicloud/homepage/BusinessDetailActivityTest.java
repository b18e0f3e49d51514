/*
 * Checks the merchant detail screen against the seeded test backend. Each test resets the backend
 * and logs in. open() then builds the screen with the extras the home grid passes and blocks until
 * the comment count replaces its layout placeholder. The helpers read text and visibility by view
 * id, and tap() clicks a view and returns the intent that click started, so each assertion sees
 * one launch. payOffersAlipay goes a step further: it builds the payment screen from the pay-now
 * intent to see whether its Alipay option shows.
 */
package com.quaveza.qitaicloud.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.map2d.demo.basic.BasicMapActivity;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.TestApp;
import com.quaveza.qitaicloud.TestBackend;
import com.quaveza.qitaicloud.comment.CommentActivity;
import com.quaveza.qitaicloud.pay.PaymentChoiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The merchant detail screen and what its buttons open. */
@RunWith(RobolectricTestRunner.class)
public class BusinessDetailActivityTest {

	/**
	 * Set by open(); a second open() in one test replaces it, so the helpers then read the newer
	 * screen.
	 */
	private BusinessDetailActivity screen;

	@Before
	public void setUp() {
		// Resetting before login gives every test the same seeded merchants and comments, whatever
		// earlier tests changed.
		TestBackend.reset();
		TestApp.login("13800138000", "123456");
	}

	/** Opens the detail as the home grid does, and waits for the merchant and its comment count. */
	private void open(String account, String name) {
		Intent intent = new Intent().putExtra("sys_account", account).putExtra("title", name).putExtra("desc", "intro");
		screen = Robolectric.buildActivity(BusinessDetailActivity.class, intent).setup().get();
		// Without this wait, later assertions could read layout defaults before the merchant reply
		// has been applied.
		TestApp.waitUntil(() -> !"评论".equals(text(R.id.comment_num))); // the layout's text until the count arrives
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private boolean shown(int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private Intent tap(int id) {
		screen.findViewById(id).performClick();
		// Robolectric returns null when the click started nothing, and callers use the result
		// directly, so a missing launch surfaces as an exception.
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Whether the payment screen that pay now opens offers Alipay. */
	private boolean payOffersAlipay(Intent pay) {
		assertEquals(PaymentChoiceActivity.class.getName(), pay.getComponent().getClassName());
		// Building the payment activity from the real intent means its visible options depend on
		// the extras the detail screen put in.
		PaymentChoiceActivity choice = Robolectric.buildActivity(PaymentChoiceActivity.class, pay).setup().get();
		return choice.findViewById(R.id.payment_zhifubao_rb).getVisibility() == View.VISIBLE;
	}

	@Test
	public void showsMerchantPayTypesAndCommentsAndEachButtonOpens() {
		open("shop01", "惠民超市");
		assertEquals("惠民超市", text(R.id.business_title_tv));
		assertEquals("日用百货 生鲜果蔬", text(R.id.business_content_tv));
		assertEquals("消费满100元返5张物业抵用券", text(R.id.business_activity_tv));
		assertEquals("一区南门", text(R.id.business_address_tv));
		assertTrue(shown(R.id.business_xxzf_iv) && shown(R.id.business_zfb_iv) && shown(R.id.business_zhzf_iv));
		assertEquals("共2条评论", text(R.id.comment_num));
		LinearLayout comments = (LinearLayout) screen.findViewById(R.id.business_comment_list_lv);
		// The comment rows fill in separately from the count text, so the test waits again rather
		// than trusting the count.
		TestApp.waitUntil(() -> comments.getChildCount() == 2);
		assertEquals("李四", ((TextView) comments.getChildAt(0).findViewById(R.id.business_evaluate_name_tv)).getText().toString());

		Intent call = tap(R.id.business_phone_iv);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:057100000001", call.getDataString());

		Intent map = tap(R.id.business_address_ll);
		assertEquals(BasicMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("30.2741", map.getStringExtra("latitude"));
		assertEquals("120.1551", map.getStringExtra("longitude"));

		Intent all = tap(R.id.business_evaluate_ll);
		assertEquals(CommentActivity.class.getName(), all.getComponent().getClassName());
		assertEquals(2, all.getIntExtra("records", 0));

		// after the map, pay now still carries the merchant's title
		Intent pay = tap(R.id.business_pay_rightnow_btn);
		assertEquals("惠民超市", pay.getStringExtra("title"));
		assertEquals("shop01", pay.getStringExtra("sys_account"));
		assertTrue(payOffersAlipay(pay));
	}

	@Test
	public void onlyTheMerchantsPayTypesShowAndAlipayOnlyWhenTaken() {
		// shop02 has no cash-back text, so its activity line is hidden rather than shown empty.
		open("shop02", "鲜果园水果店"); // BPT_1, BPT_3; no cash-back text
		assertTrue(shown(R.id.business_xxzf_iv) && shown(R.id.business_zhzf_iv));
		assertFalse(shown(R.id.business_zfb_iv));
		assertFalse(shown(R.id.business_activity_tv));
		// The detail icons and the payment screen must agree: no Alipay icon here means no Alipay
		// option there.
		assertFalse(payOffersAlipay(tap(R.id.business_pay_rightnow_btn)));

		// Reopening replaces screen, so tap() now clicks and reads the new activity's shadow.
		open("shop03", "老王面馆"); // BPT_1, BPT_2
		assertTrue(shown(R.id.business_xxzf_iv) && shown(R.id.business_zfb_iv));
		assertFalse(shown(R.id.business_zhzf_iv));
		assertTrue(payOffersAlipay(tap(R.id.business_pay_rightnow_btn)));
	}
}
