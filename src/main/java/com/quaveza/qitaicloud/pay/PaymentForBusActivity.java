/*
 * Reuses the payment success screen for merchant write-off, setting the inherited title and
 * from_class fields after the parent's onCreate has run.
 */
package com.quaveza.qitaicloud.pay;

import android.os.Bundle;

//支付详情页面（商家核销）
public class PaymentForBusActivity extends PaymentSuccessActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
 
      super.onCreate(savedInstanceState);
      
      title="商家核销";
      from_class=getIntent().getStringExtra("from_class");
    
  }
}
