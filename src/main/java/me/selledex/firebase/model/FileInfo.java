/*
 * Describes a file by its path, MIME type and download address, all public fields; the
 * two-argument constructor sets path and type, and setDownloadUrl adds the address later.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class FileInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "FileInfo";
    @Expose
    public String path;

    @Expose
    public String downloadUrl;

    @Expose
    public String mime_type;

    public FileInfo() {
    }

    /**
     * Returns null, after logging the message, when parsing fails.
     */
    public static FileInfo fromJson(String json) {
        FileInfo fileInfo = null;
        try {
            fileInfo = JsonHelper.fromJson(json, FileInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return fileInfo;
    }

    public FileInfo(String path, String mime_type) {
        this.path = path;
        this.mime_type = mime_type;
    }

    public FileInfo setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    /**
     * Returns an empty string while no address has been set.
     */
    public String getDownloadUrl() {
        return downloadUrl != null ? downloadUrl : "";
    }
}
