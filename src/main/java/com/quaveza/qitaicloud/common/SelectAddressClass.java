/*
 * Lets a user pick an address in three steps (区, then 单元, then 室) from a nested addr.xml tree,
 * then hands the final choice to an ISelectAddress callback. show() builds the 区 dialog from
 * readAddressXml_qu(). Each item click closes the current dialog, reads the next level with
 * readAddressXml_dong or readAddressXml_shi, and opens a new dialog. Those two readers also store
 * the chosen name and addrId of the level above in instance fields, so they must run in this order
 * before select_AddressXml_shi reports all six values. Every reader parses addr.xml again,
 * preferring a copy in the external cache directory over the bundled asset.
 */
package com.quaveza.qitaicloud.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.main.StartPageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 类描述：参数：activity --调用该类的Activaty的Activity 和实现了ISelectAddress接口的Activity
 * 获取：qu_no qu全称 dong_no dong
 */
public class SelectAddressClass {
    /**
     * Serves as context for the dialogs, layout inflation, asset access and the cache directory
     * lookup.
     */
    private Activity activity;
    /**
     * Receives the completed selection once the 室 is clicked.
     */
    private ISelectAddress address;
    /**
     * Names and addrIds of the chosen 区 (q), 单元 (d) and 室 (s). They are filled one step at a time
     * as the user clicks, and select_AddressXml_shi reads them together.
     */
    private String str_q, str_d, str_s, str_q_no, str_d_no, str_s_no;

