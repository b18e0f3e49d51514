/*
 * Lets the user view and change the delivery date, time slot, address and phone of the express
 * item held in ExpressSelectedActivity.express, and confirm a send-type change. init copies the
 * bean into the send_* fields. The picker callbacks change those fields, and each change is posted
 * at once by editExpress. A successful post writes the fields back into the bean and reloads the
 * screen; a failed one reloads from the bean, which drops the unsaved edit. The slot list depends
 * on the chosen date and the current hour, so updateSpinner runs after every date change.
 */
package com.quaveza.qitaicloud.express;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.ChangeStringUtil;
import com.quaveza.qitaicloud.common.SelectAddressClass;
import com.quaveza.qitaicloud.common.StringUtil;
import com.quaveza.qitaicloud.common.ToastUtils;
import com.quaveza.qitaicloud.common.widget.DateTimePickDialogUtil;
import com.quaveza.qitaicloud.common.widget.DateTimePickDialog_CallBack;
import com.quaveza.qitaicloud.express.bean.ExpressBean;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.MainFragmentActivity;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.EditExpressInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ExpressDispatchingActivity extends Activity implements
		View.OnClickListener, DateTimePickDialog_CallBack,
		SelectAddressClass.ISelectAddress, AdapterView.OnItemSelectedListener {
	private EditExpressInterface editExpressInterface = new EditExpressInterface();

	private String send_addr;// 配送地址编码

	private String send_addr_name;// 配送地址名称

	/**
	 * Holds a slot string such as "10:00-12:00". onItemSelected only takes values from times, but
	 * the bean may supply any string.
	 */
	private String send_time;// 配送时间段

	private String send_phone;// 配送电话

	private String send_date;// 配送日期

	/**
	 * Taken from ExpressSelectedActivity's static field, so writeValue changes the same object
	 * that class holds.
	 */
	private ExpressBean express;

	private ArrayAdapter<String> adapter;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Starting slot list. updateSpinner replaces it with a list filtered by send_date, which may
	 * be empty.
	 */
	private String[] times = new String[] { "08:00-10:00", "10:00-12:00",
			"12:00-14:00", "14:00-16:00", "16:00-18:00" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.express_dispatching_activity);
		init();
		Spinner spinner = (Spinner) this
				.findViewById(R.id.dispatching_time_sp);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, times);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		// Replaces the adapter just set with the list filtered for the stored date, and selects
		// the stored slot if that list offers it.
		updateSpinner();
		// Only a list with slots brings the first callback that onItemSelected skips.
		isFirst = times.length > 0;
		this.findViewById(R.id.dispatching_confirm_btn).setOnClickListener(
				this);
	}

	/**
	 * Reads the bean into the fields and refreshes the four text views. It runs again after each
	 * post, so the screen shows what the bean holds; the spinner list is left as it is.
	 */
	private void init() {
		express = ExpressSelectedActivity.express;
		// Without an id no edit request could name the item, so the screen closes.
		if (express == null || express.getExpress_id() == null) {
			ToastUtils.showMessage(this, "快递信息获取失败");
			finish();
		} else {
			readValue();

			TextView dispatching_date_tv = (TextView) findViewById(R.id.dispatching_date_tv);
			putString(dispatching_date_tv, send_date);

			TextView dispatching_time_tv = (TextView) findViewById(R.id.dispatching_time_tv);
			putString(dispatching_time_tv, send_time);

			TextView dispatching_address_tv = (TextView) findViewById(R.id.dispatching_address_tv);
			putString(dispatching_address_tv, send_addr_name);

			TextView dispatching_tel_tv = (TextView) findViewById(R.id.dispatching_tel_tv);
			putString(dispatching_tel_tv, send_phone);

			findViewById(R.id.dispatching_date_ll).setOnClickListener(this);
			findViewById(R.id.dispatching_time_ll).setOnClickListener(this);
			findViewById(R.id.dispatching_address_ll).setOnClickListener(this);
			findViewById(R.id.dispatching_tel_ll).setOnClickListener(this);
		}
	}

	private void putString(TextView view, String value) {
		if (view == null)
			return;
		// Blank or whitespace-only values show as empty text.
		if (!StringUtil.isTrimEmpty(value))
			view.setText(value);
		else
			view.setText("");
	}

	private void readValue() {
		if (express != null) {
			send_date = express.getSend_date();
			send_addr = express.getSend_addr();
			send_addr_name = express.getSend_addr_name();
			send_time = express.getSend_time();
			send_phone = express.getSend_phone();
		}
	}

	/**
	 * Inverse of readValue. It runs only after the server accepts an update.
	 */
	private void writeValue() {
		if (express != null) {
			express.setSend_date(send_date);
			express.setSend_addr(send_addr);
			express.setSend_addr_name(send_addr_name);
			express.setSend_time(send_time);
			express.setSend_phone(send_phone);
		}
	}

	/**
	 * Posts all four editable values with oper "update"; the address goes as its code send_addr,
	 * not its display name. Each picker choice calls this, so every single change makes one
	 * request.
	 */
	private void editExpress() {
		String url = "/member/editExpress.action";
		Map<String, String> param = new HashMap<String, String>();
		param.put("oper", "update");
		param.put("express_id", String.valueOf(express.getExpress_id()));
		param.put("send_date", send_date);
		param.put("send_addr", send_addr);
		param.put("send_time", send_time);
		param.put("send_phone", send_phone);
		editExpressInterface.sendPostRequest(this, Constant.BASE_URL
				+ url, param, new BaseInterface.ICallBack() {
			private ProgressDialog pd;

			@Override
			public void onSuccess(final Context context, int recode,
					final String msg, Object bean) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						// Stores the accepted values in the bean before init reads them back, so
						// the screen keeps them.
						writeValue();
						init();
					}
				});

			}

			@Override
			public void onStart(final Context context) {
				// Each request has its own dialog; any dialog still open from this callback is
				// closed before a new one is shown.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				pd = ProgressDialog.show(context, "", "正在更新...");

			}

			@Override
			public void onFail(final Context context, final String reason) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						ToastUtils.showMessage(context, reason);
						// The bean still holds the last accepted values, so init resets the fields
						// and text views to them.
						init();
					}
				});

			}
		});
	}

	private void jump() {
		String url = "/member/editExpress.action";
		Map<String, String> param = new HashMap<String, String>();
		param.put("oper", "updateSendType");
		param.put("express_id", String.valueOf(express.getExpress_id()));
		param.put("exp_send_type", "2");
		editExpressInterface.sendPostRequest(this, Constant.BASE_URL
				+ url, param, new BaseInterface.ICallBack() {
			private ProgressDialog pd;

			@Override
			public void onSuccess(final Context context, int recode,
					final String msg, Object bean) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						ToastUtils.showMessage(context, "修改成功");
						// Reuses this activity's own intent, so its extras travel to
						// MainFragmentActivity. CLEAR_TOP with SINGLE_TOP brings an instance
						// already in the task forward instead of stacking a new one.
						Intent intent = getIntent();
						intent.setClass(ExpressDispatchingActivity.this,
								MainFragmentActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				});

			}

			@Override
			public void onStart(final Context context) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				pd = ProgressDialog.show(context, "", "正在更新...");

			}

			@Override
			public void onFail(final Context context, final String reason) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						ToastUtils.showMessage(context, reason);
					}
				});

			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dispatching_confirm_btn) {
			jump();
		} else if (v.getId() == R.id.dispatching_date_ll) {
			DateTimePickDialogUtil datePicker = null;
			String date = send_date;
			if (StringUtil.isTrimEmpty(send_date)) {
				date = "";
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			datePicker = new DateTimePickDialogUtil(this, date,
					1, this, "选择配送日期");
			datePicker.useFormat = true;
			// From 16:00 on, today has no slot left (see updateSpinner), so the earliest pickable
			// date moves to tomorrow. At 15:59 it stays today, and updateSpinner then offers only
			// 16:00-18:00.
			Calendar cd = Calendar.getInstance();
			if (cd.get(Calendar.HOUR_OF_DAY) >= 16) {
				cd.add(Calendar.DAY_OF_MONTH, 1);
			}
			datePicker.minDate = format.format(cd.getTime());
			datePicker.dateTimePickDialog();
		} else if (v.getId() == R.id.dispatching_time_ll) {
			// 不做处理
		} else if (v.getId() == R.id.dispatching_address_ll) {
			SelectAddressClass select = new SelectAddressClass(this, this);
			select.show();
		} else if (v.getId() == R.id.dispatching_tel_ll) {
			ChangeStringUtil changeString = new ChangeStringUtil(
					this, send_phone, new IChangeStringUtil(),
					"电话号码", 15);
			// Allows only digits with a first digit of 1-9: "123" passes, "0123" fails.
			changeString.format = "^[1-9][0-9]*$";
			changeString.formatDescription = "请输入正确的电话号码";
			changeString.couldEmpty = true;
			changeString.dialog();
		}
	}

	@Override
	public void sureCallback(String time) {
		send_date = time;
		updateSpinner();
		TextView dispatching_date_tv = (TextView) findViewById(R.id.dispatching_date_tv);
		putString(dispatching_date_tv, send_date);
		Log.e("zzz", "sureCallback");
		editExpress();
	}

	@Override
	public void selectAddressSuccess(String qu_name, String qu_no,
			String dong_name, String dong_no, String men_name, String men_no) {
		// The display name joins the three names with spaces; only the last level's code, men_no,
		// is stored as send_addr.
		send_addr_name = qu_name + " " + dong_name + " " + men_name;
		send_addr = men_no;
		TextView dispatching_address_tv = (TextView) findViewById(R.id.dispatching_address_tv);
		putString(dispatching_address_tv, send_addr_name);
		Log.e("zzz", "selectAddressSuccess");
		editExpress();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getActionBar();
		// 自定义视图，如下设置可以在标题栏上自定义视图
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setCustomView(R.layout.actionbar_coustom_menu_detail);
		TextView title = ((TextView) actionBar.getCustomView().findViewById(
				R.id.menutitle_tv));
		title.setText("配送信息");
		// The back arrow only closes the screen, because every edit has already been posted.
		ImageView menu_left = (ImageView) findViewById(R.id.arrow_left);
		menu_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return true;
	}

	/**
	 * Reset in onCreate after updateSpinner; onItemSelected clears it on its first call.
	 */
	private boolean isFirst = true;

	/**
	 * Rebuilds times from send_date and the clock and gives the spinner a new adapter. A blank,
	 * unparseable or past date gives an empty list.
	 */
	private void updateSpinner() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		if (StringUtil.isTrimEmpty(send_date)) {
			times = new String[0];
		} else {
			send_date = send_date.trim();
			try {

				Date send = format.parse(send_date);
				if (send == null) {
					throw new Exception();
				}
				Calendar cdNow_format = Calendar.getInstance();
				Calendar cd = Calendar.getInstance();
				// Formatting and then parsing the current time drops the time of day, so a
				// send_date of today compares equal.
				cdNow_format.setTime(format.parse(format.format(new Date())));
				// Date.compareTo returns -1, 0 or 1, which the three branches below match.
				int result = cdNow_format.getTime().compareTo(send);
				if (result == 1) {// 配送日期 < 当前日期 ，错误
					times = new String[0];
				} else if (result == 0) {// 配送日期 = 当前日期时
					// Moves to the next even hour strictly after now, so the slot already under
					// way is not offered: 9:xx gives 10, 10:xx gives 12, and any hour before 8
					// gives 8.
					int hour = cd.get(Calendar.HOUR_OF_DAY);
					if (hour < 8) {
						hour = 8;
					} else {
						if (hour % 2 == 1) {
							hour = hour + 1;
						} else {
							hour = hour + 2;
						}
					}
					// Hour 12 gives (16-12)/2+1 = 3 slots: 12-14, 14-16 and 16-18. From 16:00 on
					// the start is 18 or later, the count is 0 or negative and clamped, and the
					// loop does not run.
					int count = (16 - hour) / 2 + 1;// 当小时数大于16时时算作负号
					if (count < 0) {
						count = 0;
					}
					times = new String[count];
					for (int i = hour, j = 0; i <= 16; i += 2) {
						String slotStart = i + ":00";
						// Pads single-digit hours, so "8:00" becomes "08:00" and the strings match
						// the stored slot format. End hours are at least 10 and never need
						// padding.
						if (slotStart.length() == 4) {
							slotStart = "0" + slotStart;
						}

						String slotEnd = (i + 2) + ":00";
						times[j++] = slotStart + "-" + slotEnd;
					}
				} else if (result == -1) {// 配送日期 > 当前日期
					// Future date: all five slots, the same strings as the starting array.
					times = new String[5];
					for (int i = 8, j = 0; i <= 16; i += 2) {
						String slotStart = i + ":00";
						if (slotStart.length() == 4) {
							slotStart = "0" + slotStart;
						}

						String slotEnd = (i + 2) + ":00";
						times[j++] = slotStart + "-" + slotEnd;
					}
				}
			} catch (Exception e) {
				Log.e("data", "error", e);
				times = new String[0];
			}
		}

		Spinner spinner = (Spinner) this
				.findViewById(R.id.dispatching_time_sp);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, times);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// The stored time, when the new list offers it, is the slot shown; any slot the user
		// then picks replaces it.
		for (int i = 0; i < times.length; i++) {
			if (times[i].equals(send_time)) {
				spinner.setSelection(i);
			}
		}
		spinner.setOnItemSelectedListener(this);
		spinner.setPrompt("配送时间段为:");
	}

	private int sumTime(int year, int month, int day) {
		// Packs a date into one integer: 3, 4, 5 gives 30405. Larger means later while month and
		// day stay below 100.
		return year * 10000 + month * 100 + day;
	}

	/**
	 * Reuses the date callback interface for the phone dialog; the string passed in is the new
	 * phone number, which is saved at once.
	 */
	class IChangeStringUtil implements DateTimePickDialog_CallBack {

		@Override
		public void sureCallback(String time) {
			send_phone = time;
			TextView dispatching_tel_tv = (TextView) findViewById(R.id.dispatching_tel_tv);
			putString(dispatching_tel_tv, send_phone);
			Log.e("zzz", "IChangeStringUtil sureCallback");
			editExpress();
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The first callback after onCreate sets a list with slots must not overwrite the stored
		// send_time with slot 0. Only that first callback is skipped.
		if (!isFirst) {
			if (position >= 0 && times != null && position < times.length) {
				send_time = times[position];
			}
		}
		isFirst = false;
		// Also runs for the skipped first callback, so opening the screen with a stored time posts
		// an update.
		if (!StringUtil.isTrimEmpty(send_time)) {
			TextView dispatching_time_tv = (TextView) findViewById(R.id.dispatching_time_tv);
			putString(dispatching_time_tv, send_time);
			// The text view is hidden when the spinner already shows the stored time. It is shown
			// when the stored time is not the selected slot, for example after a date change drops
			// it from the list.
			if (send_time.equals(times[position])) {
				dispatching_time_tv.setVisibility(View.GONE);
			} else {
				dispatching_time_tv.setVisibility(View.VISIBLE);
			}
			Log.e("zzz", "onItemSelected");
			editExpress();
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
