/*
 * Keeps shopping cart lines in the CartList table, one row per itemID and specID pair. Every
 * insert, local or network, stamps isLocal on the item and passes it to combineItem. combineItem
 * either inserts a new row or adds the incoming quantity to the stored row and rewrites that row
 * by its _ID. The readers return rows with _ID appended, sorted on _ID descending: all rows, or
 * only those whose isLocal is exactly "1" or exactly "0".
 */
package configuration.storage.database.belteza;

import android.content.Context;

import configuration.storage.database.DataBaseAbstract;
import configuration.storage.database.DataBaseSetting;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.constant.BelteZaColumn;

/**
 * Cart rows for the shared "BelteZa" database, each tagged by the isLocal column as added locally
 * ("1") or loaded from the network ("0").
 */
public class CartListDB extends DataBaseAbstract{

    public CartListDB(Context context) {
        super(context, DataBaseSetting.BelteZaDB.DATABASE_NAME, null, DataBaseSetting.BelteZaDB.DATABASE_VERSION);
    }

    @Override
    protected String getTableName() {
        return "CartList";
    }

    @Override
    protected String[] getTableColumn() {
        // The readers append _ID to this list, so returned rows carry the row ID that combineItem
        // needs to rewrite a merged row.
        return addStringAray(BelteZaColumn.Cartlist.Item.RESPONSE_200,new String[]{KEY_ISLOACL});
    }

    @Override
    protected String getKeyRowID() {
        return "_ID";
    }

    private final String KEY_ISLOACL = "isLocal";

    public void insertCartItemsByLocal(ArrayList<APIData> items){
        // Items are merged one at a time, so two entries with the same itemID and specID end up in
        // one row: quantities "1" and "2" become a single row with "3".
        items = addStringMap(items,KEY_ISLOACL,"1");
        for (int i = 0; i < items.size(); i++) {
            insertCartItemByLocal(items.get(i));
        }
    }

    public void insertCartItemsByNetWork(ArrayList<APIData> items){
        // Network items likewise go only through combineItem, so matching rows have their
        // quantities added.
        items = addStringMap(items,KEY_ISLOACL,"0");
        for (int i = 0; i < items.size(); i++) {
            insertCartItemByNetWork(items.get(i));
        }
    }

    public void insertCartItemByNetWork(APIData item){
        item.putString(KEY_ISLOACL,"0");
        combineItem(item);
    }

    public void insertCartItemByLocal(APIData item){
        item.putString(KEY_ISLOACL,"1");
        combineItem(item);

    }

    public ArrayList<APIData> getAllCartItems(){
        // Because the sort is on _ID descending, the row with the highest _ID comes first.
        return getApiDatas("",null,addStringAray(getTableColumn(),new String[]{getKeyRowID()}), SqliteStringModular.createSortStringDesc(getKeyRowID()));
    }

    public ArrayList<APIData> getNetwrokItems(){
        // Matches isLocal exactly "0"; rows holding any other value show up only in
        // getAllCartItems.
        return getApiDatas("",SqliteStringModular.createWhereString(new String[]{KEY_ISLOACL},new String[]{"0"}),addStringAray(getTableColumn(),new String[]{getKeyRowID()}), SqliteStringModular.createSortStringDesc(getKeyRowID()));
    }

    public ArrayList<APIData> getLocalItems(){
        return getApiDatas("",SqliteStringModular.createWhereString(new String[]{KEY_ISLOACL},new String[]{"1"}),addStringAray(getTableColumn(),new String[]{getKeyRowID()}), SqliteStringModular.createSortStringDesc(getKeyRowID()));
    }

    /**
     * Removes the rows with this item's itemID and specID, whatever their isLocal value.
     */
    public void deleteCartItem(APIData item){
        // Matches on itemID and specID, the key combineItem merges lines by.
        deleteWhere(SqliteStringModular.createANDString(item, new String[]{"itemID", "specID"}),null);
    }

    // Adds the quantity to an existing row with the same item and spec, otherwise inserts a new row
    private void combineItem(APIData item){
        // _ID is requested along with the table columns because the update branch keys its write
        // on checkItem's own _ID.
        APIData checkItem = getApiData("",SqliteStringModular.createANDString(item, new String[]{"itemID", "specID"}),addStringAray(getTableColumn(),new String[]{getKeyRowID()}));
        // An itemID of "" on the result is taken to mean that no row matched.
        if(checkItem.getString("itemID","").equals("")){
            insertApidataByWhere(item, "",getTableColumn());
        }else{
            // Example: a stored "2" plus an incoming "3" is written back as "5". A missing
            // quantity counts as 0, and non-numeric text makes Integer.valueOf throw
            // NumberFormatException.
            int counts = Integer.valueOf(checkItem.getString("quantity","0"));
            checkItem.putString("quantity",String.valueOf(counts + Integer.valueOf(item.getString("quantity","0"))));
            // Only quantity changes here. The stored row's other values, isLocal included, stay as
            // they were, so a network item merged into a local line still has isLocal "1".
            insertApidataByWhere(checkItem,SqliteStringModular.createANDString(checkItem,getKeyRowID()) ,getTableColumn());
        }
    }

    /**
     * Checks itemID alone, so a row with any specID or isLocal value makes this return true.
     */
    public Boolean isItemExist(String itemID){
        ArrayList<APIData> items = getApiDatas("", SqliteStringModular.createWhereString(new String[]{"itemID"},new String[]{itemID}),getTableColumn(), SqliteStringModular.createSortStringAsc(getKeyRowID()));
        if(items.size() > 0){
            items.clear();
            return true;
        }else{
            return false;
        }
    }

}
