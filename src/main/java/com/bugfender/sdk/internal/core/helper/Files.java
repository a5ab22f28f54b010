/*
 * Static file helpers: reading a text file into one string, overwriting a file with text, and
 * deleting a directory tree recursively.
 */
package com.bugfender.sdk.internal.core.helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Scanner;

public class Files {
    public static String readFile(File file) throws IOException {
        // The byte length only sets the builder's starting capacity.
        int length = (int) file.length();

        final StringBuilder contents = new StringBuilder(length);

        Scanner scanner = new Scanner(new BufferedReader(new FileReader(file)));
        try {
            while (scanner.hasNextLine()) {
                // Line terminators are dropped, so a file with "a" and "b" on two lines reads back
                // as "ab".
                contents.append(scanner.nextLine());
            }
        } finally {
            scanner.close();
        }
        return contents.toString();
    }

    public static void print ( File file, String content ) {
        PrintWriter writer = null;
        try {
            // Opening a PrintWriter on a file truncates it, so earlier content is replaced; a
            // failure to open is printed, not thrown.
            writer = new PrintWriter(file);
            writer.println(content);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if(writer != null)
                writer.close();
        }
    }

    public static void printRemovingContent ( File file, String content ) {
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(file);
            writer.print("");
            writer.flush();
            writer.println(content);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if(writer != null)
                writer.close();
        }
    }

    /**
     * Deletes the children first, recursing into subdirectories, and removes the folder only if
     * every child went; if one file fails, its sibling subdirectories are still cleared, but the
     * folder stays and the result is false. A folder that cannot be listed returns false.
     */
    public static boolean deleteAll(File folder){

        boolean result = true;
        // Keep deleting the remaining entries, but remember any failure
        File[] files = folder.listFiles();
        if (files == null)
            return false;
        for (File f: files)
            if (f.isDirectory())
                result = deleteAll(f) && result;
            else
                result = f.delete() && result;

        if ( result )
            folder.delete();

        return result;
    }
}
