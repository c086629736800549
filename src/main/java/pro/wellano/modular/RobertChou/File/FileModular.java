/*
 * Helpers for files in the app's private storage: creating folders under the files directory,
 * copying a private file out to external storage, and checking for or fetching a file by name.
 * downLoadFileToInteral builds on CheckBitmapIsExist. It checks first, downloads through
 * ModularFunction only when the file is absent or empty, then checks again to report the outcome.
 */
package pro.wellano.modular.RobertChou.File;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pro.wellano.modular.RobertChou.funtions.ModularFunction;

public class FileModular {

    public static Boolean createSDCardFileDir(String dirName) {
        return false;
    }

    public static void createInteralFolder(Context context,String dirsName) {
        File path = new File(context.getFilesDir(), dirsName);
        // mkdirs creates any missing parent folders as well, and its result is ignored, so an
        // existing folder or a failed creation both pass silently.
        path.mkdirs();
    }

    /**
     * Reads the file from the app's private files dir and writes it under folderName on external
     * storage, replacing any file of that name.
     */
    public static void copyInteralFileToSdcard(Context context,String fileName, String folderName) throws IOException {
        InputStream myInput = context.openFileInput(fileName);
        File myDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + folderName);
        myDir.mkdirs();

        String outFile = Environment.getExternalStorageDirectory().toString()
                + "/" + folderName + "/" + fileName;
        // Both streams are closed on leaving this block, including when a read or write throws.
        try (myInput; OutputStream myOutput = new FileOutputStream(outFile)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        }
    }

    public static Boolean CheckBitmapIsExist(Context context, String path) {
        try {
            File file = context.getFileStreamPath((ModularFunction.TransferString(path)));
            // A zero-length file counts as missing, and any exception while resolving the name
            // also yields false.
            if (file.exists() && file.length() > 0) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    public static Boolean downLoadFileToInteral(Context context, String fileName) {
        Boolean result = false;
        // A file that is already present makes this return false; true comes only from a missing
        // file that exists and is non-empty after the download.
        if (CheckBitmapIsExist(context, fileName) == false) {
            ModularFunction.downloadFiles(context,ModularFunction.TransferString(fileName), fileName);
            result = CheckBitmapIsExist(context, fileName);
        }
        return result;
    }
}
