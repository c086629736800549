/*
 * Lazily created single instance that keeps search-page state in an APIData: the sort mode as a
 * decimal string, and a list of result entries stored as child data.
 */
package belteza.mall.filter;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;

/**
 * SearchFilter 記錄搜尋頁面的查詢資料(排序方式與搜尋結果)
 */


public class SearchFilter {

    private static SearchFilter instance = null;
    private APIData filterData = new APIData("CategoryFilter");

    public static SearchFilter getInstance(){
        if (instance == null){
            instance = new SearchFilter();
        }
        return instance;
    }


//    排序方式
    private final String KEY_SORT = "key_sort";
    public static final int SORT_NEW = 0;
    public static final int SORT_POPULAR = 1;
    public static final int SORT_SALEPRICEASC = 2;
    public static final int SORT_SALEPRICEDESC = 3;


    /**
     * The sort comes back as text, with "0" (SORT_NEW) as the fallback; setSortMode writes the
     * int's decimal form, so SORT_SALEPRICEDESC is stored as "3".
     */
    public String getSortMode(){
        return filterData.getString(KEY_SORT,"0");
    }

    public void setSortMode(int sort){
        filterData.putString(KEY_SORT,String.valueOf(sort));
    }

//    搜尋結果
    private final String KEY_SEARCH_RESULT = "key_search_result";

    /**
     * Passes a new empty list as the fallback when nothing was stored.
     */
    public ArrayList<APIData> getSearchResultDatas(){
        return filterData.getChildDataArrays(KEY_SEARCH_RESULT,new ArrayList<APIData>());
    }

    public void setSearchResultDatas(ArrayList<APIData> apiDatas){
        filterData.putChildDataArrays(KEY_SEARCH_RESULT,apiDatas);
    }



//    CategoryID
    public static final String CateogyID = "categoryID";






}
