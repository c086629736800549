package pro.wellano.modular.RobertChou.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoModularTest {

	/** The device's media store: answers every query with the videos put in rows. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static so the test can fill the rows before Robolectric creates the provider instance;
		 * every query returns this same cursor.
		 */
		static MatrixCursor rows;
		public boolean onCreate() { return true; }
		/**
		 * Uri, projection, selection and sort are all ignored, so the result lists the videos in
		 * the order the rows were added.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) { return rows; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void listsTheDeviceVideosWithTheirThumbnails() {
		MediaStoreProvider.rows = new MatrixCursor(new String[] { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA });
		MediaStoreProvider.rows.addRow(new Object[] { 1, "trip.mp4", "/sdcard/DCIM/trip.mp4" });
		MediaStoreProvider.rows.addRow(new Object[] { 2, "broken.mp4", "/sdcard/DCIM/broken.mp4" });
		// Registering under MediaStore.AUTHORITY routes the content resolver's media queries to
		// this provider in place of the device's store.
		Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
		// Only trip.mp4 gets dimensions, a duration and a frame; broken.mp4 has none, which drives
		// the null-thumbnail case.
		ShadowMediaMetadataRetriever.addMetadata("/sdcard/DCIM/trip.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata("/sdcard/DCIM/trip.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata("/sdcard/DCIM/trip.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		// The frame time is in microseconds, so 1000000 is one second into the 2000 ms clip; its
		// 320x240 bitmap gives the asserted thumbnail width of 320.
		ShadowMediaMetadataRetriever.addFrame("/sdcard/DCIM/trip.mp4", 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));

		ArrayList<VideoData> videos = VideoModular.getLocalVideo(RuntimeEnvironment.getApplication());

		assertEquals(2, videos.size());
		assertEquals("trip.mp4", videos.get(0).name);
		assertEquals("/sdcard/DCIM/trip.mp4", videos.get(0).path);
		assertEquals(320, videos.get(0).thumbnail.getWidth());
		assertEquals("broken.mp4", videos.get(1).name);
		assertNull(videos.get(1).thumbnail);
		// The query result must be released after reading, so the shared cursor is checked for
		// close.
		assertTrue("cursor closed", MediaStoreProvider.rows.isClosed());
	}
}
