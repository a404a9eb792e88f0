package com.qihoo360.antilostwatch.update;

import java.io.Serializable;

/**
 * A new app version as announced by the update check; travels in the "apk_info" extra.
 */
public class UpdateInfo implements Serializable {
    /**
     * Fixed, because the object travels serialized in intent extras.
     */
    private static final long serialVersionUID = 1L;

    private String version;
    private String description;
    /** local apk file; "" until one is downloaded */
    private String path = "";
    private int size = 0;
    /** 1 for a forced update */
    private int force = 0;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSize() {
        return size;
    }

    /**
     * Takes the text from the server's JSON: " 12 " gives 12; "", null or a non-number gives 0.
     */
    public void setSize(String size) {
        this.size = toInt(size);
    }

    public int getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = toInt(force);
    }

    /**
     * Every parse failure gives 0, including null (trim throws) and values above
     * Integer.MAX_VALUE.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
