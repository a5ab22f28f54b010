/*
 * Keeps entries of one type as text lines in files inside one folder. appendEntry writes each
 * entry through adapterToString as one line of the current write file, and rename moves that file
 * aside under its name plus "-", the current time in milliseconds and ".json". Reads go through
 * adapterToFile, which turns a whole file back into entries; getEntriesReadOnly reads only renamed
 * files, while getAllEntries also includes the file still being written. The writer and its file
 * are state shared by append, rename and deleteAllInformation. initialize must run first, because
 * every other method uses the folder and name it sets.
 */
package com.bugfender.sdk.internal.core.persistence;

import com.bugfender.sdk.internal.core.adapter.Adapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;

public class PersistenceObjectManager<T> implements PersistenceObject<T>{

    private final Adapter<T, String> adapterToString;
    private final Adapter<File, List<T>> adapterToFile;

    private File folder;
    private String fileWriteOnlyName;
    /**
     * Null until the first append, and null again after a successful rename or
     * deleteAllInformation. After a failed rename this stays set while the writer is null.
     */
    private File fileWriteOnly;
    private PrintWriter printerWriteOnly;

    public PersistenceObjectManager(Adapter<T, String> adapterToString, Adapter<File, List<T>> adapterToFile) {
        this.adapterToString = adapterToString;
        this.adapterToFile = adapterToFile;
    }

    @Override
    public void initialize(File folder, String fileWriteOnlyName) {
        this.folder = folder;
        this.fileWriteOnlyName = fileWriteOnlyName;
    }

    @Override
    public List<T> getEntriesReadOnly() {

        // Renamed files start with the name plus "-". For example, the name logs gives files such
        // as logs-<millis>.json, so this skips the live file logs.
        String query = fileWriteOnlyName + "-";
        return getLogsByQuery(folder, query);

    }

    @Override
    public List<T> getAllEntries(){

        // Without the dash the prefix matches the live write file and every renamed one. Entries
        // not yet renamed are included because each append flushes.
        String query = fileWriteOnlyName;
        return getLogsByQuery(folder, query);

    }

    @Override
    public boolean appendEntry(T value) {

        boolean isSaved = true;

        try {

            // The file opens lazily on the first append after initialize or a successful rename.
            // PrintWriter(File) truncates an existing file of the same name. After a failed rename
            // the same file is opened again for appending.
            if (fileWriteOnly == null) {
                fileWriteOnly = new File(folder, fileWriteOnlyName);
                printerWriteOnly = new PrintWriter(fileWriteOnly);
            } else if (printerWriteOnly == null) {
                printerWriteOnly = new PrintWriter(new FileOutputStream(fileWriteOnly, true));
            }

            String content = adapterToString.to(value);
            printerWriteOnly.println(content);
            printerWriteOnly.flush();
            // PrintWriter swallows IOExceptions, so a failed write or flush shows up only here.
            if (printerWriteOnly.checkError()) {
                isSaved = false;
            }

        } catch (FileNotFoundException e) {
            isSaved = false;
            e.printStackTrace();
        }

        return isSaved;
    }

    @Override
    public boolean rename() {

        // Closing first flushes the writer and releases its handle before the file is moved.
        if(printerWriteOnly != null) {
            printerWriteOnly.close();
        }

        boolean isRenamed = false;

        // If nothing has been appended since the last successful rename there is no write file,
        // and false is returned.
        if(fileWriteOnly != null) {

            File newFile = new File(folder, fileWriteOnlyName + "-" + System.currentTimeMillis() + ".json");
            isRenamed = fileWriteOnly.renameTo(newFile);

            // The closed writer is always released. Only a successful rename drops the file, so the
            // next append opens a fresh write file.
            if(isRenamed) {
                fileWriteOnly = null;
                printerWriteOnly = null;
            } else {
                printerWriteOnly = null;
            }

        }

        return isRenamed;

    }

    @Override
    public boolean deleteEntriesReadOnly() {

        boolean successfullyDeleted = true;
        File[] files = folder.listFiles();

        for (File file: files) {

            // Only renamed files match, so the live write file is kept. The result is false if any
            // single delete fails, but the remaining files are still tried.
            if (file.getName().startsWith(fileWriteOnlyName + "-")) {

                boolean isDeleted = file.delete();

                if (!isDeleted) {
                    successfullyDeleted = false;
                }

            }

        }

        return successfullyDeleted;
    }

    @Override
    public boolean deleteAllInformation() {

        if (printerWriteOnly != null) {
            printerWriteOnly.close();
        }
        fileWriteOnly = null;
        printerWriteOnly = null;
        // Only direct children of the folder are deleted. folder.delete() then fails and returns
        // false if anything, such as a subfolder's contents, is left.
        for (File file: folder.listFiles()) {
            file.delete();
        }

        return folder.delete();

    }

    @Override
    public long getSize() {
        return folderSize(folder);
    }

    /**
     * Adds file lengths, descending recursively into subfolders. A path that is not a directory
     * gives its own length.
     */
    private long folderSize(File fileToCheck){
        long lenght = 0;
        if(!fileToCheck.isDirectory()){
            lenght = fileToCheck.length();
        }
        else {

            for(File file: fileToCheck.listFiles()){
                if(file.isFile()){
                    lenght += file.length();
                } else {
                    lenght += folderSize(file);
                }
            }

        }
        return lenght;
    }

    private List<T> getLogsByQuery(File folder, String queryToSearch) {

        List<T> logs = new LinkedList<T>();

        // Before initialize the folder is null, and an empty list comes back.
        if (folder != null) {

            for (File file: folder.listFiles()) {
                logs.addAll(addToList(queryToSearch, file));
            }

        }

        return logs;

    }

    /**
     * Returns an empty list for names without the prefix, and otherwise every entry adapterToFile
     * reads from the file.
     */
    private List<T> addToList(String queryToSearch, File file) {
        List<T> logs = new LinkedList<T>();
        if (file.getName().startsWith(queryToSearch)) {
            logs.addAll(adapterToFile.to(file));
        }
        return logs;
    }

}
