/*
 * Caches a tree of zone records in the Zone table of the shared database and answers lookups over
 * it. Each row carries its own zoneID, a zone column holding its parent's ID, a childKey level
 * such as province, city or county, and a sort value. insertZone replaces the whole table from a
 * list of API records. The getters build a where string through SqliteStringModular and read rows
 * back as APIData, so they return data only after a non-empty insert has run.
 */
package configuration.storage.database.belteza;

import android.content.Context;

import configuration.storage.database.DataBaseAbstract;
import configuration.storage.database.DataBaseSetting;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.constant.BelteZaColumn;

public class ZoneDB extends DataBaseAbstract {

    /**
     * 上層 分類 關聯 Key
     */
    public static final String KEY_PARENTID = "zone";

    public ZoneDB(Context context) {
        super(context, DataBaseSetting.BelteZaDB.DATABASE_NAME, null, DataBaseSetting.BelteZaDB.DATABASE_VERSION);
    }

    @Override
    protected String getTableName() {
        return "Zone";
    }

    @Override
    protected String[] getTableColumn() {
        // Prepends the parent column to the zone response columns, so the table stores zone
        // alongside every field the API returns.
        return addStringAray(new String[]{KEY_PARENTID}, BelteZaColumn.Zone.Child.RESPONSE_200);
    }

    @Override
    protected String getKeyRowID() {
        return "_ID";
    }

    /**
     * 將所有的區域資料的資料塞入資料庫中
     *
     * @param Zones new ArrayList<APIData>
     */
    public void insertZone(ArrayList<APIData> Zones) {
        if (Zones != null && Zones.size() > 0) {
            // Old rows are cleared first so the table holds only the latest list; a null or empty
            // list skips both steps and keeps the old data.
            deleteAll();
            insertApidatas(Zones, "", getTableColumn());
        }
    }

    /**
     * 取得預設的區域列表
     *
     * @return new ArrayList<APIData>
     */
    public ArrayList<APIData> getMainZone() {
        // Top-level zones are the rows whose parent column holds "-1".
        return getZones("-1");
    }

    /**
     * 取得當前區域底下的所有類別的列表
     *
     * @param ZoneID 要查詢的上層的ID
     * @return new ArrayList<APIData>
     */
    public ArrayList<APIData> getZones(String ZoneID) {
        String whereString = DataBaseAbstract.SqliteStringModular.createWhereString(new String[]{KEY_PARENTID}, new String[]{ZoneID});
        // Passes the row-id column name as the last argument, where the other list queries pass an
        // ascending sort string on sort.
        return getApiDatas("", whereString, getTableColumn(), getKeyRowID());
    }

    /**
     * 檢察是不是有子區域
     *
     * @param ZoneID 要檢查的區域ID
     * @return true 有子區域 false 沒有子區域
     */
    public Boolean isHaveChildZone(String ZoneID) {
        String keyLink = KEY_PARENTID;
        String whereString = DataBaseAbstract.SqliteStringModular.createWhereString(new String[]{keyLink}, new String[]{ZoneID});
        APIData finalData = getApiData(keyLink, whereString, getTableColumn());
        // Matching rows have zone equal to ZoneID, so a non-empty value means at least one child
        // row was found; no match yields the default "" and false.
        return (finalData.getString(keyLink, "").equals("")) ? false : true;
    }

    /**
     * 取得當前ZONE ID 的上層的Zone ID
     *
     * @param currentZoneID 要查詢的子分類的ID
     * @return Parent Zone ID
     */
    public String getParentZoneID(String currentZoneID) {
        String keyLink = KEY_PARENTID;
        String whereString = DataBaseAbstract.SqliteStringModular.createWhereString(new String[]{"zoneID"}, new String[]{currentZoneID});
        APIData finalData = getApiData(keyLink, whereString, getTableColumn());
        // Example: for a row with zoneID 12 and zone 3 this returns "3"; an unknown ID returns "".
        return finalData.getString(keyLink, "");
    }

    /**
     * 取得當前Zone 的相關的資訊
     *
     * @return APIData for Zone
     */
    public APIData getZone(String ZoneID) {
        String whereString = DataBaseAbstract.SqliteStringModular.createWhereString(new String[]{"zoneID"}, new String[]{ZoneID});
        return getApiData(KEY_PARENTID, whereString, getTableColumn());
    }

    /**
     * 取得所有的省份的資料
     *
     * @return APIDatas for Province
     */
    public ArrayList<APIData> getProvince() {
        // Provinces are picked by childKey alone, with no parent filter, and ordered by sort
        // ascending.
        String whereString = DataBaseAbstract.SqliteStringModular.createWhereString(new String[]{"childKey"}, new String[]{"province"});
        return getApiDatas("", whereString, getTableColumn(), DataBaseAbstract.SqliteStringModular.createSortStringAsc("sort"));
    }

    /**
     * 由上層的Zone ID取出它下一層的城市的資料內容
     *
     * @param parentID 要取得下一層的類別的ZONE ID
     * @return APIDatas for CITY
     */
    public ArrayList<APIData> getCity(String parentID) {
        // Both the level and the parent must match, so only cities directly under parentID come
        // back.
        String whereString = DataBaseAbstract.SqliteStringModular.createWhereString(new String[]{"childKey", KEY_PARENTID}, new String[]{"city", parentID});
        return getApiDatas("", whereString, getTableColumn(), DataBaseAbstract.SqliteStringModular.createSortStringAsc("sort"));
    }

    /**
     * 由上層的Zone ID取出它下一層的縣市的資料內容
     *
     * @param parentID 要取得下一層的類別的ZONE ID
     * @return APIDatas for COUNTY
     */
    public ArrayList<APIData> getCounty(String parentID) {
        String whereString = DataBaseAbstract.SqliteStringModular.createWhereString(new String[]{"childKey", KEY_PARENTID}, new String[]{"county", parentID});
        return getApiDatas("", whereString, getTableColumn(), DataBaseAbstract.SqliteStringModular.createSortStringAsc("sort"));
    }

    /**
     * 取得當前要查詢的ZoneID的底下的所有的相同層級的資料
     *
     * @param zoneID 要查詢的ZoneID
     * @return [請依據key值做分別處理]
     */
    public ArrayList<APIData> getCurrentTypeData(String zoneID) {
        // Looks up the zone's own row first to learn its level and parent, then lists every row
        // that shares both.
        APIData apiData = getZone(zoneID);
        String parentID = apiData.getString(KEY_PARENTID, "");
        String childkey = apiData.getString("childKey", "");
        // A province's siblings are all provinces, since getProvince filters by level only.
        if (childkey.equals("province")) {
            return getProvince();
        } else {
            // Example: a county row with zone 5 yields every county whose zone is 5, sorted by
            // sort; an unknown zoneID leaves both values "" and the query filters on empty
            // strings.
            String whereString = DataBaseAbstract.SqliteStringModular.createWhereString(new String[]{"childKey", KEY_PARENTID}, new String[]{childkey, parentID});
            return getApiDatas("", whereString, getTableColumn(), DataBaseAbstract.SqliteStringModular.createSortStringAsc("sort"));
        }
    }
}
