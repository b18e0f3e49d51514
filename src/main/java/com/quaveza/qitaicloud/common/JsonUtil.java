/*
 * Converts JSON text into string-valued maps or into beans whose public setters are found by
 * reflection. jsonToHashMap, jsonToBean, jsonToListMap and jsonToListBean read bare objects or
 * arrays. The get* methods first require getState to return "success", then read the payload under
 * "data". Every value is read as a string and converted by the declared field type (String,
 * Integer, Long, Double, Date as epoch milliseconds, Boolean). Errors are logged and the method
 * returns what it had built so far rather than throwing.
 */
package com.quaveza.qitaicloud.common;

import android.annotation.SuppressLint;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	private static String JsonUtilLogTag = "JsonUtil";
	
	/**
	 * Copies each top-level key into the map; null or empty input gives an empty map, and a parse
	 * error keeps any keys already copied.
	 */
	public static Map<String, Object> jsonToHashMap(String json){
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		try {
			if (json != null && json.length() > 0) {
				JSONObject jsonObject = new JSONObject(json);
				for (Iterator<?> it = jsonObject.keys(); it.hasNext();) {
					String key = (String) it.next();
					// getString turns non-string values into text, so numbers, nested objects and
					// JSON null (as "null") are all stored as strings.
					String value = jsonObject.getString(key);
					jsonMap.put(key, value);
				}
			}
		} catch (JSONException e) {
			Log.e(JsonUtilLogTag, "json parse error!");
			e.printStackTrace();
		}
		return jsonMap;
	}
	
	/**
	 * Fills a new bean by walking the class's own declared fields and looking up a JSON key with
	 * the same name; fields of other types, including primitives, are left untouched.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Object jsonToBean(String json, Class<?> clazz){
		Object obj = null;
		try {
			// Needs an accessible no-argument constructor; if it fails, null is returned.
			obj = clazz.newInstance();
			Field[] field = clazz.getDeclaredFields();
		
			for (int i = 0; i < field.length; i++) {
				String name = field[i].getName().toString();
				if("serialVersionUID".equals(name))
					continue;
				// The type text is for example "class java.lang.Integer"; a primitive int gives
				// "int" and matches no branch.
				String type = field[i].getGenericType().toString();
				
				JSONObject object = new JSONObject(json);
				String value = null;
				try {
					// A missing key throws and only skips this field.
					value = object.getString(name);
					if(value == null)
						continue;
				} catch (Exception e) {
					continue;
				}
				
				if (type.equals("class java.lang.String")) {
					// The setter name is built from the field name, e.g. "userName" becomes
					// setUserName, and getMethod only finds public setters.
					Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(name), String.class);
					setMethod.invoke(obj, value);
				} else if (type.equals("class java.lang.Integer")) {
					Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(name), Integer.class);
					// JSON null arrives as the text "null", so it is mapped back to a null
					// Integer.
					if(value.equals("") || StringUtil.isTrimEmpty(value) || value.equals("null"))
						setMethod.invoke(obj, (Integer)null);
					else
						setMethod.invoke(obj, Integer.parseInt(value));
				} else if (type.equals("class java.lang.Long")) {
					Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(name), Long.class);
					if(value.equals("") || StringUtil.isTrimEmpty(value) || value.equals("null"))
						setMethod.invoke(obj, (Long)null);
					else
						setMethod.invoke(obj, Long.parseLong(value));
				} else if (type.equals("class java.lang.Double")) {
					Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(name), Double.class);
					if(value.equals("") || StringUtil.isTrimEmpty(value) || value.equals("null"))
						setMethod.invoke(obj, (Double)null);
					else
						setMethod.invoke(obj, Double.parseDouble(value));
				} else if (type.equals("class java.util.Date")) {
					Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(name), Date.class);
					Date date = null;
					if (!"".equals(value) && !StringUtil.isTrimEmpty(value) && !"null".equals(value)) {
						// The value must be whole epoch milliseconds; a non-numeric value throws
						// and ends the loop.
						date = new Date(Long.parseLong(value));
					}
					setMethod.invoke(obj, date);
				}else if(type.equals("class java.lang.Boolean")){
					Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(name), Boolean.class);
					// Boolean.parseBoolean is true only for "true" in any case, so "null" or "1"
					// sets false.
					if(value.equals("") || StringUtil.isTrimEmpty(value))
						setMethod.invoke(obj, (Boolean)null);
					else
						setMethod.invoke(obj, Boolean.parseBoolean(value));
				}
			}
		} catch (Exception e) {
			// Any failure stops the remaining fields, but the bean is still returned with the
			// fields already set.
			Log.e(JsonUtilLogTag, "json parse error!");
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * Each array element must be a JSON object; its values are coerced to strings as in
	 * jsonToHashMap.
	 */
	public static List<Map<String, Object>> jsonToListMap(String json) {
		List<Map<String, Object>> dataListMap = new ArrayList<Map<String, Object>>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				Iterator<?> it = jsonObject.keys();
				Map<String, Object> dataMap = new HashMap<String, Object>();
				while (it.hasNext()) {
					String key = (String) it.next();
					String value = jsonObject.getString(key);
					dataMap.put(key, value);
				}
				dataListMap.add(dataMap);
			}
		} catch (JSONException e) {
			Log.e(JsonUtilLogTag, "json parse error!");
			e.printStackTrace();
		}
		return dataListMap;
	}
	
	/**
	 * Walks each element's JSON keys rather than the class's fields, so only keys that match a
	 * declared field and public setter are set.
	 */
	public static List<Object> jsonToListBean(String json, Class<?> clazz){
		List<Object> listBeanData = new ArrayList<Object>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				Iterator<?> it = jsonObject.keys();
				// A fresh bean per element; a failure before the add below drops the current bean
				// and ends the list.
				Object obj = clazz.newInstance();
				while (it.hasNext()) {
					String key = (String) it.next();
					String value = jsonObject.getString(key);
					try {
						// A key with no declared field throws NoSuchFieldException and, like a missing
						// setter, only skips that key.
						String type = clazz.getDeclaredField(key).getGenericType().toString();
						// Blank values skip every branch and leave the field at its default, so
						// the empty checks inside only matter for the text "null".
						if (type.equals("class java.lang.String") && !StringUtil.isTrimEmpty(value)) {
							Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(key), String.class);
							setMethod.invoke(obj, value);
						} else if (type.equals("class java.lang.Integer") && !StringUtil.isTrimEmpty(value)) {
							Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(key), Integer.class);
							if(value.equals("") || value.equals("null"))
								setMethod.invoke(obj, (Integer)null);
							else
								setMethod.invoke(obj, Integer.parseInt(value));
						} else if (type.equals("class java.lang.Long") && !StringUtil.isTrimEmpty(value)) {
							Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(key), Long.class);
							if(value.equals("") || value.equals("null"))
								setMethod.invoke(obj, (Long)null);
							else
								setMethod.invoke(obj, Long.parseLong(value));
						} else if (type.equals("class java.lang.Double") && !StringUtil.isTrimEmpty(value)) {
							Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(key), Double.class);
							if(value.equals("") || value.equals("null"))
								setMethod.invoke(obj, (Double)null);
							else
								setMethod.invoke(obj, Double.parseDouble(value));
						} else if (type.equals("class java.util.Date") && !StringUtil.isTrimEmpty(value)) {
							Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(key), Date.class);
							Date date = null;
							if (!"".equals(value) && !"null".equals(value)) {
								date = new Date(Long.parseLong(value));
							}
							setMethod.invoke(obj, date);
						}else if (type.equals("class java.lang.Boolean") && !StringUtil.isTrimEmpty(value)) {
							Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(key), Boolean.class);
							// optBoolean accepts both true and the string "true"; null gives false.
							setMethod.invoke(obj, jsonObject.optBoolean(key));
						}
					} catch (NoSuchFieldException | NoSuchMethodException e) {
						Log.d(JsonUtilLogTag, "没有与"+"\""+key+"\"该属性对应的set方法!");
					}
				}
				// Beans with no matching keys are still added.
				listBeanData.add(obj);
			}
		} catch (Exception e) {
			// A number or date that fails to parse lands here and returns only the beans completed
			// before it.
			Log.e(JsonUtilLogTag, "json parse error!");
			e.printStackTrace();
		}
		return listBeanData;
	}
	
	/**
	 * Returns "failure" for null, empty or unparsable input, or when the "state" key is missing;
	 * otherwise the value of "state".
	 */
	public static String getState(String json) {
		String state = "failure";
		// An HTML page came back instead of JSON
		if(json != null && json.startsWith("<!DOCTYPE")){
			state="intercept";
		}else {
			try {
				if (json != null && json.length() > 0) {
					JSONObject jsonObject = new JSONObject(json);
					// getString throws when "state" is absent, which keeps the "failure" default.
					state = jsonObject.getString("state"); 
				}
			} catch (JSONException e) {
				Log.e(JsonUtilLogTag, "json parse error!");
				e.printStackTrace();
			}
		}
		return state;
	}
	
	/**
	 * Flattens the "data" object of a successful response into string pairs; a missing or
	 * non-object "data" gives an empty map.
	 */
	public static Map<String, String> getSingleDataMap(String json) {
		Map<String, String> dataMap = new HashMap<String, String>();
		try {
			// getState parses the text once and the line below parses it again.
			if ("success".equals(getState(json))) {
				JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
				for (Iterator<?> it = jsonObject.keys(); it.hasNext();) {
					String key = (String) it.next();
					String value = jsonObject.getString(key);
					dataMap.put(key, value);
				}
			}
		} catch (JSONException e) {
			Log.e(JsonUtilLogTag, "json parse error!");
			e.printStackTrace();
		}
		return dataMap;
	}
	
	/**
	 * Same as getSingleDataMap but for a "data" array of objects, one map per element in array
	 * order.
	 */
	public static List<HashMap<String, String>> getListDataMap(String json) {
		List<HashMap<String, String>> dataListMap = new ArrayList<HashMap<String, String>>();
		try {
			if ("success".equals(getState(json))) {
				JSONArray jsonArray = new JSONObject(json).getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					Iterator<?> it = jsonObject.keys();
					HashMap<String, String> dataMap = new HashMap<String, String>();
					while (it.hasNext()) {
						String key = (String) it.next();
						String value = jsonObject.getString(key);
						dataMap.put(key, value);
					}
					dataListMap.add(dataMap);
				}
			}
		} catch (JSONException e) {
			Log.e(JsonUtilLogTag, "json parse error!");
			e.printStackTrace();
		}
		return dataListMap;
	}
	
	/**
	 * Unlike jsonToBean, the bean is created before the state check, so a non-success response
	 * returns an empty instance rather than null.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Object getSingleBeanData(String json, Class<?> clazz){
		Object obj = null;
		try {
			obj = clazz.newInstance();
			if ("success".equals(getState(json))) {
				Field[] field = clazz.getDeclaredFields();
			
				for (int i = 0; i < field.length; i++) {
					String name = field[i].getName().toString();
					if("serialVersionUID".equals(name))
						continue;
					String type = field[i].getGenericType().toString();
					// Values come from the "data" object, rebuilt for each field.
					Map<String, String> dataMap = getSingleDataMap(json);
					String value = dataMap.get(name);
					if(value == null)
						continue;
					if (type.equals("class java.lang.String")) {
						Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(name), String.class);
						setMethod.invoke(obj, value);
					} else if (type.equals("class java.lang.Integer")) {
						Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(name), Integer.class);
						if(StringUtil.isEmpty(value) || value.equals("null"))
							setMethod.invoke(obj, (Integer)null);
						else
							setMethod.invoke(obj, Integer.parseInt(value));
					} else if (type.equals("class java.lang.Long")) {
						Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(name), Long.class);
						if(StringUtil.isEmpty(value) || value.equals("null"))
							setMethod.invoke(obj, (Long)null);
						else
							setMethod.invoke(obj, Long.parseLong(value));
					} else if (type.equals("class java.lang.Double")) {
						Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(name), Double.class);
						if(StringUtil.isEmpty(value) || value.equals("null"))
							setMethod.invoke(obj, (Double)null);
						else
							setMethod.invoke(obj, Double.parseDouble(value));
					} else if (type.equals("class java.util.Date")) {
						Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(name), Date.class);
						Date date = null;
						if (!StringUtil.isEmpty(value) && !value.equals("null")) {
							date = new Date(Long.parseLong(value));
						}
						setMethod.invoke(obj, date);
					}else if(type.equals("class java.lang.Boolean")){
						Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(name), Boolean.class);
						// Here an empty or "null" Boolean becomes false, where jsonToBean sets
						// null.
						if(StringUtil.isEmpty(value) || value.equals("null"))
							setMethod.invoke(obj, false);
						else
							setMethod.invoke(obj, Boolean.parseBoolean(value));
					}
				}
			}
		} catch (Exception e) {
			Log.e(JsonUtilLogTag, "json parse error!");
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * List form of getSingleBeanData, reading the "data" array and converting each key as in
	 * jsonToListBean, but without the blank-value guard.
	 */
	public static List<Object> getListBeanData(String json, Class<?> clazz){
		List<Object> listBeanData = new ArrayList<Object>();
		try {
			if ("success".equals(getState(json))) {
				JSONArray jsonArray = new JSONObject(json).getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					Iterator<?> it = jsonObject.keys();
					Object obj = clazz.newInstance();
					while (it.hasNext()) {
						String key = (String) it.next();
						String value = jsonObject.getString(key);
						try {
							String type = clazz.getDeclaredField(key).getGenericType().toString();
							if (type.equals("class java.lang.String")) {
								Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(key), String.class);
								setMethod.invoke(obj, value);
							} else if (type.equals("class java.lang.Integer")) {
								Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(key), Integer.class);
								// Only the exact empty string or "null" becomes null; whitespace
								// fails to parse and ends the list.
								if(value.equals("") || value.equals("null"))
									setMethod.invoke(obj, (Integer)null);
								else
									setMethod.invoke(obj, Integer.parseInt(value));
							} else if (type.equals("class java.lang.Long")) {
								Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(key), Long.class);
								if(value.equals("") || value.equals("null"))
									setMethod.invoke(obj, (Long)null);
								else
									setMethod.invoke(obj, Long.parseLong(value));
							} else if (type.equals("class java.lang.Double")) {
								Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(key), Double.class);
								if(value.equals("") || value.equals("null"))
									setMethod.invoke(obj, (Double)null);
								else
									setMethod.invoke(obj, Double.parseDouble(value));
							} else if (type.equals("class java.util.Date")) {
								Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(key), Date.class);
								Date date = null;
								if (!"".equals(value) && !"null".equals(value)) {
									date = new Date(Long.parseLong(value));
								}
								setMethod.invoke(obj, date);
							}else if (type.equals("class java.lang.Boolean")) {
								Method setMethod = clazz.getMethod("set" + toUpperCaseFirstOne(key), Boolean.class);
								setMethod.invoke(obj, jsonObject.optBoolean(key));
							}
						} catch (NoSuchFieldException | NoSuchMethodException e) {
							// A key without a matching field or setter is logged and skipped; the
							// bean is still kept.
							Log.d(JsonUtilLogTag, "没有与该属性对应的set方法!");
						}
					}
					listBeanData.add(obj);
				}
			}
		} catch (Exception e) {
			Log.e(JsonUtilLogTag, "json parse error!");
			e.printStackTrace();
		}
		return listBeanData;
	}
	
	/**
	 * Capitalises only the first character, e.g. "age" to "Age"; an empty key throws from charAt.
	 */
	public static String toUpperCaseFirstOne(String key){  
		if(Character.isUpperCase(key.charAt(0)))  
			return key;
		else  
			return new StringBuilder().append(Character.toUpperCase(key.charAt(0))).append(key.substring(1)).toString();  
	}
}
