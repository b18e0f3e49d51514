/*
 * Feeds raw reply bodies straight to each parser and records what reaches its callback, with no
 * network involved. parse() turns the callback into one value: the data passed to onSuccess, or
 * "fail:" plus the reason passed to onFail. One test runs every parser through the same four
 * failing bodies. The others check that the shop detail parser builds the same map whether its
 * result arrives as an object or as a JSON string, and that it keeps the fields after a null id.
 */
package com.quaveza.qitaicloud.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quaveza.qitaicloud.homepage.bean.SysUserBean;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.GetAdvertDetailInterface;
import com.quaveza.qitaicloud.main.interfaces.GetAdvertInterface;
import com.quaveza.qitaicloud.main.interfaces.GetCommentListInterface;
import com.quaveza.qitaicloud.main.interfaces.GetShopDetailInterface;
import com.quaveza.qitaicloud.main.interfaces.GetSysUsrListInterface;
import com.quaveza.qitaicloud.main.interfaces.WriteStarCommentInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The failure branches of the home and comment parsers, and the detail reply given as text. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	/** "fail:reason" or "ok:data" as the parser reports the body. */
	private static Object parse(BaseInterface parser, String body) throws Exception {
		// A one-element array lets the anonymous callback write a value out. If the callback has
		// not run by the time parseJson returns, null comes back.
		final Object[] out = new Object[1];
		parser.parseJson(null, body, new BaseInterface.ICallBack() {
			public void onStart(Context c) {
			}

			public void onSuccess(Context c, int recode, String msg, Object data) {
				out[0] = data;
			}

			public void onFail(Context c, String reason) {
				// The prefix keeps failures apart from success data, so a string passed to
				// onSuccess is not mistaken for a failure.
				out[0] = "fail:" + reason;
			}
		});
		return out[0];
	}

	@Test
	public void emptyRefusedOrIncompleteRepliesFail() throws Exception {
		// parsers and incomplete are paired by index, so both arrays must keep the same order.
		BaseInterface[] parsers = { new GetAdvertInterface(), new GetAdvertDetailInterface(), new GetSysUsrListInterface(),
				new GetShopDetailInterface(), new GetCommentListInterface(), new WriteStarCommentInterface() };
		// each parser's reply with one required key left out
		String[] incomplete = {
				"{'recode':0,'msg':'ok','result':[{'advert_id':1,'advert_title':'t','advert_desc':'','advert_img':'','advert_link':'','advert_start':'','advert_end':'','advert_type':'1'}]}",
				"{'recode':0,'msg':'ok','result':[{'advert_id':1,'advertDetail_id':2,'detail_title':'t','detail_desc':''}]}",
				"{'recode':0,'msg':'ok','result':{'rows':[{'sys_account':'s'}]}}",
				"{'recode':0,'msg':'ok','result':{'sysUser':{}}}",
				"{'recode':0,'msg':'ok','result':{'rows':[]}}",
				"{'recode':0}" };
		for (int i = 0; i < parsers.length; i++) {
			// Four cases per parser: an empty body, then a nonzero recode whose msg becomes the
			// reason, then a reply missing a key, then non-JSON. The last two must fail with the
			// JSONException text.
			assertEquals("fail:服务器未返回数据", parse(parsers[i], ""));
			assertEquals("fail:商家不存在", parse(parsers[i], "{\"recode\":1,\"msg\":\"商家不存在\"}"));
			// The samples are written with single quotes for readability and turned into double
			// quotes here to form valid JSON.
			Object failed = parse(parsers[i], incomplete[i].replace('\'', '"'));
			// The index and the value in the message show which parser let an incomplete reply
			// through.
			assertTrue(i + ": " + failed, String.valueOf(failed).startsWith("fail:org.json.JSONException"));
			assertTrue(String.valueOf(parse(parsers[i], "<html>")).startsWith("fail:org.json.JSONException"));
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void shopDetailTakesItsResultAsObjectOrText() throws Exception {
		String result = "{\"sysUser\":{\"sys_account\":\"shop09\",\"userName\":\"阳光花店\",\"sysUser_id\":9},\"billsPayTypeMap\":{\"BPT_1\":\"线下支付\"}}";
		for (String body : new String[] { "{\"recode\":0,\"msg\":\"ok\",\"result\":" + result + "}",
				"{\"recode\":0,\"msg\":\"ok\",\"result\":" + org.json.JSONObject.quote(result) + "}" }) {
			Map<String, Object> map = (Map<String, Object>) parse(new GetShopDetailInterface(), body);
			SysUserBean shop = (SysUserBean) map.get("sysUserBean");
			assertEquals("阳光花店", shop.getUserName());
			assertEquals(Long.valueOf(9), shop.getSysUser_id());
			assertEquals("线下支付", map.get("BPT_1"));
			// A pay type missing from billsPayTypeMap has no entry in the map.
			assertEquals(null, map.get("BPT_2"));
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void shopDetailKeepsTheFieldsAfterANullId() throws Exception {
		// sysUser_id is JSON null, and the name that follows it must still be read.
		Map<String, Object> map = (Map<String, Object>) parse(new GetShopDetailInterface(), "{\"recode\":0,\"msg\":\"ok\",\"result\":"
				+ "{\"sysUser\":{\"sysUser_id\":null,\"userName\":\"阳光花店\"},\"billsPayTypeMap\":{}}}");
		SysUserBean shop = (SysUserBean) map.get("sysUserBean");
		assertEquals(null, shop.getSysUser_id());
		assertEquals("阳光花店", shop.getUserName());
	}
}
