/*
 * Copies values from JSON response bodies into APIData trees, turning every field into a string
 * and storing NOT_SEND for fields the JSON lacks. Flat fields, named child objects and arrays of
 * objects are handled. For lists nested two and three deep, the parse methods call one another on
 * re-serialized sub-objects. Malformed bodies or missing names are replaced by empty JSON objects
 * or logged and skipped, so no method throws on bad input.
 */
package pro.wellano.Api.ApiData;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiDataParseMethod {
	
	/**
	 * Marker stored for a requested column whose key is absent; APIData.getStringIsExist compares
	 * against it.
	 */
	public static final String NOT_SEND = "NOT_SEND";

	public static void parseStrMap(APIData apiData, String body, String statuscode, String[] column) {
		JSONObject root;
		try {
			root = new JSONObject(body);
		} catch (Exception e) { root = new JSONObject();	}
		apiData.putString("StatusCode", root.optString("StatusCode", ""));
		// Columns are copied only when the body's StatusCode equals the expected one; on any other
		// code, only StatusCode is stored.
		if(root.optString("StatusCode", NOT_SEND).equals(statuscode)){
			for(int i = 0; i < column.length; i++){
				putApiData(apiData, column[i], root, NOT_SEND);
			}
		}
	}

	public static void addHttpStatusCode(APIData apiData , String body ){
		JSONObject root;
		try {
			root = new JSONObject(body);
		} catch (Exception e) { root = new JSONObject();	}
		apiData.putString("StatusCode", root.optString("StatusCode", ""));
	}

	public static void parseChildStrMap(APIData apiData, String body, String name, String[] column) {
		JSONObject root_strMap = null;
		// Reuses an existing child under name so repeated calls add columns to the same node.
		APIData childData = apiData.getChildData(name, new APIData(name));
		try {
			JSONObject root= new JSONObject(body);
			// The status code is stored on the child, not on apiData. If the body fails to parse,
			// it is not stored at all.
			childData.putString("StatusCode", root.optString("StatusCode", ""));
			root_strMap = root.getJSONObject(name);
			
		} catch (Exception e) {root_strMap = new JSONObject();}
		for(int i = 0; i < column.length; i++){
			putApiData(childData, column[i], root_strMap, NOT_SEND);
		}
		apiData.putChildData(name, childData);
	}

	public static void parseChildStrMapChildArray(APIData apiData, String body, String parentStrMapname,String childname, String[] column) {
		String strMapJsonString="";
		try {
			JSONObject root = new JSONObject(body);
			JSONObject strMap=root.getJSONObject(parentStrMapname);
			strMapJsonString=strMap.toString();
			
		} catch (Exception e) {new JSONObject();}
		APIData childData = apiData.getChildData(parentStrMapname, new APIData(parentStrMapname));
		parseChildArray(childData, strMapJsonString, childname, column);
		apiData.putChildData(parentStrMapname, childData);
	}
	
	public static void parseChildStrMapChildArrayTwoTimes(APIData apiData, String body,String parentStrMapname, String childArrayname, String[] columnOne
														 ,String grandChildArrayName, String[] columnTwo) {
		String strMapJsonString = "";
		try {
			JSONObject root = new JSONObject(body);
			JSONObject strMap = root.getJSONObject(parentStrMapname);
			strMapJsonString=strMap.toString();
		} catch (Exception e) { new JSONObject();}
		
		// Stores the child first so the next lookup returns the stored node; the nested lists are
		// then written into it directly without a later putChildData.
		if(apiData.getChildData(parentStrMapname, null) == null)
			apiData.putChildData(parentStrMapname, new APIData(parentStrMapname));
		
		APIData newApiData = apiData.getChildData(parentStrMapname, new APIData(parentStrMapname));
		parseChildArrayTwoTimes(newApiData, strMapJsonString, childArrayname, columnOne, grandChildArrayName, columnTwo);
	}
	
	public static void parseChildArray(APIData apiData, String body, String arrayname, String[] column) {
		JSONObject root = null;
		try {
			root = new JSONObject(body);
		} catch (Exception e) { root = new JSONObject();	}
		praseJsonArray(apiData, root, arrayname, column);
	}
	
	public static void parseChildArrayTwoTimes(APIData apiData, String body, String arrayname, String[] columnOne
			 ,String grandChildArrayName, String[] columnTwo) {
		
		try{
		JSONObject jsonObj = new JSONObject(body);
		JSONArray jsonArrayes = jsonObj.getJSONArray(arrayname);
		ArrayList<APIData> apiDataList = new ArrayList<APIData>();
		
		for(int i = 0; i < jsonArrayes.length(); i++){
			APIData parentData = new APIData(arrayname);
			for(int j = 0 ;j< columnOne.length ; j++){
				putApiData(parentData, columnOne[j], jsonArrayes.getJSONObject(i), NOT_SEND);
			}
			// Also stores the grandchild value itself under its name as a string, or NOT_SEND when
			// absent.
			putApiData(parentData, grandChildArrayName, jsonArrayes.getJSONObject(i), NOT_SEND);
			
			try {
				JSONArray childApiData = jsonArrayes.getJSONObject(i).getJSONArray(grandChildArrayName);
				ArrayList<APIData> child = new ArrayList<APIData>();
				
				for(int k = 0 ;k < childApiData.length() ;k++){
					APIData data = new APIData(grandChildArrayName);
					for(int j = 0 ;j< columnTwo.length ; j++){
						putApiData(data, columnTwo[j], childApiData.getJSONObject(k), NOT_SEND);
					}
					child.add(data);
				}
				
				// A missing or malformed grandchild array is only logged; the parent entry is
				// still added without that list.
				parentData.putChildDataArrays(grandChildArrayName , child);
				
			}catch (Exception e) { Log.e("parseJsonArrayWithChildArray", grandChildArrayName+"is null");}
			
			apiDataList.add(parentData);
		}
		
		apiData.putChildDataArrays(arrayname, apiDataList);
	
	}catch (Exception e) { Log.e("parseJsonArrayWithChildArray", arrayname+"is null");}
	}
	public static void parseChildArrayThreeTimes(APIData apiData, String body, String nameOne, String[] columnOne,
													String nameTwo,String[] columnTwo,String nameThree,String[] columnThree ){
		
		try{
		JSONObject jsonObj = new JSONObject(body);
		JSONArray jsonArrayes = jsonObj.getJSONArray(nameOne);
		ArrayList<APIData> apiDataList = new ArrayList<APIData>();
		
		for(int i = 0; i < jsonArrayes.length(); i++){ 
			APIData parentData = new APIData(nameOne);
			for(int j = 0 ;j< columnOne.length ; j++){
				putApiData(parentData, columnOne[j], jsonArrayes.getJSONObject(i), NOT_SEND);//讓json 放到APIData
				// Runs once per entry of columnOne, and each run replaces the nameTwo list on
				// parentData, so the last run's list remains. With an empty columnOne, no nested
				// list is parsed.
				parseChildArrayTwoTimes(parentData,jsonArrayes.getJSONObject(i).toString(), nameTwo , columnTwo , nameThree , columnThree);
			}
			apiDataList.add(parentData);
		}
		apiData.putChildDataArrays(nameOne, apiDataList);
	
	}catch (Exception e) { Log.e("praseJsonArray", nameOne+" is null");}
	}
	
	private static void putApiData(APIData apiData, String key, JSONObject root, String defaultValue) {
		// optString turns numbers, booleans and nested JSON into their string form, and uses
		// defaultValue when the key is absent.
		apiData.putString(key, root.optString(key, defaultValue));
	}
	
	private static void praseJsonArray(APIData apiData, JSONObject root, String arrayname, String[] column) {
		try{
			JSONArray jsonArrayes = root.getJSONArray(arrayname);
			ArrayList<APIData> apiDataList = new ArrayList<APIData>();
			
			for(int i = 0; i < jsonArrayes.length(); i++){
				APIData data = new APIData(arrayname);
				for(int j = 0 ;j< column.length ; j++){
					putApiData(data, column[j], jsonArrayes.getJSONObject(i), NOT_SEND);
				}
				apiDataList.add(data);
			}
			// Stores nothing if any element throws, e.g. a non-object entry, so the whole array is
			// dropped and only logged.
			apiData.putChildDataArrays(arrayname, apiDataList);
		}catch (Exception e) { Log.e("praseJsonArray", arrayname+" is null");}
	}
}
