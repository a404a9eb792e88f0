package com.qihoo360.antilostwatch.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies one file, creating the target's parent folders first; an existing target is
     * overwritten.
     */
    public static void copyFile(String srcPath, String destPath) throws IOException {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        // The mkdirs result is not checked. If the folders cannot be made, opening the target
        // stream throws instead.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            // Close errors are swallowed so both streams get closed and any exception from the
            // copy itself is the one that propagates.
            try { if (in != null) in.close(); } catch (Exception e) { }
            try { if (out != null) out.close(); } catch (Exception e) { }
        }
    }

    /**
     * Deletes a file, or a folder with everything under it. A null or missing path does nothing.
     */
    public static void deletePath(String path) {
        if (path == null) {
            return;
        }
        deleteFile(new File(path));
    }

    static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because File.delete does not remove a folder that still has entries.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error. The folder's own delete then fails without
            // notice.
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // The result is ignored, so anything that cannot be deleted stays without an error.
        file.delete();
    }
}
