/*
 * Lets the user pick a one to five star rating and type text, then submits it as a new comment for
 * the account and bill passed in the intent. onCreate tags each of the five star views with its
 * index and routes the stars and the confirm button to onClick. Star taps set the shared star
 * field and redraw the stars. The confirm button runs jump, which validates the input and the
 * stored member, then posts the form. Its callback shows the server message and may finish the
 * activity.
 */
package com.quaveza.qitaicloud.comment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.StringUtil;
import com.quaveza.qitaicloud.common.ToastUtils;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.WriteStarCommentInterface;
import com.quaveza.qitaicloud.user.bean.MemberBean;

import java.util.HashMap;
import java.util.Map;

//发表评论
public class WriteEvaluateActivity extends Activity implements View.OnClickListener{

	/**
	 * Star view ids in display order; index i is stored as the view's tag and is the 0-based
	 * rating, so index 2 means three stars.
	 */
	int[] stars = new int[]{R.id.evaluate_star_1_iv,
						    R.id.evaluate_star_2_iv,
						    R.id.evaluate_star_3_iv,R.id.evaluate_star_4_iv,R.id.evaluate_star_5_iv};
	/**
	 * 0-based selected star index; -1 means none chosen yet, which jump rejects.
	 */
	int star = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.rich_write_evaluate_activity);
		for (int i = 0; i < stars.length; i++) {
			findViewById(stars[i]).setOnClickListener(this);
			// The tag carries the index so onClick can read the rating without searching the
			// array.
			findViewById(stars[i]).setTag(i);
		}
		findViewById(R.id.evaluate_confirm_btn).setOnClickListener(this);
	}

	/**
	 * Checks run in order: star, then text, then member, each showing a toast and returning early;
	 * the request is sent only when all three pass.
	 */
	private void jump() {
		if(star < 0) {
			ToastUtils.showMessage(this, "请选择星级");
			return;
		}

		final String content = ((EditText) findViewById(R.id.evaluate_content_et)).getText().toString();
		if(StringUtil.isTrimEmpty(content)) {
			ToastUtils.showMessage(this, "请输入评论内容");
			return;
		}
		MemberBean member =	MemberBean.getMemberInfo(this);
		if(member == null || member.getMember_account() == null) {
			ToastUtils.showMessage(this, "用户信息获取失败");
			return;
		}
		String url = "/commentinfo/operateCommentinfo.action";
		Map<String,String> parmMap = new HashMap<String,String>();
		parmMap.put("oper", "add");
		// Converts the 0-based index to the value sent, e.g. index 4 sends "5".
		parmMap.put("comment_xing", (star+1)+"");
		parmMap.put("comment_content", content);
		// Both ids come from the launching intent, and the intent key bill_id is sent as bills_id;
		// a missing extra puts null into the map.
		parmMap.put("sys_account", getIntent().getStringExtra("sys_account"));
		parmMap.put("bills_id", getIntent().getStringExtra("bill_id"));
		parmMap.put("member_account", member.getMember_account());
		writeStarCommentInterface.sendPostRequest(this, Constant.BASE_URL + url, parmMap, new BaseInterface.ICallBack() {
			// Set in onStart and dismissed in either result branch on the UI thread.
			private ProgressDialog pd;
			@Override
			public void onSuccess(final Context context, final int recode, final String msg, Object bean) {
				WriteEvaluateActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (pd != null) {
							pd.dismiss();
						}
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						// 0 means the comment was accepted
						if(recode == 0) {
							WriteEvaluateActivity.this.finish();
						}
					}

				});
			}

			@Override
			public void onStart(Context context) {
				// Unlike the comment list, a submission always shows the dialog.
				pd = ProgressDialog.show(context, "", "正在提交...");
			}

			@Override
			public void onFail(final Context context, final String reason) {
				WriteEvaluateActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (pd != null) {
							pd.dismiss();
						}
						Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	/**
	 * Being a field initializer, it exists before jump can run even though it is declared below
	 * it.
	 */
	WriteStarCommentInterface writeStarCommentInterface = new WriteStarCommentInterface();
	@Override
	public void onClick(View v) {
		// Only the stars and the confirm button get this listener, so any other clicked view is a
		// star.
		if(v.getId() != R.id.evaluate_confirm_btn ) {
			star = Integer.valueOf(v.getTag().toString());
			for (int i = 0; i < stars.length; i++) {
				ImageView image = (ImageView) findViewById(stars[i]);
				// Fills every star up to and including the selected one: tapping the third star
				// (index 2) colors indices 0 to 2 yellow and 3 to 4 gray.
				if (i <= star) {
					image.setImageResource(R.drawable.icon_yellow_star);
				} else {
					image.setImageResource(R.drawable.icon_gray_star);
				}
			}
			TextView evaluate_star_number_tv = (TextView)findViewById(R.id.evaluate_star_number_tv);
			// The label shows the 1-based count, e.g. 3星.
			evaluate_star_number_tv.setText((star+1) + "星");
			evaluate_star_number_tv.setVisibility(View.VISIBLE);
		} else {
			jump();
		}
	}

	/**
	 * Same action bar setup as the comment list, titled 评价; the back arrow finishes without
	 * submitting.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getActionBar();

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setCustomView(R.layout.actionbar_coustom_menu_detail);
        TextView textView = (TextView)actionBar.getCustomView().findViewById(R.id.menutitle_tv);
        textView.setText("评价");
        ImageView imageView = (ImageView)findViewById(R.id.arrow_left);
        imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
        return true;
    }
}
