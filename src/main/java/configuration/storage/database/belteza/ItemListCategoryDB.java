/*
 * Caches item lists per category in the ItemListCategory table, stamping each item with the
 * category it was stored for. The table is not cleared before inserting, so lists for different
 * categories sit side by side. insertApidatas receives itemCategoryID and itemID as its key pair,
 * and getItemlist reads the rows for one category.
 */
package configuration.storage.database.belteza;

import android.content.Context;

import configuration.storage.database.DataBaseAbstract;
import configuration.storage.database.DataBaseSetting;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.constant.BelteZaColumn;

public class ItemListCategoryDB extends DataBaseAbstract {

    public ItemListCategoryDB(Context context) {
        super(context, DataBaseSetting.BelteZaDB.DATABASE_NAME, null, DataBaseSetting.BelteZaDB.DATABASE_VERSION);
    }

    @Override
    protected String getTableName() {
        return "ItemListCategory";
    }

    @Override
    protected String[] getTableColumn() {
        return BelteZaColumn.Itemlist.Item.RESPONSE_200;
    }

    @Override
    protected String getKeyRowID() {
        return "_ID";
    }

    public void insertItemlist(ArrayList<APIData> items, String itemCategoryID){
        // Example: items stored for category "7" get itemCategoryID "7", which getItemlist("7")
        // then selects.
        items = addStringMap(items,"itemCategoryID", itemCategoryID);
        insertApidatas(items, new String[]{"itemCategoryID", "itemID"},getTableColumn());
    }

    public ArrayList<APIData> getItemlist(String itemCategoryID){
        return getApiDatas("Itemlist",SqliteStringModular.createWhereString(new String[]{"itemCategoryID"},new String[]{itemCategoryID}),getTableColumn(),getKeyRowID());
    }

}
