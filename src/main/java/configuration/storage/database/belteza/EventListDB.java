/*
 * Caches events in the Eventlist table. insertEventlists replaces the whole table when it is given
 * a non-empty list, getEventlists reads every row in _ID order, and getEventData reads the row for
 * one eventID.
 */
package configuration.storage.database.belteza;

import android.content.Context;

import configuration.storage.database.DataBaseAbstract;
import configuration.storage.database.DataBaseSetting;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.constant.BelteZaColumn;

/**
 * Event list cache in the shared "BelteZa" database.
 */
public class EventListDB extends DataBaseAbstract {

    public EventListDB(Context context) {
        super(context, DataBaseSetting.BelteZaDB.DATABASE_NAME, null, DataBaseSetting.BelteZaDB.DATABASE_VERSION);
    }

    @Override
    protected String getTableName() {
        return "Eventlist";
    }

    @Override
    protected String[] getTableColumn() {
        return BelteZaColumn.Eventlist.Event.RESPONSE_200;
    }

    @Override
    protected String getKeyRowID() {
        return "_ID";
    }

    public void insertEventlists(ArrayList<APIData> items){
        // A null or empty list keeps the existing events instead of clearing them.
        if(items != null && items.size() > 0){
            deleteAll();
            // eventID is passed as the key argument here, where the firm, item and review lists
            // pass _ID.
            insertApidatas(items, "eventID",getTableColumn());
        }
    }

    public ArrayList<APIData> getEventlists(){
        return getApiDatas("eventlist",null,getTableColumn(),getKeyRowID());
    }

    public APIData getEventData(String eventID){
        // Matches on eventID, the same column passed as the key when the events are inserted.
        return getApiData("event",SqliteStringModular.createWhereString(new String[]{"eventID"},new String[]{eventID}),getTableColumn());
    }

}
