/*
 * Holds one model's update entry as parsed by UpdateChecker: version, model name, download url,
 * timestamp and change log.
 */
package com.qihoo360.antilostwatch.manager;

public class UpdateInfo {
    private String version;

    private String modelName;

    private String url;

    private String changeLog;

    private long timestamp;

    final UpdateChecker owner;

    public UpdateInfo(UpdateChecker owner) {
        this.owner = owner;
    }

    public String getVersion() {
        return this.version;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * Never returns null: a missing log is replaced by an empty string, which is also stored.
     */
    public String getChangeLog() {
        if (changeLog == null) {
            changeLog = "";
        }
        return changeLog;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }
}
