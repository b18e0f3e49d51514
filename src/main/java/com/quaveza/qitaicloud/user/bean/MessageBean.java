/*
 * Wraps a server reply: recode is parsed into an int where 0 means success, msg falls back to
 * message, and a state other than "success" forces a failure.
 */
package com.quaveza.qitaicloud.user.bean;

import android.util.Log;

import com.quaveza.qitaicloud.common.StringUtil;

public class MessageBean {
	
	private String recode;
	private String msg;
	private String result;
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getMsg() {
		// An empty msg is filled from message, or with "" when both are empty, and the result is
		// kept in msg.
		if(StringUtil.isRealEmpty(msg)){
			if(StringUtil.isRealEmpty(message)){
				msg="";
			}else{
				msg = message;
			}
		}
		return msg;
	}
	
	public boolean isMsg(){
		return !StringUtil.isRealEmpty(getMsg());
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public String getRecode() {
		return recode;
	}
	
	public boolean isSuccess(){
		return getIntRecode()==0;
	}
	
	public int getIntRecode(){
		// -1000 marks an empty or non-numeric recode: "abc" gives -1000, "0" gives 0 and isSuccess
		// is true.
		int tmpRecode=-1000;
		if(!StringUtil.isRealEmpty(recode)){
			try{
				tmpRecode=Integer.valueOf(recode);
			}catch(Exception e){
				tmpRecode=-1000;
				Log.i("recode:String convert Integer error!", e.getMessage());
			}
		}
		return tmpRecode;
	}
	
	public void setRecode(String recode) {
		this.recode = recode;
	}

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		if(state==null)
			state="";
		// Null or any state but "success" overwrites msg and sets recode to -1 so isSuccess turns
		// false; a later setMsg or setRecode would replace these.
		if(!"success".equals(state)){
			msg="网络异常";
			recode="-1";
		}
		this.state = state;
	}

	private String message;
	private String state;
	
}
