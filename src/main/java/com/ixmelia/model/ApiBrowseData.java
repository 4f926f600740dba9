/*
 * Represents one browse-list row, mapped to an APIBrowseDataRow element with children written in
 * the order cRowid, cKey, cText, cImageID, and also stored as an ORM table. It can be built from
 * raw values, copied, or built from an offline document. In that last case the attachment file's
 * name, size and last-modified time become the key and the display text. identifier, parentRowId,
 * offlineFileUri and deleted carry no @Element, so Simple XML leaves them out; only the copy
 * constructor and the document constructor set them.
 */
package com.ixmelia.model;

import android.content.Context;
import android.net.Uri;

import com.ixmelia.utils.FileUtils;
import com.github.nrudenko.orm.annotation.Table;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "APIBrowseDataRow", strict = false)
@Table
@Order(elements = {"cRowid", "cKey", "cText", "cImageID"})
public class ApiBrowseData {

    public ApiBrowseData() {
    }

    /**
     * Create an ApiBrowseData object for offline document
     *
     * @param context
     * @param document
     */
    public ApiBrowseData(Context context, DocumentOffline document) {

        // Resolves the attachment URI string to a file path; if no file exists there, File reports
        // a length and lastModified of 0.
        File newFile = new File(FileUtils.getPathFromUri(context, Uri.parse(document.getAttachmentUri())));
        this.cRowid = document.getRowId();
        Date date = new Date(newFile.lastModified());
        // Locale.US keeps ASCII digits whatever the device locale is, while the time zone is still
        // the device default.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS", Locale.US);

        // Key is name|byte length|timestamp to milliseconds, e.g. "a.pdf|1024|" followed by the
        // formatted time.
        this.cKey = String.format("%s|%s|%s", newFile.getName(), newFile.length(), dateFormat.format(date));

        SimpleDateFormat dateStampFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

        // Display text puts the name in bold tags, then the size in bytes, the date and the time
        // on separate lines.
        this.cText = String.format("<b>%s</b>\n%s bytes\n%s\n%s",
                newFile.getName(), newFile.length(), dateStampFormat.format(date), timeStampFormat.format(date));

        this.cImageID = null;
        this.offlineFileUri = document.getAttachmentUri();
        // The identifier is fixed, and parentRowId repeats the document's row id, the same value
        // as cRowid.
        this.identifier = "B_Documents_1";
        this.parentRowId = document.getRowId();
        this.deleted = false;
    }

    // Copies the XML fields and also the local-only fields, unlike the four-argument constructor.
    public ApiBrowseData(ApiBrowseData apiBrowseData) {
        this.cRowid = apiBrowseData.getRowId();
        this.cKey = apiBrowseData.getKey();
        this.cText = apiBrowseData.getText();
        this.cImageID = apiBrowseData.getImageId();
        this.identifier = apiBrowseData.identifier;
        this.parentRowId = apiBrowseData.parentRowId;
        this.offlineFileUri = apiBrowseData.offlineFileUri;
        this.deleted = apiBrowseData.deleted;
    }

    /**
     * <code>
     * &lt;APIBrowseDataRow&gt;
     * &lt;cRowid&gt;N&lt;/cRowid&gt;
     * &lt;cKey&gt;M|M|20140717120146&lt;/cKey&gt;
     * &lt;cText&gt;Demo HVI inspection&lt;br&gt;{C202|20140717120146}&lt;/cText&gt;
     * &lt;cImageID&gt;&lt;/cImageID&gt;
     * &lt;/APIBrowseDataRow&gt;
     * </code>
     *
     * @param rowId
     * @param key
     * @param text
     * @param imageId
     */
    public ApiBrowseData(String rowId, String key, String text, String imageId) {
        cRowid = rowId;
        cKey = key;
        cText = text;
        cImageID = imageId;
    }

    /**
     * Get row id
     *
     * @return id
     */
    public String getRowId() {
        return cRowid;
    }

    /**
     * Set row id
     *
     * @param id
     */
    public void setRowId(String id) {
        this.cRowid = id;
    }

    /**
     * Get key
     *
     * @return key
     */
    public String getKey() {
        return cKey;
    }

    /**
     * Set key
     *
     * @param key
     */
    public void setKey(String key) {
        this.cKey = key;
    }

    /**
     * Get text
     *
     * @return text
     */
    public String getText() {
        return cText;
    }

    /**
     * Set text
     *
     * @param text
     */
    public void setText(String text) {
        this.cText = text;
    }

    /**
     * Get image ID
     *
     * @return image id
     */
    public String getImageId() {
        return cImageID;
    }

    /**
     * Set image ID
     *
     * @param id image id
     */
    public void setImageId(String id) {
        this.cImageID = id;
    }

    /**
     * {@link XmlTagNames#CRowid}.
     */
    @Element(name = "cRowid", required = false)
    public String cRowid;

    /**
     * {@link XmlTagNames#CKey}.
     */
    @Element(name = "cKey", required = false)
    public String cKey;

    /**
     * {@link XmlTagNames#CText}.
     */
    @Element(name = "cText", required = false)
    public String cText;

    /**
     * {@link XmlTagNames#CImageId}.
     */
    @Element(name = "cImageID", required = false)
    public String cImageID;

    /**
     * URI of the offline file
     */
    public String offlineFileUri;

    public String identifier;

    public String parentRowId;

    // Defaults to false; it is set explicitly by the document and copy constructors.
    public boolean deleted = false;
}
