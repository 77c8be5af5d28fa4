/*
 * Checks droidcomps StorageUtils against a real activity. Folder helpers resolve paths from the
 * context's folders and the public storage folders. File writes go through a
 * WRITE_EXTERNAL_STORAGE check: without the permission writeFile returns null, requests it with
 * PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_CODE and writes nothing; once it is granted, write,
 * read, move and delete work. viewFile and shareFile start intents whose content URIs use the
 * app's provider authority, with a "files" or "cache" segment depending on which app folder holds
 * the file.
 */
package pt.lanretra.droidcomps.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import pt.LanreTra.drum.Activity_Init;

/** droidcomps StorageUtils: folders, file work behind the permission check, view and share. */
@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

    final Activity activity = Robolectric.buildActivity(Activity_Init.class).setup().get();

    @Test
    public void foldersOfTheAppAndOfTheDevice() {
        // The "sub" folder is resolved under getFilesDir(). A null subfolder name gives the cache
        // folder itself.
        assertEquals(new File(activity.getFilesDir(), "sub"), StorageUtils.getDirOfInternalCache(activity, "sub"));
        assertEquals(activity.getCacheDir(), StorageUtils.getDirOfApp(activity, null));
        assertEquals(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "x"),
                StorageUtils.getDirOfInternalDownloadsFolder(activity, "x"));
        // The public Documents folder, then the app folder name, then the file name.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "App/f.txt"),
                StorageUtils.getDirOfExternalDocumentsFolder("App", "f.txt"));
    }

    @Test
    public void fileWorkWaitsForThePermissionWhereTheFolderIsNotWritable() {
        File file = new File(activity.getFilesDir(), "notes/a.txt");
        // Without the permission the call returns null and requests it with the library's request
        // code, and no file is created.
        assertNull(StorageUtils.writeFile(activity, file, "one\ntwo".getBytes()));
        assertEquals(StorageUtils.PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_CODE,
                shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(file.exists());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once granted, writeFile returns the file it wrote, and both readers return exactly the
        // bytes written.
        assertEquals(file, StorageUtils.writeFile(activity, file, "one\ntwo\n".getBytes()));
        assertArrayEquals("one\ntwo\n".getBytes(), StorageUtils.readFile(activity, file));
        assertEquals("one\ntwo\n", StorageUtils.readFileAsString(activity, file));

        File moved = new File(activity.getFilesDir(), "b.txt");
        assertTrue(StorageUtils.moveFile(activity, file, moved));
        assertFalse(file.exists());
        assertTrue(StorageUtils.deleteFile(activity, moved));
        // A second delete of the same file returns false, and reading a missing file gives null
        // rather than throwing.
        assertFalse(StorageUtils.deleteFile(activity, moved));
        assertNull(StorageUtils.readFile(activity, moved));
    }

    @Test
    public void viewAndShareGoThroughTheAppsFileProvider() {
        File page = new File(activity.getFilesDir(), "page.html");
        // The files folder maps to the "files" segment of the provider URI, e.g. files/page.html.
        Uri uri = Uri.parse("content://pt.LanreTra.drum.provider/files/page.html");

        StorageUtils.viewFile(activity, page);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getData());
        // The MIME type comes from the extension: .html gives text/html, .pdf gives
        // application/pdf.
        assertEquals("text/html", view.getType());

        // For the PDF in the cache folder the view intent also carries the URI as EXTRA_STREAM and
        // sets the read-grant flag, so the receiving app can open it.
        StorageUtils.viewFile(activity, new File(activity.getCacheDir(), "doc.pdf"));
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        Uri pdfUri = Uri.parse("content://pt.LanreTra.drum.provider/cache/doc.pdf");
        assertEquals("application/pdf", pdf.getType());
        assertEquals(pdfUri, pdf.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(pdfUri, pdf.getData());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, pdf.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Sharing sends ACTION_SEND with the same provider URI in EXTRA_STREAM.
        StorageUtils.shareFile(activity, page);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));

        StorageUtils.shareFile(activity, new File(activity.getCacheDir(), "doc.pdf"));
        share = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", share.getType());
        assertEquals(pdfUri, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
