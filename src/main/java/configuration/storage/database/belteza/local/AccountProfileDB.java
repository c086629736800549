/*
 * Keeps profile records in the AccountProfile table and tells them apart by a sessionID column.
 * The logged-in user's profile is stored and read under the session ID held in
 * CMarektSharePrefernece. Delivery and buyer records use the fixed values "-2" and "-1" in the
 * same column. Each insert writes the chosen value into the passed APIData before handing it on
 * with sessionID as the key column.
 */
package configuration.storage.database.belteza.local;

import android.content.Context;

import configuration.storage.database.DataBaseAbstract;
import configuration.storage.database.DataBaseSetting;
import configuration.storage.sharepreference.CMarektSharePrefernece;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.constant.BelteZaColumn;

public class AccountProfileDB extends DataBaseAbstract {

    /**
     * Fixed sessionID values that set the buyer and delivery rows apart from rows saved under a
     * real session ID.
     */
    private final String SESSIONID_BUYER = "-1";
    private final String SESSIONID_DELIVERY = "-2";

    public AccountProfileDB(Context context) {
        super(context, DataBaseSetting.BelteZaDB.DATABASE_NAME, null, DataBaseSetting.BelteZaDB.DATABASE_VERSION);
    }

    @Override
    protected String getTableName() {
        return "AccountProfile";
    }

    @Override
    protected String[] getTableColumn() {
        return addStringAray(new String[]{"sessionID"}, BelteZaColumn.AccountDetailProfile.RESPONSE_200);
    }

    @Override
    protected String getKeyRowID() {
        return "_ID";
    }

    public void insertProfile(APIData profile) {
        // Mutates the caller's APIData; the session ID must be set in preferences beforehand or
        // the row is stored under the default "".
        profile.putString("sessionID", CMarektSharePrefernece.getSessionID(getContext()));
        insertApidata(profile, "sessionID", getTableColumn());
    }

    public APIData getCurrentProfile() {

        // Reads the session ID again on each call, so after the session changes this looks up the
        // row for the new session.
        String whereString = DataBaseAbstract.SqliteStringModular.createWhereString(
                new String[]{"sessionID"},
                new String[]{CMarektSharePrefernece.getSessionID(getContext())});
        return getApiData("profile", whereString, getTableColumn());
    }

    public void insertDelivery(APIData profile) {
        profile.putString("sessionID", SESSIONID_DELIVERY);
        insertApidata(profile, "sessionID", getTableColumn());
    }

    public APIData getDelivery() {
        String whereString = DataBaseAbstract.SqliteStringModular.createWhereString(
                new String[]{"sessionID"},
                new String[]{SESSIONID_DELIVERY});
        return getApiData("profile", whereString, getTableColumn());
    }

    public void insertBuyer(APIData profile) {
        profile.putString("sessionID", SESSIONID_BUYER);
        insertApidata(profile, "sessionID", getTableColumn());
    }

    public APIData getBuyer() {
        String whereString = DataBaseAbstract.SqliteStringModular.createWhereString(
                new String[]{"sessionID"},
                new String[]{SESSIONID_BUYER});
        return getApiData("profile", whereString, getTableColumn());
    }

}
