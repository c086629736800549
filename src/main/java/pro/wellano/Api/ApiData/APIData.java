/*
 * Holds a response or request as a tree of string, int, Boolean, child and child-list values, each
 * kept in its own map keyed by name, with dataTag naming the node. The parse helpers in
 * ApiDataParseMethod fill it, storing NOT_SEND for keys absent from the JSON, and
 * ApiDataPostMethod reads its strings back out to build requests. getStringIsExist relies on that
 * marker to tell sent keys from absent ones.
 */
package pro.wellano.Api.ApiData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class APIData implements Serializable,Cloneable {
	private static final long serialVersionUID = 1L;
	public static final String STATUSCODE = "StatusCode";
	/**
	 * Label set at construction; the parse helpers use the JSON key or array name the node came
	 * from.
	 */
	public String dataTag = "";
	
	private HashMap<String, String> strDataMap = new HashMap<String, String>();
	private HashMap<String, Integer> intDataMap = new HashMap<String, Integer>();
	private HashMap<String, Boolean> booleanDataMap = new HashMap<String, Boolean>();
	private HashMap<String , APIData> childDataMap = new HashMap<String , APIData>();
	private HashMap<String , ArrayList<APIData>> childDataArrayMap = new  HashMap<String , ArrayList<APIData>>();
	
	public APIData(String dataTag){
		this.dataTag = dataTag;
	}
	 
	@Override
	public Object clone()
	{
	    // Falls back to returning this itself if super.clone() throws.
	    Object cloned_object = this;

	    try
	    {
	      // Object.clone is shallow, so the clone shares all five maps with the original, and a
	      // put on either shows in both.
	      cloned_object = super.clone();
	    }
	    catch (CloneNotSupportedException ex)
	    {
	    	
	    }
	    return cloned_object;
	}
	//===== 0~ String
	public void putString(String key ,String value){
		strDataMap.put(key , value);
	}
	
	public String getString(String key){
		return strDataMap.get(key);
	}
	
	public String getString(String key ,String defaulValue){
		return (strDataMap.get(key)!=null)?strDataMap.get(key):defaulValue;
	}
	//~ String 0=====
	
	// ===== 1~ int
	public void putInt(String key ,int value){
		intDataMap.put(key , value);
	}
	
	public int getInt(String key){
		// A missing key returns null, and unboxing it throws NullPointerException; use the
		// overload with a default when the key may be absent.
		return intDataMap.get(key);
	}
	
	public int getInt(String key ,int defaulValue){
		return (intDataMap.get(key)!=null)?intDataMap.get(key):defaulValue;
	}
	// ~int 1=====
	
	// ===== 2~ boolean
	public void putBoolean(String key ,Boolean value){
		booleanDataMap.put(key , value);
	}
	
	public Boolean getBoolean(String key){
		return booleanDataMap.get(key);
	}
	
	public Boolean getBoolean(String key ,Boolean defaulValue){
		return (booleanDataMap.get(key)!=null)?booleanDataMap.get(key):defaulValue;
	}
	// ~boolean 2=====
	
	// ===== 3~ ChildData
	public void putChildData(String key ,APIData ChildData){
		childDataMap.put(key, ChildData);
	} 
	
	public APIData getChildData(String key , APIData defaulValue){
		return (childDataMap.get(key)!=null)?childDataMap.get(key):defaulValue;
	}
	// ~ChildData 3=====
	
	// ===== 4~ ChildDataArray
	public void putChildDataArrays(String key ,ArrayList<APIData> ChildDataArray){
		childDataArrayMap.put(key, ChildDataArray);
	} 
	
	public ArrayList<APIData> getChildDataArrays(String key){
		return childDataArrayMap.get(key);
	}
	
	public ArrayList<APIData> getChildDataArrays(String key , ArrayList<APIData> defaulValue){
		return (childDataArrayMap.get(key)!=null)?childDataArrayMap.get(key):defaulValue;
	}
	
	public int getChildDataArraysSize(String key){
		// Returns -1 rather than 0 for a missing key, so callers can tell an absent list from an
		// empty one.
		return (childDataArrayMap.get(key)==null)?-1:childDataArrayMap.get(key).size();
	}
	
	public void addChildDataArraysItem(String key , APIData ChildData){
		// Reuses the stored list when one exists, so the add changes it in place; otherwise a new
		// list is created and stored.
		ArrayList<APIData> childDatas = getChildDataArrays(key ,new ArrayList<APIData>());
		childDatas.add(ChildData);
		childDataArrayMap.put(key, childDatas);
	} 
	
	public APIData getChildDataArraysItem(String key , int position){
		// A missing key gives size -1, so any position of -1 or more returns null, e.g. position 0
		// >= -1. A negative position on a stored list is passed to get.
		return (position>=getChildDataArraysSize(key))?
				null : childDataArrayMap.get(key).get(position);
	}
	// ~ChildDataArray 4=====
	public Boolean getStringIsExist(String key){
		Boolean result = false;
		// False both when the key was never stored and when the parser stored NOT_SEND because the
		// JSON lacked it.
		if(getString(key, ApiDataParseMethod.NOT_SEND).equals(ApiDataParseMethod.NOT_SEND)){
			result = false;
		}else{
			result= true;
		}
		return result ;
	}
	
	public String getStringIsExist(String key ,String defaulValue){
		// Returns defaulValue instead of the NOT_SEND marker for absent keys.
		return (getStringIsExist(key))?getString(key, defaulValue):defaulValue;
	}
	
	public String getHttpStatusCode(){
		return getString(STATUSCODE, "");
	}
	
	public void putHttpStatusCode(String statucVal){
		putString(STATUSCODE, statucVal);
	}
	
}
