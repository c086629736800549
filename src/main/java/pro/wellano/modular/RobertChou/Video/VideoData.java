package pro.wellano.modular.RobertChou.Video;

import android.graphics.Bitmap;

/** One video of the media store; thumbnail may be null. */
public class VideoData {
    /**
     * Fields start null, and nothing here checks them.
     */
    public String name;
    public String path;
    public Bitmap thumbnail;
}
