/*
 * Checks how FileUtils stores picked, captured and downloaded files in Robolectric's app storage.
 * Documents are kept per row id under a given name, renamed into another row, moved out of the
 * cache or read back encoded. Content URIs become top-level cache copies, and server icons keep
 * the server's modification time. Each test creates its inputs in the cache directory and asserts
 * on the resulting files.
 */
package com.ixmelia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.ixmelia.network.response.model.ApiFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes the text as UTF-8 into the cache directory, replacing any file of that name, and
     * closes the stream so the bytes are on disk before FileUtils reads them.
     */
    private File tempFile(String name, String text) throws IOException {
        File file = new File(context.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** Offline signatures keep their name (sendFiles looks for "Mobile_Signature"), and sync moves them to the server row. */
    @Test
    public void documentsAreStoredPerRowUnderTheirOwnNameAndRenamedOnSync() throws IOException {
        File signature = tempFile("Mobile_Signature_1.jpg", "sig");

        // The returned string is a file URI of the stored copy, as the next asserts show.
        String stored = FileUtils.copyDocument(context, "-5", Uri.fromFile(signature), null);

        File local = FileUtils.getDocument(context, "-5", "Mobile_Signature_1.jpg");
        assertEquals(Uri.fromFile(local).toString(), stored);
        assertEquals(local.getAbsolutePath(), FileUtils.getPathFromUri(context, Uri.parse(stored)));
        assertTrue(FileUtils.isDocumentExists(context, "-5", "Mobile_Signature_1.jpg"));

        // Moves the file from row "-5" to row "0x42" under the new name, so the old file must be
        // gone afterwards.
        File renamed = FileUtils.renameDocument(context, "-5", "0x42", local.getName(), "sign.jpg");
        assertEquals(FileUtils.getDocument(context, "0x42", "sign.jpg"), renamed);
        assertFalse(local.exists());
        // Expects the content written as "sig" in its encoded form, read through a plain path URI
        // rather than a file URI.
        assertEquals("c2ln", FileUtils.readDocumentEncoded(context, Uri.parse(renamed.getAbsolutePath())));
        // Renaming the already moved source again yields null instead of a file.
        assertNull(FileUtils.renameDocument(context, "-5", "0x43", local.getName(), "x.jpg"));
    }

    @Test
    public void movedCameraShotLeavesTheCacheAndPdfKeepsItsExtension() throws IOException {
        File shot = tempFile("shot.jpg", "jpeg");
        FileUtils.moveDocument(context, "0x1", Uri.fromFile(shot), "photo.jpg");
        assertFalse(shot.exists());
        assertTrue(FileUtils.getDocument(context, "0x1", "photo.jpg").exists());

        // The extension comes from the last path segment only, so the dot in "y.z" is ignored, and
        // it is lowercased.
        assertEquals(".pdf", FileUtils.fileExt("/x/y.z/Report.PDF"));
        // A name without an extension gives a lone dot.
        assertEquals(".", FileUtils.fileExt("/x/y.z/README"));
    }

    /** A picked content URI becomes a top-level temp file that deleteTempFile removes. */
    @Test
    public void contentIsCopiedToTheCacheAndRemovedWithTheTempFiles() {
        Uri uri = Uri.parse("content://com.example.docs/document/manual.pdf");
        // Robolectric's content resolver serves these bytes for the URI, so no real provider is
        // needed.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("pdf".getBytes()));

        File copy = new File(FileUtils.getPathFromUri(context, uri));
        assertEquals(context.getCacheDir(), copy.getParentFile());
        assertEquals("manual.pdf", copy.getName());
        assertEquals(3, copy.length());

        FileUtils.deleteTempFile(context);
        assertFalse(copy.exists());
    }

    /** DataManager downloads an icon again only when getModifyTime differs from the server time in whole seconds. */
    @Test
    public void savedIconCarriesTheServerTimeSoItIsNotDownloadedAgain() throws Exception {
        ApiFile icon = new ApiFile();
        icon.fileName = "IPG.png";
        icon.modifyTime = "2020-03-04T05:06:07.890";
        icon.dataBody = Base64.encodeToString(new byte[]{1, 2, 3}, Base64.DEFAULT);
        // A negative time marks an icon that has not been saved yet.
        assertTrue(FileUtils.getModifyTime(context, "IPG.png") < 0);

        FileUtils.saveImageToFile(context, icon);

        // Truncates to whole seconds: 07.890 becomes 07.000, so the 890 milliseconds must not
        // count when the times are compared.
        long serverTime = new SimpleDateFormat(ApiFile.DATE_FORMAT, Locale.US).parse(icon.modifyTime).getTime() / 1000 * 1000;
        assertEquals(serverTime, FileUtils.getModifyTime(context, "IPG.png"));
        assertEquals(3, FileUtils.get(context, "IPG.png").length());
    }
}
