/*
 * Lets the user enter an amount, choose one of three payment routes and open the screen for that
 * route. onCreate reads the caller's extras and shows the first radio button only when "zhifubao"
 * is true. onCheckedChanged stores the checked button's id in paytype, and onClick parses the
 * amount, requires a route, sets bpt and then calls bill(). bill() checks the member and merchant
 * data, then either posts a createBill request and opens PaymentForBusActivity on success, or
 * forwards the amount and caller extras directly to PayDemoActivity or PaymentRemainActivity.
 */
package com.quaveza.qitaicloud.pay;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.MoneyUtil;
import com.quaveza.qitaicloud.common.StringUtil;
import com.quaveza.qitaicloud.common.ToastUtils;
import com.quaveza.qitaicloud.homepage.bean.PayBillBean;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.CreateBillInterface;
import com.quaveza.qitaicloud.user.bean.MemberBean;

import java.util.HashMap;
import java.util.Map;

//支付选择页面
public class PaymentChoiceActivity extends Activity implements View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * The ids of these three buttons are also the values stored in paytype.
     */
    private RadioButton payment_zhifubao_rb;
    private RadioButton payment_remain_rb;
    private RadioButton payment_offline_rb;
    
    
    private EditText payment_money_et; //付款金额
    
    /**
     * Request helper used only by the offline branch of bill().
     */
    private CreateBillInterface createBillInterface = new CreateBillInterface();
    
    /**
     * onClick sets this just before it calls bill(), which reads it, so bill() depends on that
     * order.
     */
    private double money;
    
    /**
     * Extras from the caller, kept so they can be forwarded to whichever payment screen opens
     * next.
     */
    private String from_class;
    private String username;
    private String sys_account;
    private boolean isSupportZhifubao;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_choice_activity);
        from_class=getIntent().getStringExtra("from_class");
        sys_account=getIntent().getStringExtra("sys_account");
        username=getIntent().getStringExtra("username");
        // The default is false, so without the extra the first route stays hidden and the user
        // cannot check it.
        isSupportZhifubao = getIntent().getBooleanExtra("zhifubao", false);
        payment_zhifubao_rb = (RadioButton) findViewById(R.id.payment_zhifubao_rb);
        if(isSupportZhifubao){
          payment_zhifubao_rb.setVisibility(View.VISIBLE);
        }
        else{
          payment_zhifubao_rb.setVisibility(View.GONE);
        }
        payment_remain_rb = (RadioButton) findViewById(R.id.payment_remain_rb);
        payment_offline_rb = (RadioButton) findViewById(R.id.payment_offline_rb);
        
        // All three buttons report to one listener, which keeps only the most recently checked id.
        payment_zhifubao_rb.setOnCheckedChangeListener(this);
        payment_remain_rb.setOnCheckedChangeListener(this);
        payment_offline_rb.setOnCheckedChangeListener(this);
        
        payment_money_et=(EditText) findViewById(R.id.payment_money_et);
      
      // This is the same extra as username above; a blank or whitespace-only name shows as "--".
      String name = getIntent().getStringExtra("username");
      if(!StringUtil.isTrimEmpty(name)){
        ((TextView)findViewById(R.id.payment_applyfor_tv)).setText(name);
      }
      else{
        ((TextView)findViewById(R.id.payment_applyfor_tv)).setText("--");
      }
      Button payment_confirm_btn=(Button)findViewById(R.id.payment_confirm_btn);
        payment_confirm_btn.setOnClickListener(this);
    }
    
    //当前选择的支付方式
    private int paytype = -1;
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Unchecks are ignored, so paytype keeps the last checked id. For example, checking
      // payment_remain_rb after payment_offline_rb leaves paytype equal to R.id.payment_remain_rb.
      if(isChecked){
        if(buttonView.getId() == R.id.payment_zhifubao_rb
            ||buttonView.getId() == R.id.payment_remain_rb
            ||buttonView.getId() == R.id.payment_offline_rb){
          paytype = buttonView.getId();
        }
      }
    }
    //账单
    private void bill(){
      // A missing stored member, or a member with no account, ends bill() with a toast before any
      // request or screen change.
      MemberBean member = MemberBean.getMemberInfo(PaymentChoiceActivity.this);
      if(member==null||member.getMember_account()==null){
        ToastUtils.showMessage(PaymentChoiceActivity.this, "用户信息获取失败，请重新登录");
        return ;
      }
      // This is read from the intent again, and the local variable hides the field of the same
      // name that holds the same extra.
      String sys_account = getIntent().getStringExtra("sys_account");
      if(StringUtil.isTrimEmpty(sys_account)){
        ToastUtils.showMessage(PaymentChoiceActivity.this, "商户信息获取失败");
        return;
      }
      // onClick sets bpt before each call, so this check only stops bill() when it is reached
      // without a route.
      if(StringUtil.isTrimEmpty(bpt)){
        ToastUtils.showMessage(PaymentChoiceActivity.this, "请选择支付方式");
        return;
      }
      String pay_type;
      // On the offline route the bill is created on the server first, and the next screen opens
      // only after that succeeds, carrying the returned order number.
      if(R.id.payment_offline_rb==paytype){
        String url="/member/createBill.action";
          Map<String, String> parmMap= new HashMap<String, String>();
          parmMap.put("member_account", member.getMember_account());
          parmMap.put("sys_account", sys_account);
          pay_type="BPT_1";
          parmMap.put("pay_type", pay_type);
          // The amount is sent as Java's text for a double, so 12.5 becomes "12.5" and 12 becomes
          // "12.0".
          parmMap.put("bills_money", String.valueOf(money));
          
          // Final so that the success callback can add the order number and caller data to it
          // later.
          final Intent intent=new Intent();
          intent.putExtra("pay_type", pay_type);
            createBillInterface.sendPostRequest(PaymentChoiceActivity.this,
                Constant.BASE_URL+url, parmMap
                , new BaseInterface.ICallBack() {
              
              ProgressDialog pd;
              @Override
              public void onSuccess(Context context,final int recode, final String msg, final Object bean) {
                final PayBillBean paybean = (PayBillBean)bean;
                runOnUiThread(new Runnable() {
                  
                  @Override
                  public void run() {
                    if(pd!=null&&pd.isShowing()){
                      pd.dismiss();
                    }
                    intent.putExtra("orders_no", paybean.orders_no);
                    intent.putExtra("username", paybean.sys_name);
                    Log.e("zzz", "------------>sysname "+paybean.sys_name);
                    intent.putExtra("from_class", from_class);
                    // paytype is checked again when the reply arrives, so if the user has picked
                    // another route in the meantime, no screen opens.
                    if(R.id.payment_offline_rb==PaymentChoiceActivity.this.paytype){
                      // The key is spelled "paymemt_money", the same key the balance branch below
                      // uses, and the receiving screen must read that exact spelling.
                      intent.putExtra("paymemt_money", String.valueOf(money));
                      intent.setClass(PaymentChoiceActivity.this, PaymentForBusActivity.class);
                      startActivity(intent);
                      
                    }
                    
                  }
                });
                  
            }
              @Override
              public void onStart(Context context) {
                if(pd!=null&&pd.isShowing()){
                  pd.dismiss();
                }
                // Any dialog left from an earlier start of this callback is dismissed first, then
                // the order-creation progress dialog is shown.
                pd = ProgressDialog.show(context, "", "正在创建订单...");
              }
              
              @Override
              public void onFail(final Context context,final String reason) {
                
                runOnUiThread(new Runnable() {
                  
                  @Override
                  public void run() {
                    if(pd!=null&&pd.isShowing()){
                      pd.dismiss();
                    }
                    // The reason text from the failure callback is shown as it is.
                    Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
                  }
                });
              }
          });
      }
      // This is a separate if, not an else-if, so after the offline branch the chain below is
      // still tested, and it matches nothing because paytype holds the offline id.
      if(R.id.payment_zhifubao_rb==paytype){
        Intent intent=new Intent();
        intent.putExtra("title",getIntent().getStringExtra("title"));
        intent.putExtra("desc",getIntent().getStringExtra("desc"));
        intent.putExtra("money",money+"");
        Log.e("zzz", "money = "+money);
        intent.putExtra("from","pay_bill");
        // The member account comes from a static lookup here, not from the member loaded at the
        // top of bill().
        intent.putExtra("member_account", MemberBean.getMember_account(PaymentChoiceActivity.this));
        intent.putExtra("sys_account", sys_account);
        intent.putExtra("username", username);
        intent.putExtra("from_class", from_class);
        intent.setClass(this, PayDemoActivity.class);
        startActivity(intent);
      }
      else if(R.id.payment_remain_rb==paytype){
        // The balance route forwards the order number the caller supplied; no bill is created on
        // this screen.
        pay_type="BPT_3";
        Intent intent=new Intent(PaymentChoiceActivity.this, PaymentRemainActivity.class);
        intent.putExtra("paymemt_money", String.valueOf(money));
        intent.putExtra("pay_type", pay_type);
        intent.putExtra("from_class", from_class);
        intent.putExtra("sys_account", sys_account);
        intent.putExtra("username", username);
        intent.putExtra("orders_no", getIntent().getStringExtra("orders_no"));
        startActivity(intent);
      }
    
  
    }
    
    /**
     * Route code that onClick sets to BPT_2, BPT_3 or BPT_1 for payment_zhifubao_rb,
     * payment_remain_rb and payment_offline_rb. bill() only checks that it is not blank, and the
     * offline branch builds its own pay_type.
     */
    private String bpt="";
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payment_confirm_btn:
                //确认支付
                String number=payment_money_et.getText().toString();
                 
                 // MoneyUtil.money turns the typed text into the amount, and a result of zero or
                 // less ends the click here.
                 money = MoneyUtil.money(this, number);
                 if(money<=0){
                   
                 }else
                 if(paytype==-1){
                   ToastUtils.showMessage(PaymentChoiceActivity.this, "请选择支付方式");
                 }else if(R.id.payment_zhifubao_rb==paytype){
                   bpt="BPT_2";
                   bill();
                 }
                 else if(R.id.payment_remain_rb==paytype){
                   bpt="BPT_3";
                   bill();
                 }
                 else if(R.id.payment_offline_rb==paytype){
                   bpt="BPT_1";
                   bill();
                 }
                
                break;
            default:
                break;
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      
      // Same custom title bar as the message detail screen, with the payment title; the back arrow
      // only finishes this screen.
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
          title.setText("支付");
          ImageView back = (ImageView)findViewById(R.id.arrow_left);
      back.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          PaymentChoiceActivity.this.finish();
        }
      });
      return true;
    }
}
