/*
 * Exercises FileModular against the app's private and external storage. The test creates a nested
 * internal folder, writes a private file and copies it to external storage, then downloads an
 * image into internal storage and checks that a second download is refused. The context is the
 * Robolectric application, and the test class builds on RunningApp.
 */
package pro.wellano.modular.RobertChou.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import belteza.RunningApp;

public class FileModularTest extends RunningApp {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void makesAnInternalFolderAndCopiesAFileToExternalStorage() throws IOException {
		// The path has two levels, so the check shows that the parent folder is created along with
		// the last one.
		FileModular.createInteralFolder(context, "albums/2015");
		assertTrue(new File(context.getFilesDir(), "albums/2015").isDirectory());

		// The 30-byte phrase repeated 50 times gives 1500 bytes, so the byte comparison covers the
		// whole copy and not just a first read.
		byte[] note = "a note longer than one buffer ".repeat(50).getBytes(StandardCharsets.UTF_8);
		try (FileOutputStream out = context.openFileOutput("note.txt", Context.MODE_PRIVATE)) {
			out.write(note);
		}
		// The last argument names a folder under the external storage root, and the copy keeps the
		// source file name, hence backup/note.txt.
		FileModular.copyInteralFileToSdcard(context, "note.txt", "backup");
		assertArrayEquals(note, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "backup/note.txt").toPath()));
	}

	@Test
	public void downloadsAnImageIntoInternalStorageOnce() throws IOException {
		String url = "http://api.shop.example/img/utillib.png";
		// The existence check is made before any download, so it must be false on a fresh app.
		assertFalse(FileModular.CheckBitmapIsExist(context, url));

		assertTrue(FileModular.downLoadFileToInteral(context, url));
		assertTrue(FileModular.CheckBitmapIsExist(context, url));
		// The stored name is expected to be "img_" followed by the last segment of the URL.
		byte[] png = Files.readAllBytes(context.getFileStreamPath("img_utillib.png").toPath());
		// Bytes 1 to 3 of every PNG file spell "PNG" in the format's signature, which shows real
		// image data was saved.
		assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
		// A second download of a URL already stored returns false.
		assertFalse("already stored", FileModular.downLoadFileToInteral(context, url));
	}
}
