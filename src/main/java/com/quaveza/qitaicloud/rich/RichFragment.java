/*
 * Shows the signed-in member's profile summary and serves as a menu into the member's sub-screens.
 * The layout is inflated in onCreateView, but its rows and text views are looked up through the
 * host activity in onStart. onStart also calls init on every start, so the summary is requested
 * again each time the fragment becomes visible. init posts a member query keyed by the stored
 * account. On success it writes name, account, address, balance and ticket count into the text
 * views on the UI thread. onClick maps each row id to the screen it opens.
 */
package com.quaveza.qitaicloud.rich;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.homepage.CommonWebViewActivity;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.GetGuoShangCreditInterface;
import com.quaveza.qitaicloud.main.interfaces.QueryMemberInterface;
import com.quaveza.qitaicloud.user.bean.MemberBean;
import com.quaveza.qitaicloud.user.bean.UserInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于显示个人信息
 *
 */
public class RichFragment extends Fragment implements View.OnClickListener{

    /**
     * init casts the bean handed to this helper's success callback to UserInfoBean, so the two
     * must agree on the reply type.
     */
    private QueryMemberInterface queryMemberInterface = new QueryMemberInterface();
    private GetGuoShangCreditInterface getGuoShangCreditInterface = new GetGuoShangCreditInterface();

    private TextView guoshangJifen;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.rich_activity, container, false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		init();

		// Rows are found through the activity rather than the fragment's own view, so each id must
		// be present in the activity's hierarchy by onStart. A missing id returns null and
		// setOnClickListener then throws. Every row shares this fragment as its listener.
		View person_info_layout = getActivity().findViewById(R.id.rich_person_info_ll);
		person_info_layout.setOnClickListener(this);


		View account_rich_layout = getActivity().findViewById(R.id.rich_accunt_rich_ll);
		account_rich_layout.setOnClickListener(this);


		View property_rich_layout = getActivity().findViewById(R.id.rich_property_rich_ll);
		property_rich_layout.setOnClickListener(this);
		
		View buylist_layout = getActivity().findViewById(R.id.rich_buylist_ll);
		buylist_layout.setOnClickListener(this);

		View billlist_layout = getActivity().findViewById(R.id.rich_billlist_ll);
		billlist_layout.setOnClickListener(this);

		View guoshang_bill_layout = getActivity().findViewById(R.id.guoshang_bill_ll);
		guoshang_bill_layout.setOnClickListener(this);

		View about_layout = getActivity().findViewById(R.id.rich_about_ll);
		about_layout.setOnClickListener(this);

		guoshangJifen = (TextView) getActivity().findViewById(R.id.guoshang_jifen);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Each branch starts a screen with no extras except
		// the bill row, which opens the shared web view with a "url" extra built from the stored
		// member id. An id matching no branch does nothing.
		if ( v.getId()==R.id.rich_person_info_ll) {
			Intent intent = new Intent(getActivity(),RichPersonInfoActivity.class);
			getActivity().startActivity(intent);
		}
		else if ( v.getId()==R.id.rich_accunt_rich_ll) {
			Intent intent = new Intent(getActivity(),RechargeInputActivity.class);
			getActivity().startActivity(intent);
		}
		else if ( v.getId()==R.id.rich_property_rich_ll) {
			Intent intent = new Intent(getActivity(),RichPropertyActivity.class);
			getActivity().startActivity(intent);
		}
		else if ( v.getId()==R.id.rich_buylist_ll) {
			Intent intent = new Intent(getActivity(),RichBuylistActivity.class);
			getActivity().startActivity(intent);
		}
		else if ( v.getId()==R.id.rich_billlist_ll) {
			Intent intent = new Intent(getActivity(),RichBilllistActivity.class);
			getActivity().startActivity(intent);
		}
		else if ( v.getId()==R.id.rich_about_ll) {
			Intent intent = new Intent(getActivity(),RichAboutActivity.class);
			getActivity().startActivity(intent);
		}else if ( v.getId()==R.id.guoshang_bill_ll) {
			Intent intent = new Intent(getActivity(),CommonWebViewActivity.class);
			intent.putExtra("url","http://203.0.113.1/mall/showOrderList?member_id="+MemberBean.getMember_id(getActivity()));
			getActivity().startActivity(intent);
		}
	}




	public void init() {
        // This relative path is appended to Constant.BASE_URL. The request pairs oper=entry with
        // the stored account to name the member being asked for.
        String url = "/member/queryMember.action";
        Map<String, String> parmMap = new HashMap<String, String>();
        parmMap.put("oper", "entry");
        parmMap.put("member_account", MemberBean.getMember_account(getActivity()));
        	
        queryMemberInterface.sendPostRequest(getActivity(),
                Constant.BASE_URL+url,
                parmMap,
                new BaseInterface.ICallBack() {

                    @Override
                    public void onSuccess(Context context, int recode,
                                          String msg, Object bean) {
                        final UserInfoBean userInfo = (UserInfoBean)bean;
                        try {
                            // Views may only be changed on the UI thread, so the bean's fields are
                            // applied inside a posted Runnable instead of directly in the
                            // callback.
                            getActivity().runOnUiThread(new Runnable(){
                                public void run() {
                                    if (getActivity() == null) {
                                        return; // detached since the reply came
                                    }
                	    			TextView mNameTv = (TextView) getActivity().findViewById(R.id.rich_name_tv);
                	    			mNameTv.setText(userInfo.getMember_name());
                	    			TextView mTelTv = (TextView) getActivity().findViewById(R.id.rich_tel_tv);
                	    			mTelTv.setText(userInfo.getMember_account());
                	    			TextView mAddressTv = (TextView) getActivity().findViewById(R.id.rich_address_tv);
                	    			mAddressTv.setText(userInfo.getAddr_name());
                	    			TextView mRemainTv = (TextView) getActivity().findViewById(R.id.rich_remain_tv);
                	    			// Appending an empty string turns the balance, and the ticket
                	    			// count below, into text whatever their declared type, so
                	    			// setText always receives a string.
                	    			mRemainTv.setText(userInfo.getZh_money()+"");
                	    			TextView mTicketTv = (TextView) getActivity().findViewById(R.id.rich_ticket_tv);
                	    			mTicketTv.setText(userInfo.getProperty_ticket()+"");
                                }
                            });

                        } catch (Exception e) {

                        }
                    }

                    // onStart and onFail are empty: no progress is shown, and a failed query
                    // leaves whatever text the views already held.
                    @Override
                    public void onStart(Context context) {

                    }

                    @Override
                    public void onFail(final Context context, final String reason) {

                    }
                });
	}
}
