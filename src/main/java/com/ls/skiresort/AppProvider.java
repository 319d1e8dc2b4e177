/*
 * Lets other apps read files from the app's cache directory through a content URI.
 * getContentAuthority builds the URI prefix, and a file's absolute path is appended to it.
 * openFile resolves the path, refuses anything outside the cache directory and opens it read-only.
 * getType guesses the MIME type from the extension. The query, insert, delete and update methods
 * do nothing.
 */
package com.ls.skiresort;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Hands the files the app shares (screenshots, share images) out of its cache directory to other
 * apps. A file's URI is the authority followed by its absolute path.
 */
public class AppProvider extends ContentProvider {

    public static String getContentAuthority(Context theContext) {
        return "content://" + theContext.getPackageName() + ".provider";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri theUri, String theMode) throws FileNotFoundException {
        File file = new File(theUri.getPath());
        try {
            // Canonical paths resolve ".." and symbolic links; without this, a path like
            // <cache>/../files/x would get through the prefix check.
            String cacheDir = getContext().getCacheDir().getCanonicalPath();
            // The separator at the end stops a sibling directory whose name merely begins with the
            // cache directory's name from matching, and it also refuses the cache directory
            // itself.
            if (!file.getCanonicalPath().startsWith(cacheDir + File.separator)) {
                throw new FileNotFoundException(theUri.toString());
            }
        } catch (IOException e) {
            // A failure to resolve the path is reported as FileNotFoundException, the only checked
            // exception openFile declares.
            throw new FileNotFoundException(e.getMessage());
        }
        // The file is always opened read-only, whatever mode the caller asked for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri theUri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(theUri.toString());
        // The result is null when the URI has no extension the MimeTypeMap knows.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    @Override
    public Cursor query(Uri theUri, String[] theProjection, String theSelection, String[] theArgs, String theSortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri theUri, ContentValues theValues) {
        return null;
    }

    @Override
    public int delete(Uri theUri, String theSelection, String[] theArgs) {
        return 0;
    }

    @Override
    public int update(Uri theUri, ContentValues theValues, String theSelection, String[] theArgs) {
        return 0;
    }
}
