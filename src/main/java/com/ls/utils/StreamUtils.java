/*
 * Reads an input stream to its end in 4 KB chunks and decodes the bytes as UTF-8; closeIS closes a
 * stream and drops any close error.
 */
package com.ls.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    private StreamUtils() {
    }

    public static String convertIStoString(InputStream theStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = theStream.read(buffer)) != -1) {
            // Only the read count is written, because the last chunk rarely fills the buffer. The
            // caller still owns the stream and closes it.
            out.write(buffer, 0, read);
        }
        return out.toString("UTF-8");
    }

    public static void closeIS(InputStream theStream) {
        if (theStream != null) {
            try {
                theStream.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
