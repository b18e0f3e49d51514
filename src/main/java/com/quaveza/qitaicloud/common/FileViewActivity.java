/*
 * Browses the file system starting at "/", listing each entry with a folder or file icon. Tapping
 * a folder adds its name to path and relists it; the back button moves path up one level.
 * selectDirectory rebuilds the adapter and refreshes fileNames, which the tap handler indexes by
 * row position.
 */
package com.quaveza.qitaicloud.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.quaveza.qitaicloud.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileViewActivity extends Activity{
	
	/**
	 * Always ends with "/", so entry names can be appended directly.
	 */
	String path = "/";//根目录
	/**
	 * Null when the current directory could not be listed; taps are then ignored.
	 */
	String[] fileNames;//存储路径下所有的文件，文件夹信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fileview_activity);
		final ListView listView = (ListView)findViewById(R.id.listView_fileview);	
		selectDirectory(path, listView);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击文件夹进入下一级，fileNames为空时显示的是"此目录为空"
				if(fileNames != null && new File(path + fileNames[position]).isDirectory())
				{
					// Sets the new path before listing, so the back button later starts from it.
					path = path + fileNames[position] + "/";
					selectDirectory(path, listView);
				}
			}
		});
				
		Button button = (Button)findViewById(R.id.button_backtoup);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				File file = new File(path);
	    		// File drops the trailing slash, so "/a/b/" has parent "/a" and becomes "/a/". A
	    		// top-level folder has parent "/", which gives "//", reset to "/" below.
	    		String parent = file.getParent();//取得上级目录路径
	    		if(!(path.equals("/")) && !(path.equals("")))
	    		{

	    			path = parent + "/";
	    			if(path.equals("//"))
	    			{
	    				path = "/";
	    			}
	    			selectDirectory(path, listView);
					
				}
				else 
				{
					Toast.makeText(FileViewActivity.this, "已经是根目录", Toast.LENGTH_LONG).show();
				}
	    		
			}
		});
		
		
		
	}
	
	public void selectDirectory(String directory,ListView listView)
	{
		
		File file = new File(directory);
		// list() returns null for something that is not a readable directory, so the placeholder
		// row is shown instead.
		fileNames = file.list();
		
		if (fileNames!=null) 
		{
			
			String[] names = new String[fileNames.length];//文件名
			int[] imgs = new int[fileNames.length];//图片
			List<Map<String, Object>>listItems = new ArrayList<Map<String,Object>>();//列表集合
			for(int i = 0;i < fileNames.length;i++)
			{
				Map<String, Object>listItem = new HashMap<String, Object>();
				File f = new File(directory + fileNames[i]);
				listItem.put("names", f.getName());
				if(f.isDirectory())
				{
					imgs[i] = R.drawable.directory;
				}
				else
				{
					imgs[i] = R.drawable.file;
				}
				
				
				listItem.put("imgs", imgs[i]);
				listItems.add(listItem);
			}
			// Each key is bound to the view id at the same index: names to the text view, imgs to
			// the image view.
			String[] listFrom = new String[]{"names","imgs"};
			SimpleAdapter adapter = new SimpleAdapter(this, listItems, R.layout.fileview_listview1, 
					listFrom, new int[]{R.id.fileview_textview,R.id.fileview_imageview});
			listView.setAdapter(adapter);
		}
		else
		{
			String[] f = new String[]{"此目录为空"};
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, f);
			listView.setAdapter(adapter);
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		final int itemId = item.getItemId();
		// The action bar home button closes the browser; other items go to the default handling.
		if (itemId == android.R.id.home) 
		{
			finish();
		} 
		else 
		{
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
	
	
	

}
