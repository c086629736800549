/*
 * Lists videos from the device's shared media store, ordered by _ID, each with its name, file path
 * and a small thumbnail.
 */
package pro.wellano.modular.RobertChou.Video;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.util.ArrayList;

public class VideoModular {
    public static ArrayList<VideoData> getLocalVideo(Context context){
        ArrayList<VideoData> result = new ArrayList<VideoData>();
        ContentResolver contentResolver = context.getContentResolver();
        // query can return null, which would throw on moveToFirst.
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,null,null,null,MediaStore.Video.Media._ID);
        // On an empty cursor, getCount is 0 and the loop body never runs.
        cursor.moveToFirst();
        for(int i = 0; i < cursor.getCount(); i++){
            VideoData videoData =  new VideoData();
            videoData.name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
            videoData.path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            // The thumbnail is decoded on the calling thread for every video, and may be null if
            // it cannot be created.
            videoData.thumbnail = ThumbnailUtils.createVideoThumbnail(videoData.path, MediaStore.Video.Thumbnails.MINI_KIND);
            result.add(videoData);
            // The count bounds the loop, and this guard keeps the cursor from stepping past its
            // last row.
            if(!cursor.isLast()){
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }
}
