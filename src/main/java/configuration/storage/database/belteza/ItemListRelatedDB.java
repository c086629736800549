/*
 * Holds one item list in the ItemListRelated table: insertItemlist drops all previous rows before
 * inserting, and getItemlist returns every row in _ID order. It uses the same item list columns as
 * the category, event and firm item list tables.
 */
package configuration.storage.database.belteza;

import android.content.Context;

import configuration.storage.database.DataBaseAbstract;
import configuration.storage.database.DataBaseSetting;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.constant.BelteZaColumn;

/**
 * Related item list cache in the shared "BelteZa" database.
 */
public class ItemListRelatedDB extends DataBaseAbstract {

    public ItemListRelatedDB(Context context) {
        super(context, DataBaseSetting.BelteZaDB.DATABASE_NAME, null, DataBaseSetting.BelteZaDB.DATABASE_VERSION);
    }

    @Override
    protected String getTableName() {
        return "ItemListRelated";
    }

    @Override
    protected String[] getTableColumn() {
        return BelteZaColumn.Itemlist.Item.RESPONSE_200;
    }

    @Override
    protected String getKeyRowID() {
        return "_ID";
    }

    public void insertItemlist(ArrayList<APIData> items){
        // Clearing first keeps only the latest list; an empty list leaves the table empty.
        deleteAll();
        insertApidatas(items, getKeyRowID(),getTableColumn());
    }

    public ArrayList<APIData> getItemlist(){
        return getApiDatas("Itemlist",null,getTableColumn(),getKeyRowID());
    }

}
