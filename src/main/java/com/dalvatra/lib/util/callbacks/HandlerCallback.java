/*
 * Receives a Handler's Message, as an interface rather than a Handler subclass.
 */
package com.dalvatra.lib.util.callbacks;

import android.os.Message;

public interface HandlerCallback {

    void handleMessage(Message msg);
}
