package com.ls.skiresort.domain.tracerecord.kml;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ls.logger.L;
import com.ls.skiresort.App;
import com.ls.skiresort.AppProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class KMLPostUtiles {

    private static final String KML_FILE_NAME = "run.kml";

    /**
     * Writes the string to one fixed file name in the cache directory that AppProvider serves, so
     * each call overwrites the previous file. Returns null when that directory is missing or not
     * writable, or when the write fails.
     */
    public static File createTemporaryFile(String theKMLString) {

        File fileToWrite = getTemporaryFile();
        if (fileToWrite != null) {
            FileWriter writer = null;
            try {
                writer = new FileWriter(fileToWrite);
                writer.write(theKMLString);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // A failure on close is only logged, and the file is still returned.
                try {
                    if (writer != null)
                        writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else {
            L.e("External file directory isn't writable");
            return null;
        }
        return fileToWrite;
    }

    public static Intent getPostKmlIntent(Context baseContext, String resort, String theRunDescription, File theKML,
                                          File mapScreenShot) {

        String authority = AppProvider.getContentAuthority(baseContext);
        ArrayList<Uri> uris = new ArrayList<>();
        // Both URIs are built by prefixing the content authority string onto the file's absolute
        // path.
        Uri KMLUri = Uri.parse(authority + theKML.getAbsolutePath());
        uris.add(KMLUri);
        Uri mapImageUri = Uri.parse(authority + mapScreenShot.getAbsolutePath());
        uris.add(mapImageUri);
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("application/vnd.google-earth.kml+xml");
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, resort + ":" + theRunDescription);
        return Intent.createChooser(emailIntent, "Send Email:");
    }

    /**
     * Deletes the same fixed-name file that createTemporaryFile writes. Does nothing when the
     * cache directory isn't writable.
     */
    public static void removeTemporaryFile() {
        File file = getTemporaryFile();
        if (file != null)
            file.delete();
    }

    private static File getTemporaryFile() {
        File sd = App.getContext().getCacheDir();
        if (sd != null && sd.canWrite())
            return new File(sd, KML_FILE_NAME);
        return null;
    }
}
