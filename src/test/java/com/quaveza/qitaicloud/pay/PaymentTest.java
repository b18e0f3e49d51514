/*
 * End-to-end offline payment tests. Before each test the backend is reset and the member logged
 * in, and afterwards the static paid flag of PayDemoActivity is cleared so a successful payment
 * cannot leak into the next test. payAt opens a merchant's detail page, waits for its pay button
 * to get a listener, taps it and takes the started screen through TestApp.next. confirm types an
 * amount, picks a method radio button and presses confirm. The tests follow the resulting chain of
 * screens and compare the receipt text, the backend's newest bill and the member's balance.
 */
package com.quaveza.qitaicloud.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.TestApp;
import com.quaveza.qitaicloud.TestBackend;
import com.quaveza.qitaicloud.homepage.BusinessDetailActivity;
import com.quaveza.qitaicloud.user.bean.MemberBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Paying a merchant offline, by balance and by Alipay, and the checks and failures on the way. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	/**
	 * The logged-in member whose bills and balance the assertions read.
	 */
	private static final String ACCOUNT = "13800138000";
	private Backend backend;

	@Before
	public void setUp() {
		TestBackend.reset();
		backend = TestBackend.start();
		TestApp.login(ACCOUNT, "123456");
	}

	@After
	public void tearDown() {
		// The paid flag is static and survives between tests, so a test that sets it must not
		// influence later tests.
		PayDemoActivity.setPaid(false);
	}



	/** The merchant's page, as the home tab opens it; its 立即付款 opens the payment choice. */
	private static PaymentChoiceActivity payAt(String shop) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessDetailActivity.class);
		BusinessDetailActivity detail = Robolectric.buildActivity(BusinessDetailActivity.class,
				intent.putExtra("sys_account", shop)).setup().get();
		View pay = detail.findViewById(R.id.business_pay_rightnow_btn);
		// The listener is attached only once the merchant has loaded, and a click before that
		// would start nothing.
		TestApp.waitUntil(pay::hasOnClickListeners);
		pay.performClick();
		return TestApp.next(detail);
	}

	private static void confirm(PaymentChoiceActivity choice, String amount, int method) {
		((EditText) choice.findViewById(R.id.payment_money_et)).setText(amount);
		// A method of 0 leaves every payment method unchecked, which is how the "choose a method"
		// check is reached.
		if (method != 0) ((RadioButton) choice.findViewById(method)).setChecked(true);
		choice.findViewById(R.id.payment_confirm_btn).performClick();
	}

	private static String receipt(Activity screen) {
		// Joins the order number, payment method, merchant and amount with "|" so a whole receipt
		// can be checked in one assertion.
		return TestApp.text(screen, R.id.orders_no) + "|" + TestApp.text(screen, R.id.payment_type_tv) + "|"
				+ TestApp.text(screen, R.id.payment_business_tv) + "|" + TestApp.text(screen, R.id.payment_money_tv);
	}

	@Test
	public void payAMerchantOfflineByBalanceAndByAlipay() {
		PaymentChoiceActivity choice = payAt("shop01");
		assertEquals("惠民超市", TestApp.text(choice, R.id.payment_applyfor_tv));
		assertEquals(View.VISIBLE, choice.findViewById(R.id.payment_zhifubao_rb).getVisibility());

		confirm(choice, "12.5", R.id.payment_offline_rb);
		PaymentForBusActivity forMerchant = TestApp.next(choice);
		// Index 0 is read as the bill just created by this payment.
		Backend.Bill bill = backend.bills(ACCOUNT).get(0);
		assertEquals("支付单号:" + bill.ordersNo + "|线下支付|惠民超市|￥12.5", receipt(forMerchant));
		// An offline payment records pay type BPT_1 and the amount exactly as typed.
		assertEquals("shop01 BPT_1 12.5", bill.sysAccount + " " + bill.payType + " " + bill.money);

		confirm(choice, "30", R.id.payment_remain_rb);
		PaymentRemainActivity remain = TestApp.next(choice);
		// The amount "30" reaches the balance screen as the double 30.0.
		assertEquals("惠民超市 30.0", TestApp.text(remain, R.id.payment_applyfor_tv) + " " + TestApp.text(remain, R.id.payment_money_tv));
		((EditText) remain.findViewById(R.id.payment_password_tv)).setText("123456");
		remain.findViewById(R.id.payment_confirm_btn).performClick();
		PaymentSuccessActivity paid = TestApp.next(remain);
		// The balance receipt shows an empty order-number field.
		assertEquals("|余额支付|惠民超市|￥30.0", receipt(paid));
		// The balance of 100 (confirmed by the next test) minus 30 leaves 70.
		assertEquals(70.0, backend.findMember(ACCOUNT).money, 1e-9);
		bill = backend.bills(ACCOUNT).get(0);
		assertEquals("shop01 BS_3 BPT_3 30.0", bill.sysAccount + " " + bill.statu + " " + bill.payType + " " + bill.money);

		// Setting the flag makes the payment screen report success, so two next() calls step
		// through it to the success screen.
		PayDemoActivity.setPaid(true);
		confirm(choice, "20", R.id.payment_zhifubao_rb);
		paid = TestApp.next(TestApp.next(choice));
		bill = backend.bills(ACCOUNT).get(0);
		assertEquals("支付单号:" + bill.ordersNo + "|支付宝支付|惠民超市|￥20.0", receipt(paid));
		assertEquals("shop01 BS_3 BPT_2 20.0", bill.sysAccount + " " + bill.statu + " " + bill.payType + " " + bill.money);
		// The success screen's button returns to the merchant's detail page.
		paid.findViewById(R.id.payment_confirm_btn).performClick();
		assertEquals(BusinessDetailActivity.class.getName(),
				shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordLowBalanceAndUnpaidAlipayEndOnTheFailureScreen() {
		PaymentChoiceActivity choice = payAt("shop01");
		confirm(choice, "30", R.id.payment_remain_rb);
		// First the wrong password fails, then 100.5 exceeds the balance of 100.
		failsWith(TestApp.next(choice), "654321", "支付密码错误");
		confirm(choice, "100.5", R.id.payment_remain_rb);
		failsWith(TestApp.next(choice), "123456", "余额不足");

		confirm(choice, "20", R.id.payment_zhifubao_rb);
		// With the flag left false, the payment screen goes straight to the failure screen.
		PayDemoActivity pay = TestApp.next(choice);
		assertEquals(PaymentFailtureActivity.class.getName(),
				shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		assertEquals(100.0, backend.findMember(ACCOUNT).money, 0);
		// The balance is unchanged and the bill count stays at the same 7 as in a test that pays
		// nothing, so none of these failures adds a bill.
		assertEquals(7, backend.bills(ACCOUNT).size());
	}

	private static void failsWith(PaymentRemainActivity remain, String password, String reason) {
		((EditText) remain.findViewById(R.id.payment_password_tv)).setText(password);
		remain.findViewById(R.id.payment_confirm_btn).performClick();
		// The reason is shown as a toast, and the failure screen's button finishes that screen.
		PaymentFailtureActivity failure = TestApp.next(remain);
		assertEquals(reason, ShadowToast.getTextOfLatestToast());
		failure.findViewById(R.id.payment_confirm_btn).performClick();
		assertTrue(failure.isFinishing());
	}

	@Test
	public void checksRunAmountMethodMemberMerchantAndAlipayOnlyWhereTaken() {
		PaymentChoiceActivity choice = payAt("shop02");
		// shop02 offers no Alipay option, so that radio button is gone.
		assertEquals(View.GONE, choice.findViewById(R.id.payment_zhifubao_rb).getVisibility());
		confirm(choice, "", 0);
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		confirm(choice, "5", 0);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		// Built without an intent, this screen has no merchant. With the member cleared first, the
		// member check fails before the merchant check; after logging in again, the merchant check
		// is the one that fails.
		PaymentChoiceActivity noMerchant = Robolectric.buildActivity(PaymentChoiceActivity.class).setup().get();
		MemberBean.clearMemberInfo(noMerchant);
		confirm(noMerchant, "5", R.id.payment_offline_rb);
		assertEquals("用户信息获取失败，请重新登录", ShadowToast.getTextOfLatestToast());
		TestApp.login(ACCOUNT, "123456");
		confirm(noMerchant, "5", R.id.payment_offline_rb);
		assertEquals("商户信息获取失败", ShadowToast.getTextOfLatestToast());
		// None of the refused confirms starts a screen or adds a bill.
		assertNull(shadowOf(choice).getNextStartedActivity());
		assertNull(shadowOf(noMerchant).getNextStartedActivity());
		assertEquals(7, backend.bills(ACCOUNT).size());
	}
}
