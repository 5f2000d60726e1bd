package ru.galnozo.yaplakalcom.models;

import java.io.File;

/**
 * An attachment queued in the editor: a local file to upload, or an attachment already on the
 * server (url, id, screenshot).
 */
public class Attach {
    private File file;
    private String mediaType;
    private String url;
    private String id;
    private String screenshot;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }
}
