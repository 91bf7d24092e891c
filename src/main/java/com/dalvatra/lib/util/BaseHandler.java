/*
 * A Handler that forwards messages to a callback it holds only weakly. A pending message therefore
 * does not keep the callback reachable. delaySend replaces any queued message with the same what.
 */
package com.dalvatra.lib.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvatra.lib.log.ILogger;
import com.dalvatra.lib.util.callbacks.HandlerCallback;

import java.lang.ref.WeakReference;

public class BaseHandler extends Handler{


    /**
     * A weak reference, so the callback can be collected while messages are still queued.
     */
    private WeakReference<HandlerCallback> callbackReference;

    public BaseHandler(HandlerCallback callback){
        callbackReference = new WeakReference<>(callback);
    }

    public BaseHandler(Looper looper, HandlerCallback callback) {
        super(looper);
        callbackReference = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        HandlerCallback callback = callbackReference.get();
        // If the callback has been collected, the message is dropped and only a warning is logged.
        if(callback ==null){
            ILogger.getLogger(ILogger.FRAME_WORK_MODULE).warn("handler callback is null");
        }else{
            callback.handleMessage(msg);
        }
    }

    /**
     * Debounces by what. For example, delaySend(1, 500) called twice 100 ms apart delivers a
     * single message 500 ms after the second call.
     */
    public void delaySend(int what,long delay){
        if(hasMessages(what)){
            removeMessages(what);
            ILogger.getLogger(ILogger.UTIL_MODULE).warn("移除旧的消息");
        }

        sendEmptyMessageDelayed(what,delay);

    }

}
