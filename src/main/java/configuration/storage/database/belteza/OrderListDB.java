/*
 * Stores orders in the OrderList table, flattening the nested orderState, payment and shipping
 * nodes into six extra columns on write and rebuilding those nodes on read. insertOrderList runs
 * each order through tranferColumnName and inserts with orderID as the key argument. getOrderList
 * reads all rows sorted on orderID descending and then reattaches the three child nodes. The table
 * is never cleared here.
 */
package configuration.storage.database.belteza;

import android.content.Context;

import configuration.storage.database.DataBaseAbstract;
import configuration.storage.database.DataBaseSetting;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.constant.BelteZaColumn;

public class OrderListDB extends DataBaseAbstract {

    public OrderListDB(Context context) {
        super(context, DataBaseSetting.BelteZaDB.DATABASE_NAME, null, DataBaseSetting.BelteZaDB.DATABASE_VERSION);
    }

    @Override
    protected String getTableName() {
        return "OrderList";
    }

    @Override
    protected String[] getTableColumn() {
        // The six additional columns hold the ID and the name of the order state, payment and
        // shipping nodes.
        return addStringAray(BelteZaColumn.Orderlist.Order.RESPONSE_200,additionalColumn);
    }

    @Override
    protected String getKeyRowID() {
        return "_ID";
    }

    /**
     * Each node's "name" value gets its own flat column name, while its ID keeps the node's own
     * key name.
     */
    private static final String KEY_ORDERSTATE_NAME = "orderStatename";
    private static final String KEY_PAYMENT_NAME = "paymentname";
    private static final String KEY_SHIPPING_NAME = "shippingname";
    private static String[] additionalColumn = new String[]{"orderStateID",KEY_ORDERSTATE_NAME,"paymentID",KEY_PAYMENT_NAME,"shippingID",KEY_SHIPPING_NAME};

    public void insertOrderList(ArrayList<APIData> orderlists){
        // Requires a non-null list; an empty one inserts nothing.
        if(orderlists.size() > 0){
            ArrayList<APIData> saveData = new ArrayList<APIData>();
            for (int i = 0; i < orderlists.size(); i++) {
                // tranferColumnName writes into the passed APIData itself, so the caller's order
                // objects gain the flat entries too.
                saveData.add(tranferColumnName(orderlists.get(i)));
            }
            insertApidatas(saveData, "orderID", getTableColumn());
        }
    }

    // Rebuilds the orderState, payment and shipping child nodes from the flat columns
    public ArrayList<APIData> getOrderList(){
        // There is no filter, so every stored order is returned.
        ArrayList<APIData> orderdatas = getApiDatas("",null,getTableColumn(), SqliteStringModular.createSortStringDesc("orderID"));
        for (int i = 0; i < orderdatas.size(); i++) {
            // Each child is rebuilt with its ID key and a "name" key, and a missing column reads
            // as "". For example, paymentID "2" and paymentname "Card" become a payment child with
            // paymentID "2" and name "Card".
            APIData stateData = new APIData("");
            stateData.putString("orderStateID",orderdatas.get(i).getString("orderStateID",""));
            stateData.putString("name",orderdatas.get(i).getString(KEY_ORDERSTATE_NAME,""));
            orderdatas.get(i).putChildData("orderState",stateData);
            APIData paymentData = new APIData("");
            paymentData.putString("paymentID",orderdatas.get(i).getString("paymentID",""));
            paymentData.putString("name",orderdatas.get(i).getString(KEY_PAYMENT_NAME,""));
            orderdatas.get(i).putChildData("payment",paymentData);
            APIData shippData = new APIData("");
            shippData.putString("shippingID",orderdatas.get(i).getString("shippingID",""));
            shippData.putString("name",orderdatas.get(i).getString(KEY_SHIPPING_NAME,""));
            orderdatas.get(i).putChildData("shipping",shippData);
        }
        return orderdatas;
    }

    // Copies the child node values into flat columns so they can be stored
    private APIData tranferColumnName(APIData orderData){
        // Absent nodes are skipped, so an order without, for example, a payment node gets no
        // paymentID or paymentname entries.
        if(orderData.getChildData("orderState",null) != null ){
            orderData.putString("orderStateID",orderData.getChildData("orderState",null).getString("orderStateID",""));
            orderData.putString(KEY_ORDERSTATE_NAME,orderData.getChildData("orderState",null).getString("name",""));
        }
        if(orderData.getChildData("payment",null) != null ){
            orderData.putString("paymentID",orderData.getChildData("payment",null).getString("paymentID",""));
            orderData.putString(KEY_PAYMENT_NAME,orderData.getChildData("payment",null).getString("name",""));
        }
        if(orderData.getChildData("shipping",null) != null ){
            orderData.putString("shippingID",orderData.getChildData("shipping",null).getString("shippingID",""));
            orderData.putString(KEY_SHIPPING_NAME,orderData.getChildData("shipping",null).getString("name",""));
        }
        return orderData;
    }


}
