/*
 * Copies string values out of an APIData into form name-value pairs or a JSONObject for an
 * outgoing request. Required variants always add the key, sending "" when it is missing. Optional
 * variants skip keys whose value is missing or empty. RemoveSymbol variants strip the system line
 * separator first, and JSONExceptions are printed and swallowed.
 */
package pro.wellano.Api.ApiData;

import android.annotation.SuppressLint;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ApiDataPostMethod{
	
	public static void addNameValuePairRequired(List<NameValuePair> nameValuePair , String key ,APIData apiData){
		nameValuePair.add(new BasicNameValuePair(key, apiData.getString(key, "")));
	}
	
	public static void addNameValuePairOptional(List<NameValuePair> nameValuePair , String key ,APIData apiData){
		// Only null or empty counts as absent; a stored NOT_SEND marker is sent as is.
		if(!apiData.getString(key, "").isEmpty())
			nameValuePair.add(new BasicNameValuePair(key, apiData.getString(key, "")));
	}

	public static void addJsonObjectRequired(JSONObject json , String key ,APIData apiData){
		try {
			json.put(key, apiData.getString(key, ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void addJsonObjectOptional(JSONObject json , String key ,APIData apiData){
		if(!apiData.getString(key, "").equals("")){
			try {
				json.put(key, apiData.getString(key, ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void addJsonObjectRequiredRemoveSymbol(JSONObject json , String key ,APIData apiData){
		try {
			// Removes only exact occurrences of the system line separator; with "\n", "a\nb"
			// becomes "ab".
			json.put(key, apiData.getString(key, "").replace(System.getProperty("line.separator"), ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void addJsonObjectOptionalRemoveSymbol(JSONObject json , String key ,APIData apiData){
		if(!apiData.getString(key, "").equals("")){
			try {
				json.put(key, apiData.getString(key, "").replace(System.getProperty("line.separator"), ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void addJsonArrayRequired(JSONObject json , String key ,JSONArray jsonArray){
		try {
			// Adds the array even when it is empty.
			json.put(key, jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void addJsonArrayOptional(JSONObject json , String key ,JSONArray jsonArray) {
		// An empty array is left out; a null array throws NullPointerException.
		if(jsonArray.length() != 0){
			try {
				json.put(key, jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
