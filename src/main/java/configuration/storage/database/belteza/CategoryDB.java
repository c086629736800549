/*
 * Caches the category tree as a flat Category table in which each row holds its parent's ID in the
 * itemCategory column. insertCategory replaces the whole table. The readers select children by
 * that parent column, and "-1" marks top-level categories.
 */
package configuration.storage.database.belteza;

import android.content.Context;

import configuration.storage.database.DataBaseAbstract;
import configuration.storage.database.DataBaseSetting;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.constant.BelteZaColumn;

public class CategoryDB extends DataBaseAbstract {

    public CategoryDB(Context context) {
        super(context, DataBaseSetting.BelteZaDB.DATABASE_NAME, null, DataBaseSetting.BelteZaDB.DATABASE_VERSION);
    }

    @Override
    protected String getTableName() {
        return "Category";
    }

    @Override
    protected String[] getTableColumn() {
        return addStringAray(new String[]{KEY_PARENTID},BelteZaColumn.Category.RESPONSE_200);
    }

    @Override
    protected String getKeyRowID() {
        return "_ID";
    }

    /**
     * Holds the parent category's ID; top-level rows carry "-1", the value getMainCategory
     * queries.
     */
    public static final String KEY_PARENTID = "itemCategory";

    public void insertCategory(ArrayList<APIData> items){
        // A null or empty list leaves the cached tree untouched; only a non-empty list clears and
        // rewrites the table.
        if(items != null && items.size() > 0){
            deleteAll();
            insertApidatas(items, "" ,getTableColumn());
        }
    }

    public ArrayList<APIData> getMainCategory(){
        return getCategorys("-1");
    }

    public ArrayList<APIData> getCategorys(String parentCategoryID){
        // Results are ordered by the itemCategoryID column.
        return getApiDatas("",SqliteStringModular.createWhereString(new String[]{KEY_PARENTID},new String[]{parentCategoryID}),getTableColumn(),"itemCategoryID");
    }

    public Boolean isHaveChildCategory(String categoryID){
        // Looks for any row whose parent is categoryID. For example, category "12" counts as
        // having children when some row has itemCategory "12". An empty parent value on the result
        // means no such row.
        String parentCategorys = getApiData(KEY_PARENTID,SqliteStringModular.createWhereString(new String[]{KEY_PARENTID},new String[]{categoryID}),getTableColumn()).getString(KEY_PARENTID,"");
        if(parentCategorys.equals("")){
            return false;
        }else{
            return true;
        }
    }

    public String getParentCategoryID(String currentCategoryID){
        // Finds the row by its own itemCategoryID and reads its parent, falling back to "" when no
        // parent value is present.
        return getApiData(KEY_PARENTID,SqliteStringModular.createWhereString(new String[]{"itemCategoryID"},new String[]{currentCategoryID}),getTableColumn()).getString(KEY_PARENTID,"");
    }

    public APIData getCategory(String categoryID){
        return getApiData(KEY_PARENTID,SqliteStringModular.createWhereString(new String[]{"itemCategoryID"},new String[]{categoryID}),getTableColumn());
    }

}
