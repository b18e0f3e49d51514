/*
 * Second registration step: it gathers name, birthday, gender and three address ids, validates
 * them in jump, writes them onto the RegisterBean from the "register" extra, and retargets the
 * same intent to RegisterStepThirdActivity. Birthday arrives through sureCallback from
 * DateTimePickDialogUtil, and gender is derived from the radio buttons. Address ids come through
 * selectAddressSuccess from SelectAddressClass. The readAddressXml_qu, readAddressXml_dong and
 * readAddressXml_shi methods walk nested addr elements of addr.xml one level at a time. Together
 * with select_AddressXml_shi, they record each chosen id in the same
 * addressQu/addressDong/addressMen fields. An empty string in these fields means "not chosen yet".
 */
package com.quaveza.qitaicloud.user;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.SelectAddressClass;
import com.quaveza.qitaicloud.common.StringUtil;
import com.quaveza.qitaicloud.common.widget.DateTimePickDialogUtil;
import com.quaveza.qitaicloud.common.widget.DateTimePickDialog_CallBack;
import com.quaveza.qitaicloud.main.StartPageActivity;
import com.quaveza.qitaicloud.user.bean.RegisterBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class RegisterStepTwoActivity extends Activity implements View.OnClickListener,DateTimePickDialog_CallBack,CompoundButton.OnCheckedChangeListener,SelectAddressClass.ISelectAddress{

	/**
	 * Set from the intent extra both in jump and in select_AddressXml_shi.
	 */
	RegisterBean register;
	
	TextView register_address_tv_qu;
	TextView register_address_tv_dong;
	TextView register_address_tv_shi;
	private EditText register_name_et;
	Spinner sp1;
	/**
	 * The str_x fields hold the display name and the str_x_no fields the addrId of the entry
	 * picked at each level; they are filled by the readAddressXml and select methods.
	 */
	String str_q;
	String str_q_no;
	String str_d;
	String str_d_no;
	String str_s;
	String str_s_no;
	
	/**
	 * These start empty, and jump rejects any value that StringUtil.isTrimEmpty reports as empty,
	 * so the user must have picked each one.
	 */
	private String birthday = "";
	private String gender = "";
	private String addressQu = "";
	private String addressDong = "";
	private String addressMen = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_step2_activity);
        register_name_et = (EditText) findViewById(R.id.register_name_et);
        View register_confirm_btn = findViewById(R.id.register_confirm_btn);
        register_confirm_btn.setOnClickListener(this);
        
        TextView register_birthday_tv = (TextView) findViewById(R.id.register_birthday_tv);
        register_birthday_tv.setOnClickListener(this);
        
        RadioButton register_woman_rb = (RadioButton) findViewById(R.id.register_woman_rb);
        register_woman_rb.setOnCheckedChangeListener(this);
        RadioButton register_man_rb = (RadioButton) findViewById(R.id.register_man_rb);
        register_man_rb.setOnCheckedChangeListener(this);
        
        findViewById(R.id.register_address_ll).setOnClickListener(this);
        register_address_tv_qu = (TextView) findViewById(R.id.register_address_tv_qu);
        register_address_tv_dong = (TextView) findViewById(R.id.register_address_tv_dong);
        register_address_tv_shi = (TextView) findViewById(R.id.register_address_tv_shi);
	}
	
	private void jump(){
		String name = register_name_et.getText().toString();
		if(StringUtil.isTrimEmpty(name)){
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
		}else if(name.length()>10){
			Toast.makeText(this, "姓名不能大于10位", Toast.LENGTH_SHORT).show();
		}else if(StringUtil.isTrimEmpty(birthday)){
			Toast.makeText(this, "生日不能为空", Toast.LENGTH_SHORT).show();
		}else if(StringUtil.isTrimEmpty(gender)){
			Toast.makeText(this, "性别不能为空", Toast.LENGTH_SHORT).show();
		}else if(StringUtil.isTrimEmpty(addressQu)||
				StringUtil.isTrimEmpty(addressDong)||
				StringUtil.isTrimEmpty(addressMen)){
			Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
		}else{
			// The same intent, with all its extras, is retargeted to step three, so the next step
			// reads "register" from this intent.
			Intent intent = getIntent();
			register = (RegisterBean) intent.getSerializableExtra("register");
			register.setName(name);
			register.setBirthday(birthday);
			register.setGender(gender);
			register.setAddressQu(addressQu);
			register.setAddressDong(addressDong);
			register.setAddressMen(addressMen);
			
			intent.setClass(this, RegisterStepThirdActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.register_confirm_btn){
			jump();
		}else if(v.getId()==R.id.register_birthday_tv){
			// If no birthday is chosen yet, the picker opens at 1990-06-15; otherwise it reopens
			// at the previous choice.
			String default_time = birthday;
			if(StringUtil.isTrimEmpty(default_time)){
				default_time = "1990-06-15";
			}
			DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(this,default_time,1,this);
			dateTimePickDialog.dateTimePickDialog();
		}else if(v.getId()==R.id.register_address_ll){
			// This activity is passed both as context and as the ISelectAddress listener, so the
			// result comes back through selectAddressSuccess.
			SelectAddressClass select = new SelectAddressClass(this,this);
			select.show();
		}
	}

	@Override
	public void sureCallback(String date) {
		TextView register_birthday_tv = (TextView) findViewById(R.id.register_birthday_tv);
		register_birthday_tv.setText(date);
		// The picker's string is used both as the label text and as the value sent later.
		birthday = date;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both radio buttons share this listener, and a switch fires it for the unchecked and the
		// checked button. Reading register_man_rb's state, not isChecked, gives the same result
		// from either call: man checked gives "1", anything else gives "2".
		if(buttonView.getId()==R.id.register_man_rb||buttonView.getId()==R.id.register_woman_rb){
			RadioButton register_man_rb = (RadioButton) findViewById(R.id.register_man_rb);
			if(register_man_rb.isChecked()){
				//select man
				gender = "1";
			}else{
				gender = "2";
			}
		}
	}
	
	/**
	 * 读取assets/addr.xml 区
	 * @return 区
	 */
	public List readAddressXml_qu(){
		InputStream addressFileInputStream = null;
		Document document;
		// Each entry is a one-entry map from trimmed addrId to trimmed name text, in document
		// order.
		List<Map<String,String>> ls_qu = new ArrayList<Map<String,String>>();
		try {
			SAXBuilder builder = new SAXBuilder();
			addressFileInputStream = getAssets().open("addr.xml");
			document = builder.build(addressFileInputStream);
			Element root = document.getRootElement();
			List<Element> ls = root.getChildren();
			for (int i = 0; i < ls.size(); i++) {
				Element e = ls.get(i);
				if(e.getName().equals("addr")){
					Map<String,String> map = new HashMap<String,String>();
					map.put(e.getAttribute("addrId").getValue().trim(), e.getChild("name").getText().trim());
					ls_qu.add(map);
				}
			}
		} catch (Exception e) {
			// Any parse or lookup failure, such as a missing addrId attribute, ends the loop and
			// the list collected so far is returned.
			e.printStackTrace();
		}
		// Reached after both success and a caught exception, so the stream is closed in either
		// case.
		if(addressFileInputStream != null)
			try {
				addressFileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return ls_qu;
	}
	/**
	 * 读取addr.xml 东（缓存目录中有更新的addr.xml时读它）
	 * @param qu 已获取到的区集合
	 * @param position 选定的区的行数
	 * @return 东
	 */
	public List readAddressXml_dong(List<Map<String,String>> qu,int position){
		// Each map holds a single entry, so the loop leaves key as that entry's addrId; an empty
		// map leaves key as "".
		Set<String> set = qu.get(position).keySet();
		Iterator it = set.iterator();
		String key = "";
		while (it.hasNext()) {
			key = it.next().toString();
		}
		str_q_no = key;
		str_q = qu.get(position).get(key);
		addressQu = key;
		List<Map<String,String>> ls_dong = new ArrayList<Map<String,String>>();
		SAXBuilder builder = new SAXBuilder();
		InputStream addressFileInputStream = null;
		try {
			// A cached addr.xml under the directory StartPageActivity.getExternalCacheDir returns
			// takes precedence over the bundled asset.
			File file = new File(StartPageActivity.getExternalCacheDir(this), "addr.xml");
			if(file.exists()){
				addressFileInputStream = new FileInputStream(file);
			}else{
				addressFileInputStream = getAssets().open("addr.xml");
			}
			Document document = builder.build(addressFileInputStream);
			
			Element root = document.getRootElement();
			List<Element> ls = root.getChildren();
			for (int i = 0; i < ls.size(); i++) {
				Element e = ls.get(i);
				if(e.getName().equals("addr")){
					// Only the top-level addr whose addrId equals the chosen key contributes, and
					// only its direct addr children are collected.
					if(e.getAttribute("addrId").getValue().equals(key)){
						List<Element> e_e = e.getChildren();
						for (int j = 0; j < e_e.size(); j++) {
							Element s = e_e.get(j);
							if(s.getName().equals("addr")){
								Element k = s.getChild("name");
								Map<String,String> m = new HashMap<String,String>();
								m.put(s.getAttribute("addrId").getValue().trim(), k.getText().trim());
								ls_dong.add(m);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(addressFileInputStream != null)
			try {
				addressFileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return ls_dong;
	}
	/**
	 * 读取assets/addr.xml 市
	 * @param dong 已选定的东的集合 
	 * @param position 选定的东的行数
	 * @return 市的集合
	 */
	public List readAddressXml_shi(List<Map<String,String>> dong,int position){
		Set<String> set = dong.get(position).keySet();
		Iterator it = set.iterator();
		String key = "";
		while (it.hasNext()) {
			key = it.next().toString();
		}
		str_d_no = key;
		str_d = dong.get(position).get(key);
		addressDong = key;
		List<Map<String,String>> ls_shi = new ArrayList<Map<String,String>>();
		SAXBuilder builder = new SAXBuilder();
		InputStream addressFileInputStream = null;
		try {
			// This level reads the bundled asset. It searches second-level addr elements under
			// every top-level addr for the chosen id and collects their addr children.
			addressFileInputStream = getAssets().open("addr.xml");
			Document document = builder.build(addressFileInputStream);
			
			Element root = document.getRootElement();
			List<Element> ls = root.getChildren();
			for (int i = 0; i < ls.size(); i++) {
				Element e = ls.get(i);
				if(e.getName().equals("addr")){
					List<Element> e_ls = e.getChildren();
					for (int j = 0; j < e_ls.size(); j++) {
						Element p = e_ls.get(j);
						if(p.getName().equals("addr")){
							if(p.getAttribute("addrId").getValue().equals(key)){
								List<Element> e_e = p.getChildren();
								for (int x = 0; x < e_e.size(); x++) {
									Element s = e_e.get(x);
									if(s.getName().equals("addr")){
										Element k = s.getChild("name");
										Map<String,String> m = new HashMap<String,String>();
										m.put(s.getAttribute("addrId").getValue().trim(), k.getText().trim());
										ls_shi.add(m);
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(addressFileInputStream != null)
			try {
				addressFileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return ls_shi;
	}
	
	/**
	 * 记录选定的市，更新地址显示并写回注册信息
	 */
	public void select_AddressXml_shi(List<Map<String,String>> shi,int position,AlertDialog alertDialog){
		Set<String> set = shi.get(position).keySet();
		Iterator it = set.iterator();
		String key = "";
		while (it.hasNext()) {
			key = it.next().toString();
		}
		str_s_no = key;
		str_s = shi.get(position).get(key);
		addressMen = key;
		// Each label gets the same suffix appended to the stored name.
		register_address_tv_qu.setText(str_q+"区");
		register_address_tv_dong.setText(str_d+"区");
		register_address_tv_shi.setText(str_s+"区");
		Intent intent = getIntent();
		// The bean's ids are set from the str_x_no fields and put back under "register", so later
		// reads of this intent's extra return it. The dialog is then closed.
		register = (RegisterBean) intent.getSerializableExtra("register");
		register.setAddressQu(str_q_no);
		register.setAddressDong(str_d_no);
		register.setAddressMen(str_s_no);
		intent.putExtra("register", register);
		alertDialog.cancel();
	}

	@Override
	public void selectAddressSuccess(String qu, String qu_no, String dong,
			String dong_no, String men, String men_no) {
		register_address_tv_qu.setText(qu);
		register_address_tv_dong.setText(dong);
		register_address_tv_shi.setText(men);
		// The ids are kept separately from the labels; jump checks only these id fields when
		// validating the address.
		addressQu = qu_no;
		addressDong = dong_no;
		addressMen = men_no;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar =  getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	    
		actionBar.setCustomView(R.layout.actionbar_coustom_menu_detail);
		TextView title = (TextView) actionBar.getCustomView().findViewById( R.id.menutitle_tv );
		// Same action bar setup as step three; only the title text differs, and the arrow finishes
		// this step.
		title.setText("注册");
		
		ImageView returnImg = (ImageView) findViewById(R.id.arrow_left);
		returnImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterStepTwoActivity.this.finish();
			}
		});
	    return true;
	}
}
