/*
 * Lazily created single instance that keeps the current category ID in an APIData named
 * CategoryFilter, under the key categoryID, and logs each read and write.
 */
package belteza.mall.filter;

import android.util.Log;

import pro.wellano.Api.ApiData.APIData;

public class CategoryFilter {

    private static CategoryFilter instance = null;
    private APIData filterData = new APIData("CategoryFilter");

    public static CategoryFilter getInstance(){
        if (instance == null){
            instance = new CategoryFilter();
        }
        return instance;
    }

//    CategoryID
    public static final String CateogyID = "categoryID";

    /**
     * Passes "-1" as the fallback for when no ID has been put.
     */
    public String getCurrentCategoryID(){
        String categoryID= filterData.getString(CateogyID,"-1") ;
        Log.e("getCurrentCategoryID",categoryID);
        return categoryID;
    }

    public void putCurrentCategoryID(String categoryID ){
        filterData.putString(CateogyID,categoryID) ;
        Log.e("putCurrentCategoryID",categoryID);
    }
}
