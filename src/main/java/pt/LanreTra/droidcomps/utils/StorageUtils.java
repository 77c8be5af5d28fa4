package pt.lanretra.droidcomps.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StorageUtils {

    /**
     * onRequestPermissionsResult receives this value as its request code.
     */
    public static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_CODE = 343847928;

    /**
     * Returns the internal files folder of app or a sub folder of it.
     *
     * @param subFolderName
     * @return
     */
    public static File getDirOfInternalCache(Context context, String subFolderName) {
        // Based on getFilesDir(). A null subFolderName returns filesDir itself, and no folder is
        // created on disk.
        File filesDir = context.getFilesDir();
        return subFolderName != null ? new File(filesDir, subFolderName) : filesDir;
    }

    /**
     * Returns the app specific external Downloads folder or a path inside it.
     *
     * @param context
     * @param subFolderName
     * @return
     */
    public static File getDirOfInternalDownloadsFolder(Context context, String subFolderName) {
        // If getExternalFilesDir returns null because shared storage is unavailable, a null
        // subFolderName returns null and any other value throws NullPointerException.
        File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return subFolderName != null ? new File(externalFilesDir.getAbsolutePath() + "/" + subFolderName) : externalFilesDir;
    }

    /**
     * Returns the cache of app, the cache of app can be changed at any time so it is recommended to
     * use only for cache data.
     * Use the {@link #getDirOfInternalCache(Context, String)} for save data that must be permanent
     *
     * @param context
     * @param subFolderName
     * @return
     */
    public static File getDirOfApp(Context context, String subFolderName) {
        // Based on getCacheDir(). The same null rule applies.
        File cacheDir = context.getCacheDir();
        return subFolderName != null ? new File(cacheDir, subFolderName) : cacheDir;
    }


    /**
     * Returns an paths for android devices External Download Folder  with path for file inside it if need.
     */
    public static File getDirOfExternalDownloadsFolder(@Nullable String subFolderName, @Nullable String pathForFile) {
        return getDirOfExternalFolder(Environment.DIRECTORY_DOWNLOADS, subFolderName, pathForFile);
    }


    /**
     * Returns an paths for android devices External Docs Folder with path for file inside it if need
     *
     * @param subFolderName
     * @param pathForFile
     * @return
     */
    public static File getDirOfExternalDocumentsFolder(@Nullable String subFolderName, @Nullable String pathForFile) {
        return getDirOfExternalFolder(Environment.DIRECTORY_DOCUMENTS, subFolderName, pathForFile);
    }

    /**
     * Returns an paths for android external devices folder with path for file inside it if need.
     *
     * @param externalFolderPath one of Environment static strings.
     * @param subFolderName      can be "AppFolder/" and have + include in pathForFile "+/temp/file.txt"
     * @param pathForFile        can be include a zip or a doc
     * @see Environment#DIRECTORY_DOCUMENTS
     * @see Environment#DIRECTORY_DOWNLOADS
     **/
    public static File getDirOfExternalFolder(String externalFolderPath, @Nullable String subFolderName, @Nullable String pathForFile) {
        // Example: DIRECTORY_DOWNLOADS, "AppFolder" and "temp/file.txt" give <public
        // Downloads>/AppFolder/temp/file.txt. Only the path is built; nothing is created.
        File folder = Environment.getExternalStoragePublicDirectory(externalFolderPath);
        folder = subFolderName != null ? new File(folder, "/" + subFolderName) : folder;
        return pathForFile != null ? new File(folder.getAbsolutePath() + "/" + pathForFile) : folder;
    }


    /**
     * Write the bytes[] to an file with errors on log
     *
     * @param file
     * @param bytes
     * @return the saved file or null if fail
     */
    public static File writeFile(Context context, File file, byte[] bytes) {

        // Without permission, a request is started but not awaited, so this call still returns
        // null.
        if (!checkPermissionAndRequest(context, file)) {
            Log.e("StorageUtils", "With out permission to write file!");
            return null;
        }

        try {
            // mkdirs reports failure by returning false, which is ignored here. A missing parent
            // then shows up as an exception from createNewFile.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
        } catch (Exception e) {
            Log.e("StorageUtils", "Exception mkdirs: " + e.getMessage());
        }

        try {
            // createNewFile returns false for an existing file. FileOutputStream then truncates
            // it, so old content is replaced.
            file.createNewFile();

            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(bytes);
                outputStream.flush();
            }
            return file;
        } catch (Exception e) {
            Log.e("StorageUtils", "Exception writer: " + e.getMessage());
        }
        return null;
    }


    /**
     * Read bytes[] from an file with errors on log
     *
     * @param file
     * @return the read bytes or null if fail
     */
    public static byte[] readFile(Context context, File file) {

        if (!checkPermissionAndRequest(context, file)) {
            return null;
        }

        // The whole file is kept in memory and read in 16 KiB chunks. An empty file gives an empty
        // array, not null.
        try (InputStream inputStream = new BufferedInputStream(new FileInputStream(file))) {

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[16384];
            while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
            return buffer.toByteArray();

        } catch (FileNotFoundException e) {
            Log.e("StorageUtils", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("StorageUtils", "Can not read file: " + e.toString());
        }
        return null;
    }

    /**
     * Read text from an file with errors on log
     *
     * @param f
     * @return the read text or null if fail
     */
    public static String readFileAsString(Context context, File f) {

        if (!checkPermissionAndRequest(context, f)) {
            return null;
        }


        try (InputStream inputStream = new FileInputStream(f)) {

            // No charset is given, so the platform default is used. BufferedReader keeps the
            // char-by-char loop off the raw stream.
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            int receiveChar;
            while ((receiveChar = bufferedReader.read()) != -1) {
                sb.append((char) receiveChar);
            }

            return sb.toString();

        } catch (FileNotFoundException e) {
            Log.e("StorageUtils", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("StorageUtils", "Can not read file: " + e.toString());
        }
        return null;
    }

    /**
     * Move a file
     * @param fileFrom
     * @param fileTo
     * @return true if done.
     */
    public static boolean moveFile(Context context, File fileFrom, File fileTo) {

        // Both the destination and the source must pass the check. renameTo reports failure by
        // returning false rather than throwing.
        if (!checkPermissionAndRequest(context, fileTo) || !checkPermissionAndRequest(context, fileFrom)) {
            return false;
        }

        return fileFrom.renameTo(fileTo);
    }

    public static boolean deleteFile(Context context, File file) {

        if (!checkPermissionAndRequest(context, file)) {
            return false;
        }

        // A missing file also returns false, so it cannot be told apart from a failed delete.
        if (file.exists()) {
            return file.delete();
        } else {
            return false;
        }

    }

    public static void viewFile(Context context, File file) {

        // The authority is the package name plus ".provider". getUriForFile throws
        // IllegalArgumentException unless a FileProvider with that authority covers this file's
        // path.
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Only .pdf and .html set the uri and a type. For other extensions the intent carries no
        // data.
        if (file.getName().toLowerCase().endsWith(".pdf")) {
            intent.setDataAndType(uri, "application/pdf");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (file.getName().toLowerCase().endsWith(".html")) {
            intent.setDataAndType(uri, "text/html");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        }

        // startActivity throws ActivityNotFoundException when no app handles the intent.
        context.startActivity(intent);
    }

    public static void shareFile(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (file.getName().toLowerCase().endsWith(".pdf")) {
            intent.setDataAndType(uri, "application/pdf");
        } else if (file.getName().toLowerCase().endsWith(".html")) {
            intent.setDataAndType(uri, "text/*");
        } else {
            intent.setDataAndType(uri, "*/*");
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(intent);
    }


    /**
     * Check if that file has permission, if not the permission are requested.
     *
     * @param context
     * @param file
     * @return
     */
    public static boolean checkPermissionAndRequest(Context context, File file) {
        // Returns the state from before the request, so the result is true only when permission
        // was already there.
        boolean hasPermission = checkPermission(context, file);
        if (!hasPermission) {
            requestPermission(context);
        }
        return hasPermission;
    }

    public static boolean checkPermission(Context context, File file) {
        // A writable directory or a writable parent counts as permitted without a runtime check. A
        // null file skips to the second test.
        if (file != null &&
                (file.isDirectory() && file.canWrite()
                        || file.getParentFile() != null && file.getParentFile().canWrite())
                ) {
            return true;
        } else if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public static void requestPermission(Context context) {
        // On M and above the context must be an Activity, or the cast throws ClassCastException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((Activity) context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_CODE);
        }
    }


}
