package com.qihoo360.antilostwatch.plugin.apk;

/**
 * File helpers for the plugin apk.
 */
public class FileUtil {

    /**
     * Sets the permission bits of path (e.g. "644", so the installer can read a file of this app).
     *
     * @return true when chmod exited with 0
     */
    public static boolean chmod(String mode, String path) {
        try {
            // The array form passes path as one argument, so spaces in it are not split.
            Process process = Runtime.getRuntime().exec(new String[] {"chmod", mode, path});
            // Blocks until chmod exits. Failure to start or an interrupt gives false.
            return process.waitFor() == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
