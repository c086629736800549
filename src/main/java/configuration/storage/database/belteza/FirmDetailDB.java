/*
 * Stores firm details in the FirmDetail table, flattening the nested firmImage list into a single
 * imgUrl column. insertFirmDetail joins the image URLs, and getFirmDetail splits them back into
 * firmImage child entries. insertFirmlist and getFirmList replace and read the whole table without
 * touching images.
 */
package configuration.storage.database.belteza;

import android.content.Context;

import configuration.storage.database.DataBaseAbstract;
import configuration.storage.database.DataBaseSetting;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;
import pro.wellano.belteza.constant.BelteZaColumn;

public class FirmDetailDB extends DataBaseAbstract {

    public FirmDetailDB(Context context) {
        super(context, DataBaseSetting.BelteZaDB.DATABASE_NAME, null, DataBaseSetting.BelteZaDB.DATABASE_VERSION);
    }

    @Override
    protected String getTableName() {
        return "FirmDetail";
    }

    @Override
    protected String[] getTableColumn() {
        // imgUrl is added to the response columns to hold the joined image list.
        return addStringAray(BelteZaColumn.Firmdetail.RESPONSE_200,new String[]{"imgUrl"});
    }

    @Override
    protected String getKeyRowID() {
        return "_ID";
    }

    // Image URLs are stored as one comma-separated column
    public void insertFirmDetail(APIData firmdata){
        String image = "";
        ArrayList<APIData> imageDatas = firmdata.getChildDataArrays("firmImage", new ArrayList<APIData>());
        for (int i = 0; i < imageDatas.size(); i++) {
            // Example: images "a.jpg" and "b.jpg" give "a.jpg,b.jpg", and an empty firmImage list
            // gives "".
            if(image.equals("")){
                image = imageDatas.get(i).getString("imgUrl","");
            }else{
                image += "," + imageDatas.get(i).getString("imgUrl","");
            }
        }
        firmdata.putString("imgUrl",image);
        // firmID is passed as the key argument for this record.
        insertApidata(firmdata, "firmID",getTableColumn());
    }

    public APIData getFirmDetail(String firmID){
        APIData firmdetail = getApiData("firmdetail",SqliteStringModular.createWhereString(new String[]{"firmID"},new String[]{firmID}),getTableColumn());
        // An empty imgUrl, as for a firm with no images or none stored, gives no image entry.
        String imgUrl = firmdetail.getString("imgUrl","");
        String[] images = imgUrl.equals("") ? new String[0] : imgUrl.split(",");
        ArrayList<APIData> imagedatas = new ArrayList<APIData>();
        for (int i = 0; i < images.length; i++) {
            APIData imagedata = new APIData("");
            imagedata.putString("imgUrl",images[i]);
            imagedatas.add(imagedata);
        }
        // firmImage is set to the rebuilt list, giving callers the same shape that
        // insertFirmDetail received.
        firmdetail.putChildDataArrays("firmImage",imagedatas);
        return firmdetail;
    }

    public void insertFirmlist(ArrayList<APIData> items){
        // Clears every row, including detail rows stored through insertFirmDetail, because both
        // methods use the FirmDetail table; an empty list still clears it.
        deleteAll();
        insertApidatas(items, getKeyRowID(),getTableColumn());
    }

    public ArrayList<APIData> getFirmList(){
        // Rows come back as stored, with imgUrl still the joined string and no firmImage children.
        return getApiDatas("firmdetail",null,getTableColumn(),getKeyRowID());
    }
}
