/*
 * Receives a transfer's progress as bytes so far out of a total, with a flag for completion.
 */
package com.dalvatra.lib.net.callback;

public interface ProgressListener {

    void onProgress(long progress, long total, boolean done);
}