    // 不解析外部实体，外部存储中的xml不能引入其他资源
    private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
        // Any external entity or DTD reference resolves to a reader with no characters, so parsing
        // never pulls in another file or URL.
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }
    };

    /**
     * Nothing is read or shown until show() is called.
     */
    public SelectAddressClass(Activity activity, ISelectAddress address) {
        this.activity = activity;
        this.address = address;

    }

    /**
     * Parameter order is 区 name, 区 id, 单元 name, 单元 id, 室 name, 室 id.
     */
    public interface ISelectAddress {
        void selectAddressSuccess(String quName, String quNo, String dongName, String dongNo, String shiName, String shiNo);
    }

    /**
     * 显示选择区域弹出框
     */
    public void show() {

        // Each map in the list holds exactly one entry, addrId to name, so list index i matches
        // dialog row i.
        final List<Map<String, String>> ls_qu = readAddressXml_qu();
        //区
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View v = LayoutInflater.from(activity).inflate(R.layout.register_address_choose, null);
        builder.setTitle("选择地区");
        builder.setPositiveButton("退出", null);
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        // Each one-entry map becomes one row keyed "address_text", the only key the adapter binds.
        // This keeps row positions equal to ls_qu indexes.
        for (int i = 0; i < ls_qu.size(); i++) {
            Map<String, String> map = ls_qu.get(i);
            Set<String> set = map.keySet();
            for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
                String key = it.next().toString();
                String value = map.get(key);
                Map<String, String> row = new HashMap<String, String>();
                row.put("address_text", value);
                data.add(row);
            }
        }
        // Binds the "address_text" value of each row to R.id.address_text in the item layout.
        SimpleAdapter adapter = new SimpleAdapter(activity, data, R.layout.register_address_choose_itme, new String[]{"address_text"}, new int[]{R.id.address_text});
        ListView listview = (ListView) v.findViewById(R.id.listview);
        listview.setAdapter(adapter);
        builder.setView(v);
        // The dialog is created before the listener is attached because the click handler cancels
        // it.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        //区点击
        listview.setOnItemClickListener(new OnItemClickListener() {

            @SuppressWarnings("rawtypes")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes ls_qu directly, since every map added exactly one row. This
                // call also stores the 区 name and id in the fields.
                final List ls_dong = readAddressXml_dong(ls_qu, position);
                alertDialog.cancel();
                //单元
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Every level reuses the same dialog layout and row layout; only the title and
                // rows change.
                final View v = LayoutInflater.from(activity).inflate(R.layout.register_address_choose, null);
                builder.setView(v);
                builder.setTitle("选择单元");
                builder.setPositiveButton("退出", null);
                List<Map<String, String>> data = new ArrayList<Map<String, String>>();
                for (int i = 0; i < ls_dong.size(); i++) {
                    Map<String, String> map = (Map<String, String>) ls_dong.get(i);
                    Set<String> set = map.keySet();
                    for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
                        String key = it.next().toString();
                        String value = map.get(key);
                        Map<String, String> row = new HashMap<String, String>();
                        row.put("address_text", value);
                        data.add(row);
                    }
                }
                SimpleAdapter adapter = new SimpleAdapter(activity, data, R.layout.register_address_choose_itme, new String[]{"address_text"}, new int[]{R.id.address_text});
                ListView listview = (ListView) v.findViewById(R.id.listview);
                listview.setAdapter(adapter);
                // Kept final so the nested 室-step listener can cancel it.
                final AlertDialog dongDialog = builder.create();
                dongDialog.show();
                //单元点击
                listview.setOnItemClickListener(new OnItemClickListener() {

                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // Stores the 单元 name and id, then returns the 室 children of that 单元 under
                        // the 区 stored earlier.
                        final List ls_shi = readAddressXml_shi(ls_dong, position);
                        dongDialog.cancel();
                        //室
                        AlertDialog.Builder shiBuilder = new AlertDialog.Builder(activity);
                        final View v = LayoutInflater.from(activity).inflate(R.layout.register_address_choose, null);
                        shiBuilder.setView(v);
                        shiBuilder.setTitle("选择室");
                        shiBuilder.setPositiveButton("退出", null);
                        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
                        for (int i = 0; i < ls_shi.size(); i++) {
                            Map<String, String> map = (Map<String, String>) ls_shi.get(i);
                            Set<String> set = map.keySet();
                            for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
                                String key = it.next().toString();
                                String value = map.get(key);
                                Map<String, String> row = new HashMap<String, String>();
                                row.put("address_text", value);
                                data.add(row);
                            }
                        }
                        SimpleAdapter adapter = new SimpleAdapter(activity, data, R.layout.register_address_choose_itme, new String[]{"address_text"}, new int[]{R.id.address_text});
                        ListView listview = (ListView) v.findViewById(R.id.listview);
                        listview.setAdapter(adapter);
                        final AlertDialog shiDialog = shiBuilder.create();
                        shiDialog.show();
                        // The last click ends the chain: no further dialog is opened.
                        listview.setOnItemClickListener(new OnItemClickListener() {

                            @SuppressWarnings("rawtypes")
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Also cancels shiDialog after reporting the full selection.
                                select_AddressXml_shi(ls_shi, position, shiDialog);
                            }

                        });
                    }
                });
            }
        });
    }


    /**
     * 从XML读取区地址
     */
    public List<Map<String, String>> readAddressXml_qu() {
        // Stays empty when the file cannot be opened or parsed, because exceptions are only
        // printed.
        List<Map<String, String>> ls_qu = new ArrayList<Map<String, String>>();
        SAXBuilder sb = new SAXBuilder();
        sb.setEntityResolver(NO_EXTERNAL_ENTITIES);
        InputStream inStream = null;
        Document doc = null;
        try {
            //从外部存储读取地址xml文件
            File xmlExternal = new File(StartPageActivity.getExternalCacheDir(activity), "addr.xml");
            if (xmlExternal.exists()) {
                inStream = new FileInputStream(xmlExternal);
                Log.e("zzz", "use addr.xml in sdcard cache");
            } else {
                //从资源文件读取（app安装时默认读取这个）
                inStream = activity.getAssets().open("addr.xml");
                Log.e("zzz", "use addr.xml in asset");
            }
            // Expected shape: the root holds addr elements, each with an addrId attribute and a
            // name child, and nested addr elements form the next level.
            doc = sb.build(inStream);
            Element er = doc.getRootElement();
            List ls = er.getChildren();
            Map<String, String> map = null;
            for (int i = 0; i < ls.size(); i++) {
                Element et = (Element) ls.get(i);
                // Elements not named addr are skipped. A missing addrId or name throws, which ends
                // the loop but keeps the entries collected so far.
                if (et.getName().equals("addr")) {
                    map = new HashMap<String, String>();
                    // Key and name are trimmed, so the later readers compare trimmed attribute
                    // values against this key.
                    map.put(et.getAttribute("addrId").getValue().trim(), et.getChild("name").getText().trim());
                    ls_qu.add(map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stream is closed after the try block, so it is closed whether or not parsing
        // succeeded.
        if (inStream != null) {
            try {
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ls_qu;
    }

    /**
     * 从xml读取单元
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public List readAddressXml_dong(List<Map<String, String>> qu, int position) {
        // Each map has one entry, so the loop ends holding its only key.
        Set<String> set = qu.get(position).keySet();
        Iterator iterator = set.iterator();
        String key = "";
        while (iterator.hasNext()) {
            key = iterator.next().toString();
        }
        // Saved for readAddressXml_shi, which finds this 区 again by id, and for the final
        // callback.
        str_q_no = key;
        str_q = qu.get(position).get(key);

        List<Map<String, String>> ls_dong = new ArrayList<Map<String, String>>();
        SAXBuilder sb = new SAXBuilder();
        sb.setEntityResolver(NO_EXTERNAL_ENTITIES);
        InputStream inStream = null;
        Document doc = null;
        try {
            //从外部存储读取地址xml文件
            File xmlExternal = new File(StartPageActivity.getExternalCacheDir(activity), "addr.xml");
            if (xmlExternal.exists()) {
                inStream = new FileInputStream(xmlExternal);
                Log.e("zzz", "use addr.xml in sdcard cache");
            } else {
                //从资源文件读取（app安装时默认读取这个）
                inStream = activity.getAssets().open("addr.xml");
                Log.e("zzz", "use addr.xml in asset");
            }
            doc = sb.build(inStream);
            Element er = doc.getRootElement();
            List ls = er.getChildren();
            Map<String, String> map = null;
            // Scans every top-level addr. If several share the id, the children of all of them are
            // appended.
            for (int i = 0; i < ls.size(); i++) {
                Element et = (Element) ls.get(i);
                // The key was trimmed, so the attribute is trimmed too before comparing.
                if (et.getName().equals("addr") && et.getAttribute("addrId").getValue().trim().equals(key)) {
                    // Only direct addr children of the matching 区 become 单元 rows; deeper levels
                    // are ignored here.
                    List e_e = et.getChildren();
                    for (int e_i = 0; e_i < e_e.size(); e_i++) {
                        Element s = (Element) e_e.get(e_i);
                        if (s.getName().equals("addr")) {
                            map = new HashMap<String, String>();
                            map.put(s.getAttribute("addrId").getValue().trim(), s.getChild("name").getText().trim());
                            ls_dong.add(map);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            inStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ls_dong;
    }

    /**
     * 从xml读取室
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public List readAddressXml_shi(List<Map<String, String>> dong, int position) {
        // Same single-entry key extraction as in readAddressXml_dong, here applied to the chosen
        // 单元.
        Set<String> set = dong.get(position).keySet();
        Iterator iterator = set.iterator();
        String key = "";
        while (iterator.hasNext()) {
            key = iterator.next().toString();
        }
        str_d_no = key;
        // These 单元 values reach the callback only after a 室 is picked.
        str_d = dong.get(position).get(key);

        List<Map<String, String>> ls_shi = new ArrayList<Map<String, String>>();
        SAXBuilder sb = new SAXBuilder();
        sb.setEntityResolver(NO_EXTERNAL_ENTITIES);
        InputStream inStream = null;
        Document doc = null;
        try {
            //从外部存储读取地址xml文件
            File xmlExternal = new File(StartPageActivity.getExternalCacheDir(activity), "addr.xml");
            if (xmlExternal.exists()) {
                inStream = new FileInputStream(xmlExternal);
                Log.e("zzz", "use addr.xml in sdcard cache");
            } else {
                //从资源文件读取（app安装时默认读取这个）
                inStream = activity.getAssets().open("addr.xml");
                Log.e("zzz", "use addr.xml in asset");
            }
            doc = sb.build(inStream);
            Element er = doc.getRootElement();
            List<Element> e_ls = er.getChildren();
            Map<String, String> map = null;
            for (int i = 0; i < e_ls.size(); i++) {
                // 区
                Element te = e_ls.get(i);
                // Relies on str_q_no being set by an earlier readAddressXml_dong call. For
                // example, 区 id "01" and 单元 id "02" yield the addr children of
                // addr[addrId=01]/addr[addrId=02] as 室 rows.
                if (te.getName().equals("addr") && te.getAttribute("addrId").getValue().trim().equals(str_q_no)) {
                    List<Element> p_e = te.getChildren();
                    for (int p_i = 0; p_i < p_e.size(); p_i++) {
                        // 栋
                        Element p = p_e.get(p_i);
                        // The 单元 is matched by its trimmed addrId under the 区 chosen before.
                        if (p.getName().equals("addr")
                                && p.getAttribute("addrId").getValue().trim().equals(key)) {
                            List<Element> e_e = p.getChildren();
                            for (int e_i = 0; e_i < e_e.size(); e_i++) {
                                // 室
                                Element s = e_e.get(e_i);
                                if (s.getName().equals("addr")) {
                                    // A 室 without a name child throws here, which stops collecting
                                    // further 室 rows.
                                    Element k = s.getChild("name");
                                    map = new HashMap<String, String>();
                                    map.put(s.getAttribute("addrId").getValue().trim(), k.getText().trim());
                                    ls_shi.add(map);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            inStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ls_shi;
    }

    /**
     * Final step: records the 室, passes all six stored values to the callback, then closes the 室
     * dialog.
     */
    @SuppressWarnings("rawtypes")
    public void select_AddressXml_shi(List<Map<String, String>> shi, int position, AlertDialog alertDialog) {// 室
        // Same one-entry map as the other levels, so key ends as that entry's addrId.
        Set<String> set = shi.get(position).keySet();
        Iterator iterator = set.iterator();
        String key = "";
        while (iterator.hasNext()) {
            key = iterator.next().toString();
        }
        str_s_no = key;
        str_s = shi.get(position).get(key);

        // The 区 and 单元 values come from the earlier reader calls on this same instance.
        address.selectAddressSuccess(str_q, str_q_no, str_d, str_d_no, str_s, str_s_no);
        alertDialog.cancel();
    }

}
