/*
 * Read-only result of an update check. It has no setters, so its values arrive only through
 * reflection-based parsing or deserialization.
 */
package com.dalvatra.lib.update.model;

import java.io.Serializable;

public class UpdateModel implements Serializable {

    private boolean forceUpdate;
    private boolean hasUpdate;
    private String path;
    private String updateLog;

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    public boolean getHasUpdate() {
        return hasUpdate;
    }

    public String getPath() {
        return path;
    }

    public String getUpdateLog() {
        return updateLog;
    }
}
