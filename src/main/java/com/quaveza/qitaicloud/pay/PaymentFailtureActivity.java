/*
 * Shows a payment-failure screen whose only action is to leave it: both the confirm button and the
 * back arrow in the custom action bar call finish(). The action bar is replaced with the custom
 * title layout when the options menu is first built.
 */
package com.quaveza.qitaicloud.pay;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;

//支付失败页面
public class PaymentFailtureActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        // The three text views below are looked up from this layout, so it must contain those ids.
        setContentView(R.layout.payment_failture_activity);
        TextView payment_business_tv=(TextView)findViewById(R.id.payment_business_tv);
        TextView payment_code_tv=(TextView)findViewById(R.id.payment_code_tv);
        TextView payment_money_tv=(TextView)findViewById(R.id.payment_money_tv);
        
        getIntent().getStringExtra("");
      
        View payment_confirm_btn=findViewById(R.id.payment_confirm_btn);
        payment_confirm_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // onCreate registers only the confirm button with this listener; any other id falls
        // through to default and does nothing.
        switch (v.getId()) {
            case R.id.payment_confirm_btn:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      
      // Hides the logo and home controls, shows the custom title layout with the payment result
      // title, and wires the arrow to close the screen.
      ActionBar actionBar = getActionBar();
          //设置可以显示自定义布局
          actionBar.setDisplayShowCustomEnabled(true);
          actionBar.setDisplayUseLogoEnabled(false);
          actionBar.setDisplayHomeAsUpEnabled(false);
          //设置logo不能点击
          actionBar.setHomeButtonEnabled(false);
          //不显示logo
          actionBar.setDisplayShowHomeEnabled(false);
          //加载自定义布局
          actionBar.setCustomView(R.layout.actionbar_coustom_menu_detail);
          TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.menutitle_tv);
          title.setText("支付结果");
          ImageView back = (ImageView)findViewById(R.id.arrow_left);
      back.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          PaymentFailtureActivity.this.finish();
        }
      });
      // Returning true lets the menu be displayed.
      return true;
    }
}
