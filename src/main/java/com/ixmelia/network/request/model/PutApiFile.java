/*
 * Describes one file row of an upload, written as APIFileRow with elements in the declared order.
 * The caller first passes a Context and content Uri through setFileUri. Simple XML then calls
 * prepare before writing, which reads and encodes the document into dataBody, and release after
 * writing, which clears it, so the content is held only while the row is written. The commit
 * callback also clears dataBody after a row is read from XML, so a read row keeps no body.
 */
package com.ixmelia.network.request.model;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.ixmelia.utils.FileUtils;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(name = "APIFileRow", strict = true)
@Order(elements = { "fileID", "fileName", "fileSize", "modifyTime", "Data_Body"})
public class PutApiFile {

    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";


    @Element(name = "fileID", required = false)
    public String fileId;

    @Element(name = "fileName", required = false)
    public String fileName;

    @Element(name = "Data_Body", required = false)
    public String dataBody;

    @Element(name = "fileSize", required = false)
    public String fileSize;

    @Element(name = "modifyTime", required = false)
    public String modifyTime;

    // Neither field has an XML annotation, so Simple XML skips them; only prepare uses them, and
    // both must be set before writing.
    private Uri fileUri;
    private Context context;

    public void setFileUri(Context context, Uri fileUri){
        this.context = context;
        this.fileUri = fileUri;
    }


    // Runs after deserialization and discards any received file body.
    @Commit
    public void commit(){
        dataBody = null;
    }

    // Runs just before serialization. On IOException the error is logged and thrown on, so that
    // the request is not sent without its file.
    @Persist
    public void prepare() throws IOException {
        try {
            dataBody = FileUtils.readDocumentEncoded(context, fileUri);
        } catch (IOException e) {
            Log.e("PutApiFile", "Can't read document", e);
            throw e;
        }
    }

    // Runs after serialization and drops the encoded content so it is not kept in memory with the
    // request.
    @Complete
    public void release(){
        dataBody = null;
    }
}
