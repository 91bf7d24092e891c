/*
 * Runs a background HandlerThread for the life of the service, with a Handler bound to that
 * thread's Looper so messages sent through workerHandler are handled off the main thread. Quitting
 * the Looper in onDestroy ends the thread. Binding is not supported. Subclasses reach the worker
 * handler and the notification builder through protected fields.
 */
package com.dalvatra.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

public class ForegroundService extends Service {
  protected WorkerThreadHandler workerHandler;
  protected NotificationCompat.Builder builder;
  private Looper looper;

  @Override
  public void onCreate() {
    HandlerThread handlerThread = new HandlerThread("ForeGroundThread");
    handlerThread.start();
    //创建分线程的Looper
    looper = handlerThread.getLooper();
    workerHandler = new WorkerThreadHandler(looper);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    return super.onStartCommand(intent, flags, startId);
  }


  @Override public void onDestroy() {
    // Stops the worker thread's message loop, so messages still queued are not handled after this.
    looper.quit();
  }

  @Nullable @Override public IBinder onBind(Intent intent) {
    return null;
  }

  private static class WorkerThreadHandler extends Handler {

    private WorkerThreadHandler(Looper looper) {
      super(looper);
    }

    //在这个方法中进行实际的异步操作：
    @Override
    public void handleMessage(Message msg) {

    }


  }
}
