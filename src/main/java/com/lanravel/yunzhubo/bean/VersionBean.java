/*
 * Version data as three plain strings: minVersion, currentVersion and an update log. Nothing here
 * parses or compares them; that is left to callers.
 */
package com.lanravel.yunzhubo.bean;

/**
 * 版本信息
 */
public class VersionBean extends BaseBean {
    private String minVersion;
    private String currentVersion;
    private String updateLog;

    public String getMinVersion() {
        return minVersion;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getUpdateLog() {
        return updateLog;
    }
}
