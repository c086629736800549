/*
 * Wraps Apache HttpClient calls so that callers get back a JSON string tagged with a status
 * instead of an exception. Each public request method first replaces the StrictMode policies and
 * checks connectivity through isNetworkConnect. It then builds a fresh 20-second client through
 * getHttpClientTimeOut, reads the reply body as UTF-8 and passes it to addStatusCode with the HTTP
 * status. Offline state and timeouts become fixed JSON objects from networkNotConnect and timeOut,
 * with codes -2 and -1. Other failures carry an exception label as the status, except in get,
 * which returns an empty string; no client or connection is shared between calls.
 */
package pro.wellano.Api.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import pro.wellano.Api.ApiData.APIData;

/**
 * Lint's NewApi check is silenced for the whole class, so calls above the minimum API level are
 * not flagged anywhere in it.
 */
@SuppressLint("NewApi")
public class HttpPostTool {
    /*Test URL*/
    public final static String URL_TEST = "http://dev.sample-host.example/api/v2/web/zh-Hant/invitation/test";

    /**
     * Keys read from each APIData entry in postStringBodyWithFiles: the name becomes the part name
     * and upload filename, and the two paths locate the main file and its thumbnail.
     */
    public final static String KEY_FILE_NAME = "key_file_name";
    public final static String KEY_FILE_PATH = "key_file_path";
    public final static String KEY_FILE_THUMB_PATH = "key_file_thumb_path";
    public final static String KEY_FILE_MIMETYPE = "key_file_mimetype";

    /**
     * JSON key under which every result built by addStatusCode, timeOut and networkNotConnect
     * carries its status, as a string.
     */
    public final static String STATUSCODE = "StatusCode";
    /**
     * Negative codes kept as strings, so they cannot collide with HTTP statuses and share a type
     * with them under STATUSCODE.
     */
    public final static String STATUS_TIMEOUT = "-1";
    public final static String STATUS_NETWORK_NOT_CONNECT = "-2";
    /**
     * 20 * 1000 = 20000 ms, used as both the connect timeout and the read timeout of every
     * request.
     */
    public final static int timeoutLimit = 20 * 1000;

    /**
     * Posts the pairs as a URL-encoded form and returns the reply as JSON with StatusCode added.
     */
    public static String postNameValuePair(Context context, List<NameValuePair> nvps, String url) {
        // Replacing the calling thread's policy with one that only logs lets network I/O run on
        // that thread with a log entry instead of the platform's default failure on the main
        // thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()   // or .detectAll() for all detectable problems
                .penaltyLog()
                .build());
        // The VM policy is process-wide: from the first call on, any leaked SQLite object found
        // anywhere in the process is logged and then ends the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());

