/*
 * Stand-in for the barcode library's CaptureActivity (the camera scanner): a stand-in written for
 * this app, NOT the real library. There is no camera scanning here: it opens, reports
 * RESULT_CANCELED (nothing scanned) to the caller's startActivityForResult, and closes.
 */
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
