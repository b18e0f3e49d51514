package com.quaveza.qitaicloud.message;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.GetBoardCastInterface;
import com.quaveza.qitaicloud.main.interfaces.UpdateMessageReadStatusInterface;
import com.quaveza.qitaicloud.message.adapter.BroadCastAdapter;
import com.quaveza.qitaicloud.message.adapter.MessageAdapter;
import com.quaveza.qitaicloud.message.bean.MessageAndNotifycationBean;
import com.quaveza.qitaicloud.user.bean.MemberBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageFragment extends Fragment {
	TextView num_xftz, num_zhtz, num_qttz, num_wytz, new_message_xftz,
			new_message_zhtz, new_message_qttz, new_message_wytz;

	// 数据成员
	MessageAndNotifycationBean mnBean;
	ImageView arrow1, arrow2, arrow3, arrow4;
	RelativeLayout re1, re2, re3, re4;
	ListView list_xftz, list_zhtz, list_qttz, list_wytz;

	// 接口类
	GetBoardCastInterface getBoardCastInterface = new GetBoardCastInterface();
	UpdateMessageReadStatusInterface updateXiaofeiTongZhiStatusInterface = new UpdateMessageReadStatusInterface();
	UpdateMessageReadStatusInterface updateZhangHuTongZhiStatusInterface = new UpdateMessageReadStatusInterface();

	ModifyListViewHeightReceiver modifyListViewHeightReceiver = new ModifyListViewHeightReceiver();

	// 展开收缩按钮图片标记
	int arrow_1_drawable = R.drawable.icon_arrow_up;
	int arrow_2_drawable = R.drawable.icon_arrow_up;
	int arrow_3_drawable = R.drawable.icon_arrow_up;
	int arrow_4_drawable = R.drawable.icon_arrow_up;
	
	private int totalMsgNotReadNum = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver();

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.messagepage_activity, container, false);
		// 绑定箭头
		arrow1 = (ImageView) v.findViewById(R.id.arrow1);
		arrow2 = (ImageView) v.findViewById(R.id.arrow2);
		arrow3 = (ImageView) v.findViewById(R.id.arrow3);
		arrow4 = (ImageView) v.findViewById(R.id.arrow4);
		// 绑定RelativeLayout
		re1 = (RelativeLayout) v.findViewById(R.id.re1);
		re2 = (RelativeLayout) v.findViewById(R.id.re2);
		re3 = (RelativeLayout) v.findViewById(R.id.re3);
		re4 = (RelativeLayout) v.findViewById(R.id.re4);
		// 设置监听事件
		ArrowClickListener arrowClickListener = new ArrowClickListener();
		re1.setOnClickListener(arrowClickListener);
		re2.setOnClickListener(arrowClickListener);
		re3.setOnClickListener(arrowClickListener);
		re4.setOnClickListener(arrowClickListener);
		// 绑定listview
		list_xftz = (ListView) v.findViewById(R.id.list_xftz);
		list_zhtz = (ListView) v.findViewById(R.id.list_zhtz);
		list_qttz = (ListView) v.findViewById(R.id.list_qttz);
		list_wytz = (ListView) v.findViewById(R.id.list_wytz);
		// 绑定Num
		num_xftz = (TextView) v.findViewById(R.id.num_xftz);
		num_zhtz = (TextView) v.findViewById(R.id.num_zhtz);
		num_qttz = (TextView) v.findViewById(R.id.num_qttz);
		num_wytz = (TextView) v.findViewById(R.id.num_wytz);
		// 绑定最新消息
		new_message_xftz = (TextView) v.findViewById(R.id.new_message_xftz);
		new_message_zhtz = (TextView) v.findViewById(R.id.new_message_zhtz);
		new_message_qttz = (TextView) v.findViewById(R.id.new_message_qttz);
		new_message_wytz = (TextView) v.findViewById(R.id.new_message_wytz);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean isLogin = MemberBean.isLogin(getActivity());
		if (isLogin) {
			fillList();
		}
	}

	/**
	 * 更新消费通知消息的状态
	 */
	private void updateXiaoFeiTongZhiMsgStatus() {
		if (mnBean == null || mnBean.num_notRead1 <= 0) {
			return;
		}
		String path = "/message/updateMessageReadStatu";	// url
		Map<String, String> param = new HashMap<String, String>();
		param.put("member_account", MemberBean.getMember_account(getActivity()));
		param.put("msg_type", "1");	// 消息通知类型：1：消费通知，2：账户通知
		updateXiaofeiTongZhiStatusInterface.sendPostRequest(getActivity(),
				Constant.BASE_URL + path, param,	// 调用接口
				new BaseInterface.ICallBack() {
					@Override
					public void onStart(Context context) {
					}

					@Override
					public void onFail(Context context, String reportMsg) {
					}

					@Override
					public void onSuccess(Context context, int rcode,
							String reportMsg, Object dataBean) {
						mnBean.num_notRead1 = 0;
						Log.e("zzz", "更新消息通知消息状态成功");
						try {
                            // 广播显示或隐藏消息小红点
                            Intent intent = new Intent("show_hide_red_circle");
                            intent.putExtra("msg", mnBean.num_notRead1 + mnBean.num_notRead2 + mnBean.num_notRead3 + mnBean.num_notRead4 <= 0
                                    ? "hide_msg_red_circle" : "show_msg_red_circle");
                            getActivity().sendBroadcast(intent);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mnBean.num_notRead1 <= 0) {
                                        num_xftz.setVisibility(View.INVISIBLE);
                                        num_xftz.setText("0");
                                    } else {
                                        num_xftz.setText(mnBean.num_notRead1 + "");
                                        num_xftz.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
					}
				});
	}

	/**
	 * 更新账户变动通知消息的状态
	 */
	private void updateZhangHuTongZhiMsgStatus() {
		if (mnBean == null || mnBean.num_notRead2 <= 0) {
			return;
		}
		String path = "/message/updateMessageReadStatu";
		Map<String, String> param = new HashMap<String, String>();
		param.put("member_account", MemberBean.getMember_account(getActivity()));
		param.put("msg_type", "2");	// 消息通知类型：1：消费通知，2：账户通知
		
		updateZhangHuTongZhiStatusInterface.sendPostRequest(getActivity(),
				Constant.BASE_URL + path, param,
				new BaseInterface.ICallBack() {
					@Override
					public void onStart(Context context) {
					}

					@Override
					public void onFail(Context context, String reportMsg) {
					}

					@Override
					public void onSuccess(Context context, int rcode,
							String reportMsg, Object dataBean) {
						mnBean.num_notRead2 = 0;
						Log.e("zzz", "更新账户消息状态成功");
						try {
                            // 广播显示或隐藏消息小红点
                            Intent intent = new Intent("show_hide_red_circle");
                            intent.putExtra("msg", mnBean.num_notRead1 + mnBean.num_notRead2 + mnBean.num_notRead3 + mnBean.num_notRead4 <= 0
                                    ? "hide_msg_red_circle" : "show_msg_red_circle");
                            getActivity().sendBroadcast(intent);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mnBean.num_notRead2 <= 0) {
                                        num_zhtz.setVisibility(View.INVISIBLE);
                                        num_zhtz.setText("0");
                                    } else {
                                        num_zhtz.setText(mnBean.num_notRead2 + "");
                                        num_zhtz.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
					}
				});
	}

	/**
	 * 调用广播通知接口
	 */
	public void fillList() {
		String path = "/message/getBoardcastList.action";	// url
		Map<String, String> param = new HashMap<String, String>();
		param.put("member_account", MemberBean.getMember_account(getActivity()));
		getBoardCastInterface.sendGetRequest(getActivity(),
				Constant.BASE_URL + path, param,	// 调用接口
				new BaseInterface.ICallBack() {
					@Override
					public void onSuccess(final Context context, int rcode,
							String reportMsg, Object dataBean) {
						mnBean = (MessageAndNotifycationBean) dataBean;
						Log.e("zzz", "get msg broadcast success");

                        try {
                            // 销毁的时候不能调用广播
                            final int totalNum = mnBean.num_notRead1 + mnBean.num_notRead2 + mnBean.num_notRead3 + mnBean.num_notRead4;
                            if (totalNum <= 0) {
                                Intent intent = new Intent("show_hide_red_circle");
                                intent.putExtra("msg", "hide_msg_red_circle");
                                getActivity().sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent("show_hide_red_circle");
                                intent.putExtra("msg", "show_msg_red_circle");
                                getActivity().sendBroadcast(intent);
                            }

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String content1 = null;
                                    // 加载消息通知消息列表
                                    if (mnBean.xiaofei_list1.size() > 0) {
                                        content1 = mnBean.xiaofei_list1.get(0).msg_content;
                                        if (content1 == null) {
                                            new_message_xftz.setText("");
                                        } else {
                                            if (content1.length() < 10) {
                                                new_message_xftz.setText(content1);
                                            } else {
                                                new_message_xftz.setText(content1
                                                        .substring(0, 8) + "...");
                                            }
                                        }
                                    }

                                    // 设置消息通知小红点
                                    if (mnBean.num_notRead1 <= 0) {
                                        num_xftz.setVisibility(View.INVISIBLE);
                                        num_xftz.setText("0");
                                    } else {
                                        num_xftz.setText(mnBean.num_notRead1 + "");
                                        num_xftz.setVisibility(View.VISIBLE);
                                    }

                                    // 设置消息通知消息列表数据
                                    MessageAdapter adapter1 = new MessageAdapter(
                                            context, mnBean.xiaofei_list1);
                                    setHeight(adapter1, list_xftz);
                                    list_xftz.setAdapter(adapter1);

                                    // 加载账户变动通知消息列表
                                    String content2 = null;
                                    if (mnBean.zhanghu_list2.size() > 0) {
                                        content2 = mnBean.zhanghu_list2.get(0).msg_content;
                                        if (content2 == null) {
                                            new_message_zhtz.setText("");
                                        } else {
                                            if (content2.length() < 10) {
                                                new_message_zhtz.setText(content2);
                                            } else {
                                                new_message_zhtz.setText(content2
                                                        .substring(0, 8) + "...");
                                            }
                                        }
                                    }

                                    // 设置账户变动通知小红点
                                    if (mnBean.num_notRead2 <= 0) {
                                        num_zhtz.setVisibility(View.INVISIBLE);
                                        num_zhtz.setText("0");
                                    } else {
                                        num_zhtz.setText(mnBean.num_notRead2 + "");
                                        num_zhtz.setVisibility(View.VISIBLE);
                                    }

                                    // 设置账户变动通知消息列表数据
                                    MessageAdapter adapter2 = new MessageAdapter(
                                            context, mnBean.zhanghu_list2);
                                    setHeight(adapter2, list_zhtz);
                                    list_zhtz.setAdapter(adapter2);

                                    // 加载其他通知消息列表
                                    String content3 = null;
                                    if (mnBean.qita_list3.size() > 0) {
                                        content3 = mnBean.qita_list3.get(0).broadcast_content;
                                        if (content3 == null) {
                                            new_message_qttz.setText("");
                                        } else {
                                            if (content3.length() < 10) {
                                                new_message_qttz.setText(content3);
                                            } else {
                                                new_message_qttz.setText(content3
                                                        .substring(0, 8) + "...");
                                            }
                                        }
                                    }

                                    // 设置其他通知小红点
                                    if (mnBean.num_notRead3 <= 0) {
                                        num_qttz.setVisibility(View.INVISIBLE);
                                        num_qttz.setText("0");
                                    } else {
                                        num_qttz.setText(mnBean.num_notRead3 + "");
                                        num_qttz.setVisibility(View.VISIBLE);
                                    }

                                    // 设置其他通知消息列表数据
                                    BroadCastAdapter adapter3 = new BroadCastAdapter(
                                            context, mnBean.qita_list3);
                                    setHeight(adapter3, list_qttz);
                                    list_qttz.setAdapter(adapter3);

                                    // 加载物业通知消息列表
                                    String content4 = null;
                                    if (mnBean.wuye_list4.size() > 0) {
                                        content4 = mnBean.wuye_list4.get(0).broadcast_content;
                                        if (content4 == null) {
                                            new_message_wytz.setText("");
                                        } else {
                                            if (content4.length() < 10) {
                                                new_message_wytz.setText(content4);
                                            } else {
                                                new_message_wytz.setText(content4
                                                        .substring(0, 8) + "...");
                                            }
                                        }
                                    }

                                    // 设置物业通知小红点
                                    if (mnBean.num_notRead4 <= 0) {
                                        num_wytz.setVisibility(View.INVISIBLE);
                                        num_wytz.setText("0");
                                    } else {
                                        num_wytz.setText(mnBean.num_notRead4 + "");
                                        num_wytz.setVisibility(View.VISIBLE);
                                    }

                                    // 设置物业通知消息列表数据
                                    BroadCastAdapter adapter4 = new BroadCastAdapter(
                                            context, mnBean.wuye_list4);
                                    setHeight(adapter4, list_wytz);
                                    list_wytz.setAdapter(adapter4);
                                }
                            });
                        } catch (Exception e) {
                        }

					}

					@Override
					public void onStart(Context context) {

					}

					@Override
					public void onFail(final Context context, String reportMsg) {
						Log.e("zzz", reportMsg);

                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "读取消息失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                        }
					}
				});
	}

	/* 计算和设置列表高度 */
	public void setHeight(BaseAdapter adapter, ListView listView) {
		int adaptCount = adapter.getCount();// 获取每一项的总数
		int totalheight = 0;
		for (int i = 0; i < adaptCount; i++) {
			View itemView = adapter.getView(i, null, listView);// 获取每一项
			itemView.measure(0, 0);// 测量宽高
			totalheight += itemView.getMeasuredHeight();// 取得每一项的高度，然后累加在一起
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();// 获取当前布局的参数
		/* 设置listview的宽 */
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		/* 设置listview的高 */
		params.height = totalheight + 20;
		/* 设置生效 */
		listView.setLayoutParams(params);
	}
	
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("message_delete_set_list_view_height");
		getActivity().registerReceiver(modifyListViewHeightReceiver, intentFilter);
	}
	
	private void unRegisterReceiver() {
		getActivity().unregisterReceiver(modifyListViewHeightReceiver);
	}

	class ArrowClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.re1:
				updateXiaoFeiTongZhiMsgStatus();
				if (arrow_1_drawable == R.drawable.icon_arrow_up) {

					arrow_1_drawable = R.drawable.icon_arrow_down;
					list_xftz.setVisibility(View.VISIBLE);
					list_zhtz.setVisibility(View.GONE);
					list_qttz.setVisibility(View.GONE);

					arrow_2_drawable = R.drawable.icon_arrow_up;
					arrow_3_drawable = R.drawable.icon_arrow_up;

					arrow2.setImageResource(arrow_2_drawable);
					arrow3.setImageResource(arrow_3_drawable);
				} else {
					arrow_1_drawable = R.drawable.icon_arrow_up;
					list_xftz.setVisibility(View.GONE);
				}
				arrow1.setImageResource(arrow_1_drawable);
				break;

			case R.id.re2:
				updateZhangHuTongZhiMsgStatus();
				if (arrow_2_drawable == R.drawable.icon_arrow_up) {
					arrow_2_drawable = R.drawable.icon_arrow_down;
					list_zhtz.setVisibility(View.VISIBLE);

					list_xftz.setVisibility(View.GONE);
					list_qttz.setVisibility(View.GONE);

					arrow_1_drawable = R.drawable.icon_arrow_up;
					arrow_3_drawable = R.drawable.icon_arrow_up;
					
					// 重置第一项列表箭头图片
					arrow1.setImageResource(arrow_1_drawable);
					// 重置第三项列表箭头图片
					arrow3.setImageResource(arrow_3_drawable);
				} else {
					arrow_2_drawable = R.drawable.icon_arrow_up;
					list_zhtz.setVisibility(View.GONE);
				}
				arrow2.setImageResource(arrow_2_drawable);
				break;

			case R.id.re3:
				if (arrow_3_drawable == R.drawable.icon_arrow_up) {
					arrow_3_drawable = R.drawable.icon_arrow_down;
					list_qttz.setVisibility(View.VISIBLE);

					list_zhtz.setVisibility(View.GONE);
					list_xftz.setVisibility(View.GONE);

					arrow_1_drawable = R.drawable.icon_arrow_up;
					arrow_2_drawable = R.drawable.icon_arrow_up;

					arrow1.setImageResource(arrow_1_drawable);
					arrow2.setImageResource(arrow_2_drawable);
				} else {
					arrow_3_drawable = R.drawable.icon_arrow_up;
					list_qttz.setVisibility(View.GONE);
				}
				arrow3.setImageResource(arrow_3_drawable);
				break;

			case R.id.re4:
				if (mnBean != null) {
					Intent intent = getActivity().getIntent();
					intent.putExtra("wytz", (ArrayList) mnBean.wuye_list4);
					intent.setClass(getActivity(), WY_Message_Activity.class);
					getActivity().startActivity(intent);
				}
				break;

			default:
				break;
			}
		}
	}
	
	class ModifyListViewHeightReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("message_delete_set_list_view_height".equals(action)) {
				// 重新设置消费消息通知
				if (list_xftz != null && list_xftz.getAdapter() != null) {
					setHeight((BaseAdapter) list_xftz.getAdapter(), list_xftz);
					((BaseAdapter) list_xftz.getAdapter()).notifyDataSetChanged();
				}
				// 重新设置账户变动通知
				if (list_zhtz != null && list_zhtz.getAdapter() != null) {
					setHeight((BaseAdapter) list_zhtz.getAdapter(), list_zhtz);
					((BaseAdapter) list_zhtz.getAdapter()).notifyDataSetChanged();
				}
			}
		}

	}
}
