/*
 * Returns the absolute path of the most recently modified entry in a directory, or null when it
 * cannot be listed or is empty. Entries named "Private" or "Sent" are passed over while they are
 * the current candidate. Each step is logged.
 */
package app.reply.util;

import com.dranodex.reply.ReplyApp;

import java.io.File;

public class LatestFileFinder {

    static public String getLatestFile(String dirPath){
        ReplyApp.log("Reply/FileUtils", "getLatestFilefromDir: " + dirPath);
        File dir = new File(dirPath);

        ReplyApp.log("Reply/FileUtils", "dir.lastModified() = " + dir.lastModified());
        // listFiles gives null when the path is not a directory or cannot be read, and directories
        // are not filtered out of the result.
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            ReplyApp.log("Reply/FileUtils", "There are NO FILES! Returning..");
            return null;
        }
        ReplyApp.log("Reply/FileUtils", "There are " + files.length + " files found.");
        File lastModifiedFile = files[0];
        ReplyApp.log("Reply/FileUtils", lastModifiedFile.lastModified() + " isFile " + lastModifiedFile.isFile() + " files[0]: " + lastModifiedFile.getName());
        ReplyApp.log("Reply/FileUtils", "Sorting files by lastModified..");
        for (int i = 1; i < files.length; i++) {
            // The name check only moves on to the next entry. A lone entry, or a newest entry at
            // the end of the array, is returned whatever its name.
            if (lastModifiedFile.getName().equals("Private") || lastModifiedFile.getName().equals("Sent")) {
                ReplyApp.log("Reply/FileUtils", "Since lastModifiedFile was " + lastModifiedFile.getName());
                lastModifiedFile = files[i];
                ReplyApp.log("Reply/FileUtils", "Taking a new candidate: " + lastModifiedFile.getName());
            }
            // Strict less-than, so on equal times the earlier entry in listing order is kept.
            if (lastModifiedFile.lastModified() < files[i].lastModified()) {
                lastModifiedFile = files[i];
            }
        }
        ReplyApp.log("Reply/FileUtils", "Returning " + lastModifiedFile.getAbsolutePath());
        return lastModifiedFile.getAbsolutePath();
    }
}
