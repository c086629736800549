/*
 * Caches the firm list in the FirmList table. insertFirmlist replaces the table only when it is
 * given a non-empty list, and getFirmList reads every row ordered by _ID.
 */
package configuration.storage.database.belteza;

import android.content.Context;

import configuration.storage.database.DataBaseAbstract;
import configuration.storage.database.DataBaseSetting;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.constant.BelteZaColumn;

/**
 * Firm list cache in the shared "BelteZa" database.
 */
public class FirmListDB extends DataBaseAbstract {

    public FirmListDB(Context context) {
        super(context, DataBaseSetting.BelteZaDB.DATABASE_NAME, null, DataBaseSetting.BelteZaDB.DATABASE_VERSION);
    }

    @Override
    protected String getTableName() {
        return "FirmList";
    }

    @Override
    protected String[] getTableColumn() {
        return BelteZaColumn.FirmList.FIRMLIST.RESPONSE_200;
    }

    @Override
    protected String getKeyRowID() {
        return "_ID";
    }

    public void insertFirmlist(ArrayList<APIData> items){
        // A null or empty list leaves the cached firms in place rather than wiping them.
        if(items != null && items.size() > 0){
            deleteAll();
            // _ID is passed as the key argument, and the table is already empty at this point.
            insertApidatas(items, getKeyRowID(),getTableColumn());
        }
    }

    public ArrayList<APIData> getFirmList(){
        return getApiDatas("Firmlist",null,getTableColumn(),getKeyRowID());
    }
}
