package configuration.storage.database.belteza.local;

import android.content.Context;

import configuration.storage.database.DataBaseAbstract;
import configuration.storage.database.DataBaseSetting;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.constant.BelteZaColumn;

/**
 * Cart product table storing item rows, linked to a parent through the "itemCategoryID" column.
 */
public class CartProductDB extends DataBaseAbstract {

    /**
     * 上層 分類 關聯 Key
     */
    public static final String KEY_PARENTID = "itemCategoryID";

    public CartProductDB(Context context) {
        super(context, DataBaseSetting.BelteZaDB.DATABASE_NAME, null, DataBaseSetting.BelteZaDB.DATABASE_VERSION);
    }

    @Override
    protected String getTableName() {
        return "CartProduct";
    }

    @Override
    protected String[] getTableColumn() {
        // Unlike the other tables, no separate parent column is prepended; the link relies on
        // "itemCategoryID" being among the item response columns.
        return BelteZaColumn.Item.RESPONSE_200;
    }

    @Override
    protected String getKeyRowID() {
        return "_ID";
    }

    /**
     * 將所有的商品分類的資料塞入資料庫中
     *
     * @param categorys new ArrayList<APIData>
     */
    public void insertCategory(ArrayList<APIData> categorys) {
        // Unlike insertZone, this deletes even when the list is null or empty, so passing one
        // clears the table.
        deleteAll();
        insertApidatas(categorys, "", getTableColumn());
    }

    /**
     * 取得最上階層的所有的分類的資料
     *
     * @return new ArrayList<APIData>
     */
    public ArrayList<APIData> getMainCategory() {
        // Top-level entries carry "-1" as their parent value.
        return getCategorys("-1");
    }

    /**
     * 取得當前分類底下的所有類別的列表
     *
     * @param parentCategoryID 要查詢的上層的ID
     * @return new ArrayList<APIData>
     */
    public ArrayList<APIData> getCategorys(String parentCategoryID) {
        String whereString = DataBaseAbstract.SqliteStringModular.createWhereString(new String[]{KEY_PARENTID}, new String[]{parentCategoryID});
        // Sorted by "itemCategoryID" instead of the row ID.
        return getApiDatas("", whereString, getTableColumn(), "itemCategoryID");
    }

    /**
     * 檢察是不是有子分類
     *
     * @param categoryID 要檢查的分類ID
     * @return true 有子分類 false 沒有子分類
     */
    public Boolean isHaveChildCategory(String categoryID) {
        String keyLink = KEY_PARENTID;
        String whereString = DataBaseAbstract.SqliteStringModular.createWhereString(new String[]{keyLink}, new String[]{categoryID});
        // Any row whose parent is this ID means the category has children.
        APIData finalData = getApiData(keyLink, whereString, getTableColumn());
        // An empty stored parent value is read the same as no matching row.
        return (finalData.getString(keyLink, "").equals("")) ? false : true;
    }

    /**
     * 取得當前Category ID 的上層的Category ID
     *
     * @param currentCategoryID 要查詢的子分類的ID
     * @return Parent Category ID
     */
    public String getParentCategoryID(String currentCategoryID) {
        String keyLink = KEY_PARENTID;
        // Matches on the category's own ID, then returns that row's parent, or an empty string
        // when absent.
        String whereString = DataBaseAbstract.SqliteStringModular.createWhereString(new String[]{"itemCategoryID"}, new String[]{currentCategoryID});
        APIData finalData = getApiData(keyLink, whereString, getTableColumn());
        return finalData.getString(keyLink, "");
    }

    /**
     * 取得當前Category 的相關的資訊
     *
     * @return APIData for Category
     */
    public APIData getCategory(String categoryID) {
        String whereString = DataBaseAbstract.SqliteStringModular.createWhereString(new String[]{"itemCategoryID"}, new String[]{categoryID});
        return getApiData(KEY_PARENTID, whereString, getTableColumn());
    }
}
