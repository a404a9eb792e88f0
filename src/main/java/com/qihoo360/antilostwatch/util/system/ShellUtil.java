/*
 * Changes file permissions by running chmod as a separate process.
 */
package com.qihoo360.antilostwatch.util.system;

import java.io.IOException;

public class ShellUtil {
	public static void chmod(String permission, String path) {
	    try {
	        String command = "chmod " + permission + " " + path;
	        Runtime runtime = Runtime.getRuntime();  
	        // exec splits the command on whitespace, so a path with spaces becomes separate
	        // arguments. The process is not awaited, and an IOException is only printed.
	        runtime.exec(command);
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}
}
