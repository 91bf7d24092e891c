/*
 * Downloads files keyed by URL, with one DownloadWorker per URL. Progress goes to listeners
 * registered statically per URL; when a URL has no listener, the service broadcasts start, success
 * and failure actions instead. Start, bind and rebind intents all pass through parseIntent, which
 * dispatches download, re-download and resume-all requests. Workers call back into the
 * package-private onFileDownLoad* and notifyProgress methods, which move listener calls to the
 * main thread. Progress is stored in preferences under the MD5 of the URL and checked against the
 * file on disk before each start.
 */
package com.dalvatra.lib.service.download;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.dalvatra.lib.log.ILogger;
import com.dalvatra.lib.net.callback.FileDownloadListener;
import com.dalvatra.lib.service.receiver.NetworkReceiver;
import com.dalvatra.lib.util.EntityUtil;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadService extends Service {

  public final static String ACTION_DOWNLOAD = "com.dalvatra.lib.download";

  /**
   * Broadcast that carries EXTRA_FILE_URL and is sent when a download starts and no listener is
   * registered for that URL; the failed and success actions below follow the same rule.
   */
  public final static String ACTION_DOWNLOAD_START = "com.dalvatra.lib.download_start";

  public final static String ACTION_DOWNLOAD_SUCCESS = "com.dalvatra.lib.download_success";

  public final static String ACTION_DOWNLOAD_FAILED = "com.dalvatra.lib.download_failed";

  /**
   * Restarts each known worker that is not currently downloading.
   */
  public final static String ACTION_RESUME_ALL = "com.dalvatra.lib.resume_all_download";

  /**
   * parseIntent handles this exactly like ACTION_DOWNLOAD.
   */
  public final static String ACTION_RE_DOWNLOAD = "com.dalvatra.lib.redownload";

  public final static String EXTRA_FILE_URL = "EXTRA_FILE_URL";

  public final static String EXTRA_FILE_PATH = "EXTRA_FILE_PATH";

  /**
   * Serializable extra holding a BroadcastReceiver class; it is created through its public no-arg
   * constructor and registered for the start, failed and success broadcasts.
   */
  public final static String EXTRA_RECEIVER_CLASS = "EXTRA_RECEIVER_CLASS";

  public static final String EXTRA_DOWNLOAD_RESOURCE = "EXTRA_DOWNLOAD_RESOURCE";

  /**
   * Preferences file where each DownloadModel is stored as a string under the MD5 hex of its URL.
   */
  public static final String PREF_DOWNLOAD_SP = "download";

  /**
   * Boolean extra that defaults to true when absent; when true, the first download start moves the
   * service to the foreground with the worker's notification.
   */
  public static final String EXTRA_SHOW_NOTIFICATION = "EXTRA_SHOW_NOTIFICATION";

  private Handler handler;
  private IBinder myBinder;

  /**
   * Static so callers can register before the service exists. Entries are removed on success or
   * cancel but kept after failure, and the whole map is cleared in onDestroy.
   */
  private static Map<String, FileDownloadListener> listeners = new HashMap<>();

  /**
   * Source of worker ids; it starts at 10, so the first worker gets 11.
   */
  private AtomicInteger atomicInteger;

  /**
   * One worker per URL; an entry stays until success, so failed or paused workers can be resumed
   * or restarted.
   */
  private Map<String, DownloadWorker> workerMap;

  private Class<BroadcastReceiver> receiverClass;

  private NetworkReceiver networkReceiver;

  private BroadcastReceiver receiver;

  private Notification foregroundNotification;
  private SPUtils spUtils;
  /**
   * Every download intent overwrites this, so the most recent request decides foreground mode.
   */
  private boolean showNotification = false;

  /**
   * Builds a start intent for a URL and target path; the caller may add the receiver-class,
   * resource and notification extras.
   */
  public static Intent getDownloadIntent(Context context, String url, String
                                                                   filepath) {
    Intent intent = new Intent(context, DownloadService.class);
    intent.setAction(ACTION_DOWNLOAD);
    intent.putExtra(EXTRA_FILE_URL, url);
    intent.putExtra(EXTRA_FILE_PATH, filepath);
    return intent;
  }

  public static Intent getReDownloadIntent(Context context, String url, String
                                                                      filepath) {
    Intent intent = new Intent(context, DownloadService.class);
    intent.setAction(ACTION_RE_DOWNLOAD);
    intent.putExtra(EXTRA_FILE_URL, url);
    intent.putExtra(EXTRA_FILE_PATH, filepath);
    return intent;
  }

  public static Intent getResumeDownloadIntent(Context context) {
    Intent intent = new Intent(context, DownloadService.class);
    intent.setAction(ACTION_RESUME_ALL);
    return intent;
  }

  /**
   * Replaces any listener already set for the same URL.
   */
  public static void setListeners(String url, FileDownloadListener downloadListener) {
    listeners.put(url, downloadListener);
  }

  /**
   * Bound to the main looper so listener callbacks posted from worker threads run on the UI
   * thread.
   */
  public DownloadService() {
    handler = new Handler(Looper.getMainLooper());

    myBinder = new DownloadBinder();
  }

  @Override
  public void onCreate() {
    spUtils = SPUtils.getInstance(PREF_DOWNLOAD_SP);
    atomicInteger = new AtomicInteger(10);
    workerMap = new HashMap<>();

    registerNetReceiver();
  }

  /**
   * Reads the optional receiver class first, then dispatches on the action. An intent with a null
   * action only updates the receiver class, and unknown actions are ignored.
   */
  public void parseIntent(Intent intent) {
    if (intent != null) {

      Serializable temp = intent.getSerializableExtra(EXTRA_RECEIVER_CLASS);
      if (temp != null) {
        receiverClass = (Class<BroadcastReceiver>) temp;
      }
      if (intent.getAction() != null) {
        ILogger.getLogger("Service").info("action: " + intent.getAction());
        if (ACTION_DOWNLOAD.equals(intent.getAction())) {

          downLoad(intent);
        } else if (ACTION_RE_DOWNLOAD.equals(intent.getAction())) {

          downLoad(intent);
        } else if (ACTION_RESUME_ALL.equals(intent.getAction())) {
          resumeAll();
        }
      }
    }
  }

  /**
   * Failed workers stay in workerMap, so they are restarted here as well.
   */
  private void resumeAll() {
    Collection<DownloadWorker> workers = workerMap.values();
    Iterator<DownloadWorker> iterator = workers.iterator();
    while (iterator.hasNext()) {
      DownloadWorker worker = iterator.next();
      if (!worker.downLoadResponse.isInDownload()) {
        ILogger.getLogger("Service").info("resume download");
        worker.start();
      } else {
        ILogger.getLogger("Service").warn("current in download,no need resume");
      }
    }
  }

  /**
   * Decides whether to skip, reuse, restart or finish a download. A worker in DOWN_LOAD_START is
   * left alone. Otherwise the saved model, taken from the worker or from preferences, is checked
   * against the file. If the file length differs from the recorded completed size, or the
   * completed size exceeds the content size, the file is deleted and progress is reset. Example: a
   * 400-byte file with a record of 500 bytes is deleted and restarts at 0.
   */
  private void downLoad(Intent intent) {
    String fileUrl = intent.getStringExtra(EXTRA_FILE_URL);
    String pathName = intent.getStringExtra(EXTRA_FILE_PATH);
    showNotification = intent.getBooleanExtra(EXTRA_SHOW_NOTIFICATION, true);

    if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(pathName)) {
      ILogger.getLogger("Service").warn("file url or file path name not set");
    } else {
      DownloadModel model = null;
      DownloadWorker worker = null;
      if (workerMap.containsKey(fileUrl)) {
        worker = workerMap.get(fileUrl);
        if (worker.getDownloadStatus() == DownloadWorker.DOWN_LOAD_START) {
          ILogger.getLogger("Service").warn("current download in list: " + fileUrl);
          return;
        }
        model = worker.getDownloadModel();
      }
      File file = new File(pathName);
      // The model's save key is this same MD5, so a later request for the URL finds its persisted
      // progress.
      String key = EncryptUtils.encryptMD5ToString(fileUrl);
      if (model == null) {
        model = (DownloadModel) EntityUtil.readEntity(spUtils.getString(key));
      }
      if (model != null) {
        if (file.length() != model.getCompletedSize() ||
                model.getCompletedSize() > model.getContentSize()) {
          ILogger.getLogger("Service").warn(String
                  .format(Locale.getDefault(), "download with url:%s mismatch\n" +
                                  "download size: %d | record size: %d", fileUrl, file.length(),
                          model.getCompletedSize()));
          model.setCompletedSize(0L);
          FileUtils.delete(file);
        } else {
          // The download counts as complete only when all three sizes agree and the recorded path
          // is the requested one. Example: 1000/1000/1000 bytes at the same path reports success
          // without downloading.
          if (file.length() == model.getCompletedSize() &&
                  model.getCompletedSize() == model.getContentSize() &&
                  file.getAbsolutePath().equals(model.getFilePath())) {
            ILogger.getLogger("Service").warn("file already downloaded: " + fileUrl);
            onFileDownLoadSuccess(fileUrl, file);
            return;
          }
        }
        // A missing or empty file forces a restart from zero even when the record matched.
        if (!file.exists() || file.length() == 0L) {
          model.setCompletedSize(0L);
        }
      } else {
        // With no record, any file already at the path is unknown data, so it is deleted and a
        // fresh model is created.
        FileUtils.delete(file);
        model = new DownloadModel();
        model.setSaveKey(key);
        model.setFilePath(pathName);
      }

      // Only a new URL gets a new worker; an existing worker keeps its id and resource and
      // restarts with the model adjusted above.
      if (worker == null) {
        DownloadResource downloadResource = (DownloadResource) intent.getSerializableExtra
                (EXTRA_DOWNLOAD_RESOURCE);
        // incrementAndGet gives each new worker a distinct id.
        worker = new DownloadWorker(fileUrl, atomicInteger.incrementAndGet(), model, this,
                downloadResource);
        workerMap.put(fileUrl, worker);
      }
      worker.setShowNotification(showNotification);
      worker.start();

    }
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    // Binding with an intent also submits a request, so a bind can start downloads.
    if (intent != null) {

      parseIntent(intent);
    }
    return myBinder;
  }

  @Override
  public int onStartCommand(final Intent intent, int flags, int startId) {

    if (intent != null) {
      parseIntent(intent);
    }

    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public boolean onUnbind(Intent intent) {
    // Returning true makes the system call onRebind on the next bind, and that intent is parsed
    // too.
    return true;
  }

  @Override
  public void onRebind(Intent intent) {
    if (intent != null) {
      parseIntent(intent);
    }
  }

  private void registerNetReceiver() {
    // Unregistering first ensures a repeated call never leaves two network receivers registered.
    unRegisterNetReceiver();
    networkReceiver = new NetworkReceiver();
    IntentFilter intentFilter = new IntentFilter(ConnectivityManager
            .CONNECTIVITY_ACTION);
    registerReceiver(networkReceiver, intentFilter);
  }

  private void unRegisterNetReceiver() {
    if (networkReceiver != null) {
      unregisterReceiver(networkReceiver);
    }
  }

  private void sendBroadcast(String action, String fileUrl) {
    Intent intent = new Intent(action);
    intent.putExtra(EXTRA_FILE_URL, fileUrl);
    sendBroadcast(intent);
  }


  /**
   * Clears all static listeners, so callers must register again after the service is recreated.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    ILogger.getLogger("Service").warn("download service destroyed");
    listeners.clear();
    unRegisterNetReceiver();
    unregisterReceiver();
  }

  /**
   * A worker calls this when it starts. Only the first start while showNotification is set moves
   * the service to the foreground, and later starts keep that first notification. The receiver is
   * registered here so it exists before the broadcast below is sent.
   */
  void onFileDownLoadStart(final String url, int id, Notification notification) {
    ILogger.getLogger("Service").info("file start download: " + url);
    if (showNotification && foregroundNotification == null) {
      foregroundNotification = notification;
      startForeground(id, notification);

    }

    registerReceiver();
    final FileDownloadListener listener = listeners.get(url);
    if (listener != null) {
      postToMainThread(new Runnable() {
        @Override
        public void run() {
          listener.onFileDownLoadStart();
        }
      });
    } else {
      sendBroadcast(ACTION_DOWNLOAD_START, url);
    }
  }

  /**
   * A cancel removes the listener and sends no broadcast when no listener is registered.
   */
  void onFileDownLoadCancel(final String url) {
    ILogger.getLogger("Service").warn("file download canceled: " + url);
    final FileDownloadListener listener = listeners.remove(url);
    if (listener != null) {
      postToMainThread(new Runnable() {
        @Override
        public void run() {
          listener.onFileDownLoadCancel();
        }
      });
    }
  }

  /**
   * The listener is kept after a failure, so a resumed download still reports to it.
   */
  void onFileDownLoadFailed(final String url, final Throwable throwable) {
    ILogger.getLogger("Service").warn("file download failed: " + url);
    final FileDownloadListener listener = listeners.get(url);
    if (listener != null) {
      postToMainThread(new Runnable() {
        @Override
        public void run() {
          listener.onFileDownLoadFailed(throwable);
        }
      });
    } else {
      sendBroadcast(ACTION_DOWNLOAD_FAILED, url);
    }
  }

  /**
   * When called off the main thread, the success callback is delayed 500 ms. The worker is then
   * dropped, and the custom receiver is unregistered once no workers remain.
   */
  void onFileDownLoadSuccess(final String url, final File file) {
    ILogger.getLogger("Service").info("file download success: " + url);
    final FileDownloadListener listener = listeners.remove(url);
    if (listener != null) {
      postToMainThread(new Runnable() {
        @Override
        public void run() {
          listener.onFileDownLoadSuccess(file);
        }
      }, 500L);
    } else {
      sendBroadcast(ACTION_DOWNLOAD_SUCCESS, url);
    }
    workerMap.remove(url);
    if (workerMap.size() <= 0) {
      unregisterReceiver();
    }
  }

  /**
   * Progress goes only to listeners. The last flag is true when the cached size equals the content
   * size, for example 2048 of 2048.
   */
  void notifyProgress(final String url, final long cachedSize, final long contentSize) {
    final FileDownloadListener listener = listeners.get(url);
    if (listener != null) {
      postToMainThread(new Runnable() {
        @Override
        public void run() {
          listener.onProgress(cachedSize, contentSize, cachedSize == contentSize);
        }
      });
    }
  }

  /**
   * Returned from onBind so bound clients can call the service directly.
   */
  public class DownloadBinder extends Binder {

    public DownloadService getService() {
      return DownloadService.this;
    }
  }

  /**
   * Requires a public no-arg constructor; any reflective failure is logged and returns null.
   */
  private BroadcastReceiver instantiate() {
    BroadcastReceiver receiverInstance = null;
    try {
      Constructor<BroadcastReceiver> constructor = receiverClass
              .getConstructor();
      receiverInstance = constructor.newInstance();
    } catch (InstantiationException e) {
      ILogger.getLogger("Service").error("InstantiationException", e);
    } catch (IllegalAccessException e) {
      ILogger.getLogger("Service").error("IllegalAccessException", e);
    } catch (InvocationTargetException e) {
      ILogger.getLogger("Service").error("InvocationTargetException", e);
    } catch (NoSuchMethodException e) {
      ILogger.getLogger("Service").error("NoSuchMethodException", e);
    }

    return receiverInstance;
  }

  /**
   * Registers at most one receiver at a time. It stays until the last worker succeeds or the
   * service is destroyed.
   */
  private void registerReceiver() {
    if (receiverClass != null && receiver == null) {
      receiver = instantiate();
      if (receiver == null) {
        ILogger.getLogger("Service").warn("no broadcast receiver available");
      } else {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DOWNLOAD_START);
        filter.addAction(ACTION_DOWNLOAD_FAILED);
        filter.addAction(ACTION_DOWNLOAD_SUCCESS);

        Utils.getApp().registerReceiver(receiver, filter);
      }
    }
  }

  private void unregisterReceiver() {
    if (receiver != null) {
      // registered on the application context, so it must be unregistered there too
      Utils.getApp().unregisterReceiver(receiver);
      receiver = null;
    }
  }

  private void postToMainThread(Runnable runnable) {
    postToMainThread(runnable, 0);
  }

  /**
   * On the main thread the runnable runs at once and the delay is ignored; from any other thread
   * it is posted with the delay.
   */
  private void postToMainThread(Runnable runnable, long delay) {
    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
      handler.postDelayed(runnable, delay);
    } else {
      runnable.run();
    }
  }

}
