/*
 * Caches reviews in the Review table: insertReviews clears all rows and inserts the new list, and
 * getReviews returns every row ordered by _ID.
 */
package configuration.storage.database.belteza;

import android.content.Context;

import configuration.storage.database.DataBaseAbstract;
import configuration.storage.database.DataBaseSetting;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.constant.BelteZaColumn;

/**
 * Review cache in the shared "BelteZa" database.
 */
public class ReviewDB extends DataBaseAbstract {

    public ReviewDB(Context context) {
        super(context, DataBaseSetting.BelteZaDB.DATABASE_NAME, null, DataBaseSetting.BelteZaDB.DATABASE_VERSION);
    }

    @Override
    protected String getTableName() {
        return "Review";
    }

    @Override
    protected String[] getTableColumn() {
        return BelteZaColumn.Review.RESPONSE_200;
    }

    @Override
    protected String getKeyRowID() {
        return "_ID";
    }

    public void insertReviews(ArrayList<APIData> items){
        // The delete runs for any list, so an empty list leaves no reviews cached.
        deleteAll();
        insertApidatas(items, getKeyRowID(),getTableColumn());
    }

    public ArrayList<APIData> getReviews(){
        return getApiDatas("review",null,getTableColumn(),getKeyRowID());
    }

}
