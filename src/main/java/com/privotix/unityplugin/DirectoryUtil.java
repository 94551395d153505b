/*
 * Recursive file-tree helpers: CopyDirectory walks the source tree and copies each regular file
 * through Utils.CopyStream, while DeleteDirectory removes children depth-first before their
 * parent.
 */
package com.privotix.unityplugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DirectoryUtil {

    /**
     * Copies the folder's whole tree into dest, creating folders as needed and replacing files
     * that already exist there.
     */
    public static void CopyDirectory(File source, File dest) throws IOException {
        // Anything that is not a directory goes to the file branch, including a missing source,
        // and opening a missing source throws FileNotFoundException.
        if (source.isDirectory()) {
            if (!dest.exists() && !dest.mkdirs()) {
                throw new IOException("Cannot create " + dest.getAbsolutePath());
            }
            String[] children = source.list();
            // list() gives null on an IO error, and that is turned into an exception rather than
            // copying nothing.
            if (children == null) {
                throw new IOException("Cannot list " + source.getAbsolutePath());
            }
            for (String child : children) {
                CopyDirectory(new File(source, child), new File(dest, child));
            }
        } else {
            InputStream in = new FileInputStream(source);
            // The nested try/finally closes the output and then the input, even when the copy
            // throws.
            try {
                OutputStream out = new FileOutputStream(dest);
                try {
                    Utils.CopyStream(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }

    /**
     * Deletes the folder and everything under it. A missing folder is left as it is.
     */
    public static void DeleteDirectory(File directory) {
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    DeleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        // Runs only after the children are gone, because a folder must be empty to be deleted;
        // delete() results are ignored, so a partial failure reports nothing.
        directory.delete();
    }
}