        String result;
        // Offline means no request is built at all; the caller gets
        // {"error":"NetworkNotConnect","StatusCode":"-2"}.
        if (!isNetworkConnect(context)) {
            result = networkNotConnect();
        } else {

            HttpPost httpRequest = new HttpPost(url);
            try {
                // Pairs are encoded as name=value joined by '&' in UTF-8, e.g. [(a,1),(b,x y)]
                // gives a=1&b=x+y.
                httpRequest.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
                HttpResponse httpResponse = HttpPostTool.getHttpClientTimeOut(timeoutLimit, timeoutLimit).execute(httpRequest);
                // Both branches read the body and tag it with the real status, so a 500 reply of
                // {"error":"x"} comes back as {"error":"x","StatusCode":"500"}.
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                    result = addStatusCode(result, String.valueOf(httpResponse.getStatusLine().getStatusCode()));
                } else {
                    result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                    result = addStatusCode(result, String.valueOf(httpResponse.getStatusLine().getStatusCode()));
                }
            } catch (ConnectTimeoutException e) {
                result = timeOut();//Connect TimeOut
            } catch (SocketTimeoutException e) {
                result = timeOut();//Read TimeOut
            } catch (ClientProtocolException e) {
                // An exception message is almost never a JSON object, so addStatusCode drops it
                // and the result is usually just {"StatusCode":"ClientProtocolException e"}.
                result = addStatusCode(String.valueOf(e.getMessage()), "ClientProtocolException e");
            } catch (IOException e) {
                result = addStatusCode(String.valueOf(e.getMessage()), "IOException e");
            } catch (Exception e) {
                result = addStatusCode(String.valueOf(e.getMessage()), "Exception e");
            }
        }
        return result;
    }

    /**
     * Builds a fresh client whose connect timeout and read (socket) timeout are both in
     * milliseconds; its connection is closed once the reply is read.
     */
    protected static DefaultHttpClient getHttpClientTimeOut(int timeoutConnection, int timeoutSocket) {
        HttpParams httpParameters = new BasicHttpParams();      //Set timeout
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        httpClient.setReuseStrategy(new NoConnectionReuseStrategy());
        return httpClient;
    }


    /**
     * Sends the pairs as multipart text parts plus at most one caller-built part, such as a file
     * or byte body, under contentBodyName.
     */
    public static String postNameValuePairWithContentBody(Context context
            , List<NameValuePair> nvps, String url, String contentBodyName, ContentBody contentBody) {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()   // or .detectAll() for all detectable problems
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());

        String result;
        if (!isNetworkConnect(context)) {
            result = networkNotConnect();
        } else {
            HttpPost httpRequest = new HttpPost(url);
            try {
                MultipartEntity reqEntity = new MultipartEntity();
                // Each pair becomes its own UTF-8 text part; a null list throws inside the try and
                // ends as {"StatusCode":"Exception e"}.
                for (int i = 0; i < nvps.size(); i++) {
                    reqEntity.addPart(nvps.get(i).getName(), new StringBody(nvps.get(i).getValue(), Charset.forName("UTF-8")));
                }
                // A null body is simply left out, and contentBodyName is then not used.
                if (contentBody != null)
                    reqEntity.addPart(contentBodyName, contentBody);

                httpRequest.setEntity(reqEntity);
                HttpResponse httpResponse = HttpPostTool.getHttpClientTimeOut(timeoutLimit, timeoutLimit).execute(httpRequest);

                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                    result = addStatusCode(result, String.valueOf(httpResponse.getStatusLine().getStatusCode()));
                } else {
                    result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                    result = addStatusCode(result, String.valueOf(httpResponse.getStatusLine().getStatusCode()));
                }
            } catch (ConnectTimeoutException e) {
                result = timeOut();
            } catch (SocketTimeoutException e) {
                result = timeOut();
            } catch (ClientProtocolException e) {
                result = addStatusCode(String.valueOf(e.getMessage()), "ClientProtocolException e");
            } catch (IOException e) {
                result = addStatusCode(String.valueOf(e.getMessage()), "IOException e");
            } catch (Exception e) {
                result = addStatusCode(String.valueOf(e.getMessage()), "Exception e");
            }
        }

        return result;
    }

    /**
     * Uploads the pairs as text parts plus, for each file entry, the file and its thumbnail as two
     * file parts in one multipart request.
     */
    public static String postStringBodyWithFiles(Context context, List<NameValuePair> nvps, String url
            , ArrayList<APIData> fileLists) {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()   // or .detectAll() for all detectable problems
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());

        String result;
        if (!isNetworkConnect(context)) {
            result = networkNotConnect();
        } else {
            HttpPost httpRequest = new HttpPost(url);
            try {
                MultipartEntity reqEntity = new MultipartEntity();
                for (int i = 0; i < nvps.size(); i++) {
                    reqEntity.addPart(nvps.get(i).getName(), new StringBody(nvps.get(i).getValue(), Charset.forName("UTF-8")));
                }

                // An entry named a.jpg yields the parts files[a.jpg] and thumbs[a.jpg], so two
                // entries with the same name give two parts with the same field name.
                for (int i = 0; i < fileLists.size(); i++) {
                    APIData fileData = fileLists.get(i);
                    // A missing key falls back to "", so the path is empty; a file that cannot be
                    // read fails while execute writes the body and ends in the IOException catch.
                    reqEntity.addPart("files[" + fileData.getString(KEY_FILE_NAME, "") + "]"
                            , new FileBody(new File(fileData.getString(KEY_FILE_PATH, ""))
                            , fileData.getString(KEY_FILE_NAME, ""), getFileMimeType(fileData.getString(KEY_FILE_PATH, ""))
                            , HTTP.UTF_8));
                    // The thumbnail is uploaded under the main file's name; only the field prefix,
                    // the path and the MIME type differ from the main part.
                    reqEntity.addPart("thumbs[" + fileData.getString(KEY_FILE_NAME, "") + "]"
                            , new FileBody(new File(fileData.getString(KEY_FILE_THUMB_PATH, ""))
                            , fileData.getString(KEY_FILE_NAME, ""), getFileMimeType(fileData.getString(KEY_FILE_THUMB_PATH, ""))
                            , HTTP.UTF_8));
                }

                httpRequest.setEntity(reqEntity);
                HttpResponse httpResponse = HttpPostTool.getHttpClientTimeOut(timeoutLimit, timeoutLimit).execute(httpRequest);

                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                    result = addStatusCode(result, String.valueOf(httpResponse.getStatusLine().getStatusCode()));
                } else {
                    result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                    result = addStatusCode(result, String.valueOf(httpResponse.getStatusLine().getStatusCode()));
                }
            } catch (ConnectTimeoutException e) {
                result = timeOut();
            } catch (SocketTimeoutException e) {
                result = timeOut();
            } catch (ClientProtocolException e) {
                result = addStatusCode(String.valueOf(e.getMessage()), "ClientProtocolException e");
            } catch (IOException e) {
                result = addStatusCode(String.valueOf(e.getMessage()), "IOException e");
            } catch (Exception e) {
                result = addStatusCode(String.valueOf(e.getMessage()), "Exception e");
            }
        }

        return result;
    }

    /**
     * Performs a GET and returns the tagged reply; unlike the post methods, its non-timeout
     * failures are only printed.
     */
    public static String get(Context context, String url) {
        // Starting from "" is what the three print-only catch blocks below return.
        String result = "";
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()   // or .detectAll() for all detectable problems
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());

        // Offline and timeout cases still return the same JSON objects as the post methods.
        if (!isNetworkConnect(context)) {
            result = networkNotConnect();
        } else {
            try {
                HttpGet httpGet = new HttpGet(url);
                HttpResponse httpResponse = HttpPostTool.getHttpClientTimeOut(timeoutLimit, timeoutLimit).execute(httpGet);
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                    result = addStatusCode(result, String.valueOf(httpResponse.getStatusLine().getStatusCode()));
                } else {
                    result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                    result = addStatusCode(result, String.valueOf(httpResponse.getStatusLine().getStatusCode()));
                }
            } catch (ConnectTimeoutException e) {
                result = timeOut();
            } catch (SocketTimeoutException e) {
                result = timeOut();
            } catch (ClientProtocolException e) {
                // result keeps its initial "", so callers see an empty string rather than JSON for
                // protocol, I/O and other errors.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Serializes the object to text and sends it through postStringBody; null is returned only
     * when that text is empty.
     */
    public static String postJsonBody(Context context, JSONObject jsonParam, String url) {
        if (jsonParam.toString().isEmpty() == true)
            return null;

        return postStringBody(context, jsonParam.toString(), url);
    }

    /**
     * Sends the string as the raw request body, encoded as UTF-8, and returns the reply in the
     * same tagged form as the other posts.
     */
    public static String postStringBody(Context context, String strBody, String url) {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()   // or .detectAll() for all detectable problems
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());

        String result;
        if (!isNetworkConnect(context)) {
            result = networkNotConnect();
        } else {
            HttpPost httpRequest = new HttpPost(url);
            try {
                // The body goes out exactly as given; no form or multipart wrapping is applied.
                httpRequest.setEntity(new StringEntity(strBody, HTTP.UTF_8));
                HttpResponse httpResponse = HttpPostTool.getHttpClientTimeOut(timeoutLimit, timeoutLimit).execute(httpRequest);

                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                    result = addStatusCode(result, String.valueOf(httpResponse.getStatusLine().getStatusCode()));
                } else {
                    result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                    result = addStatusCode(result, String.valueOf(httpResponse.getStatusLine().getStatusCode()));
                }
            } catch (ConnectTimeoutException e) {
                result = timeOut();
            } catch (SocketTimeoutException e) {
                result = timeOut();
            } catch (ClientProtocolException e) {
                result = addStatusCode(String.valueOf(e.getMessage()), "ClientProtocolException e");
            } catch (IOException e) {
                result = addStatusCode(String.valueOf(e.getMessage()), "IOException e");
            } catch (Exception e) {
                result = addStatusCode(String.valueOf(e.getMessage()), "Exception e");
            }
        }

        return result;
    }

    /**
     * 檢查網路是否連線
     */
    public static Boolean isNetworkConnect(Context context) {
        // Without a connectivity service the device is treated as offline.
        ConnectivityManager CM = (ConnectivityManager) (context).getSystemService(Context.CONNECTIVITY_SERVICE);
        if (CM == null) {
            return false;
        } else {
            // Only the active network counts; it must be both connected and available, so a
            // connected but unavailable network still returns false.
            NetworkInfo networkInfo = CM.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected() == true)
                return networkInfo.isAvailable();
            else
                return false;
        }
    }

    /**
     * Both connect and read timeouts map here, giving {"error":"Connect
     * TimeOut","StatusCode":"-1"}; put cannot fail for these string values.
     */
    private static String timeOut() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error", "Connect TimeOut");
            jsonObject.put(STATUSCODE, STATUS_TIMEOUT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Produces {"error":"NetworkNotConnect","StatusCode":"-2"}; the key order in the output may
     * vary.
     */
    private static String networkNotConnect() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error", "NetworkNotConnect");
            jsonObject.put(STATUSCODE, STATUS_NETWORK_NOT_CONNECT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Parses the text as a JSON object and sets StatusCode, overwriting any StatusCode already in
     * the body; e.g. ({"a":1}, "200") gives {"a":1,"StatusCode":"200"}.
     */
    private static String addStatusCode(String str, String StatusCode) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(str);
            jsonObject.put(STATUSCODE, StatusCode);
        } catch (JSONException e) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put(STATUSCODE, StatusCode);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Looks up a MIME type from the text after the last dot, e.g. /x/photo.png gives .png, then
     * png, then image/png.
     */
    private static String getFileMimeType(String filePath) {
        String type = "";
        try {
            // A path with no dot makes lastIndexOf return -1 and substring throw; the empty catch
            // then leaves the result as "" rather than the octet-stream fallback.
            String extension = filePath.substring(filePath.lastIndexOf("."));
            // getFileExtensionFromUrl reduces ".png" to the bare "png" that the MIME lookup
            // expects.
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(extension);
            // An unknown extension has no mapped type and is sent as plain bytes.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            if (type == null)
                type = "application/octet-stream";
        } catch (Exception e) {
        }
        return type;
    }
}
