/*
 * Keeps one DiskLruCache per directory path and stores files, strings and byte arrays in it under
 * the lowercase MD5 hex of the caller's key. getInstance fills in defaults, then looks up or
 * creates the instance in a static map. The private constructor opens the cache with one value per
 * entry, so every read and write uses index 0. Writes call edit, write to the editor's file, then
 * commit, and abort the editor on failure; reads fetch a Value and open its file. The file-based
 * methods check isClosed first; the string and byte methods do not.
 */
package com.dalvatra.lib.util;

import android.support.v4.util.SimpleArrayMap;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dalvatra.lib.log.ILogger;
import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * 磁盘缓存工具类 <br>
 * 基于 DiskLruCache 实现，缓存文件名为 key 的 md5 值 <br>
 */
public class DiskCacheUtil {
  private final static int CACHE_VERSION = 100;
  private final static long MAX_CACHE_SIZE = 250 * 1024 * 1024; // 250MB
  /**
   * Keyed by the directory string after defaulting, so paths that differ only in spelling, such as
   * a trailing slash, get separate instances.
   */
  private static final SimpleArrayMap<String, DiskCacheUtil> CACHE_MAP = new SimpleArrayMap<>();

  private DiskLruCache diskCache;

  public static DiskCacheUtil getInstance() {
    return getInstance(StorageUtil.getCachePathInternal() + "file", MAX_CACHE_SIZE, CACHE_VERSION);
  }

  public static DiskCacheUtil getInstance(String dir) {
    return getInstance(dir, MAX_CACHE_SIZE, CACHE_VERSION);
  }

  /**
   * 通过磁盘缓存文件目录和最大容量获取缓存单例对象，每个缓存目录对应一个单例对象
   *
   * @param dir 缓存目录
   * @param maxSize 最大容量
   * @return [DiskCacheUtil]
   */
  public static DiskCacheUtil getInstance(String dir, long maxSize) {
    return getInstance(dir, maxSize, CACHE_VERSION);
  }

  /**
   * 通过磁盘缓存文件目录，最大容量和版本号获取缓存单例对象，每个缓存目录对应一个单例对象
   * <p>
   * 目录为空白时使用默认目录，容量或版本号不大于0时使用默认值（250MB，版本100）
   * <p>
   *
   * @param dir 缓存目录
   * @param maxSize 最大容量
   * @param version 版本号
   * @return [DiskCacheUtil]
   */
  public static DiskCacheUtil getInstance(String dir, long maxSize, int version) {
    if (StringUtils.isSpace(dir)) {
      dir = StorageUtil.getCachePathInternal() + "file";
    }
    if (maxSize <= 0) {
      maxSize = MAX_CACHE_SIZE;
    }
    if (version <= 0) {
      version = CACHE_VERSION;
    }
    // Only the first call for a directory decides its maxSize and version; later calls with other
    // values get the existing instance unchanged.
    DiskCacheUtil cache = CACHE_MAP.get(dir);
    if (cache == null) {
      cache = new DiskCacheUtil(dir, maxSize, version);
      CACHE_MAP.put(dir, cache);
    }
    return cache;
  }

  /**
   * 获取 md5 后的缓存key
   *
   * @param url 缓存url
   * @return key
   */
  private String getKey(String url) {
    // Hashing gives a fixed 32-character lowercase hex key whatever the input, so any string can
    // serve as a key. Two keys share an entry only if their MD5 digests match.
    return EncryptUtils.encryptMD5ToString(url)
                       .toLowerCase();
  }

  private DiskCacheUtil(String directory, long maxSize, int version) {
    try {
      // valueCount is 1, so each entry holds a single file. If opening throws IOException, the
      // user sees a toast, the error is logged and the process exits with status 1.
      this.diskCache = DiskLruCache.open(new File(directory), version, 1, maxSize);
    } catch (IOException e) {
      ToastUtil.showShort(R.string.disk_cache_not_enough);
      ILogger.getLogger(ILogger.UTIL_MODULE)
             .error("DiskCacheLib", e);
      System.exit(1);
    }
  }

  /**
   * Aborting discards the uncommitted write. A null editor is skipped, and errors from abort are
   * only printed.
   */
  private void abort(DiskLruCache.Editor editor) {
    if (editor != null) {
      try {
        editor.abort();
      } catch (Exception e1) {
        e1.printStackTrace();
      }
    }
  }

  /**
   * 往文件磁盘缓存插入文件 通过 key 可以获取相关的文件
   *
   * @param key Key
   * @param file File
   */
  public void putFile(String key, File file) {

    if (diskCache.isClosed()) {
      ILogger.getLogger(ILogger.UTIL_MODULE)
             .warn("disk cache was closed");
      return;
    }

    DiskLruCache.Editor editor = null;
    try {
      String hashKey = getKey(key);
      // Any failure after this point, including a null editor, ends in the catch block, which
      // aborts the partial entry.
      editor = diskCache.edit(hashKey);

      OutputStream outStream = new FileOutputStream(editor.getFile(0));
      IOUtils.copy(file, outStream);

      editor.commit();
      // Flushes the journal right after commit; putString and putBytes commit without flushing.
      diskCache.flush();
    } catch (Exception e) {
      abort(editor);
      ILogger.getLogger(ILogger.UTIL_MODULE)
             .warn("put file failed", e);
    }
  }

  /**
   * 通过 key 删除文件磁盘缓存
   *
   * @param key Key
   */
  public boolean deleteFile(String key) {
    if (diskCache.isClosed()) {
      ILogger.getLogger(ILogger.UTIL_MODULE)
             .warn("disk cache was closed");
      return false;
    }

    try {
      String hashKey = getKey(key);
      // Returns false when no entry exists for the key or the removal hits an I/O error.
      return diskCache.remove(hashKey);
    } catch (IOException e) {
      ILogger.getLogger(ILogger.UTIL_MODULE)
             .warn("get file failed", e);
      return false;
    }
  }

  /**
   * 通过key获取文件磁盘缓存中的文件 目录下的文件并不是以 key 的 value 值为文件名，内部使用 md5 加密以生成唯一文件名
   *
   * @param key key
   * @return File
   */
  public File getFile(String key) {
    if (diskCache.isClosed()) {
      ILogger.getLogger(ILogger.UTIL_MODULE)
             .warn("disk cache was closed");
      return null;
    }

    try {
      String hashKey = getKey(key);
      DiskLruCache.Value value = diskCache.get(hashKey);
      if (value != null) {
        // The returned file lives inside the cache directory, so it can vanish when the entry is
        // evicted or removed.
        return value.getFile(0);
      }
    } catch (IOException e) {
      ILogger.getLogger(ILogger.UTIL_MODULE)
             .warn("get file failed", e);
    }

    return null;
  }

  public FileInputStream getFileInputStream(String key) {
    if (diskCache.isClosed()) {
      ILogger.getLogger(ILogger.UTIL_MODULE)
             .warn("disk cache was closed");
      return null;
    }

    try {
      String hashKey = getKey(key);
      DiskLruCache.Value value = diskCache.get(hashKey);
      if (value != null) {
        // The caller must close the returned stream. Null means no entry, a closed cache or an I/O
        // error.
        return new FileInputStream(value.getFile(0));
      }
    } catch (IOException e) {
      ILogger.getLogger(ILogger.UTIL_MODULE)
             .warn("get file failed", e);
    }

    return null;
  }

  /**
   * 通过 key 插入 String 类型的缓存
   */
  public void putString(String key, String value) {
    DiskLruCache.Editor edit = null;
    BufferedWriter bw = null;
    try {
      edit = diskCache.edit(getKey(key));
      // edit can return null when the entry is already being edited; then nothing is written and
      // nothing is logged.
      if (edit != null) {
        OutputStream os = new FileOutputStream(edit.getFile(0));
        bw = new BufferedWriter(new OutputStreamWriter(os));
        bw.write(value);
        bw.flush();
        // Commit comes only after a successful flush; a failed write goes to the catch block and
        // is aborted instead.
        edit.commit();
      }
    } catch (Exception e) {
      ILogger.getLogger(ILogger.UTIL_MODULE).warn("put string error", e);
      abort(edit);
    } finally {
      IOUtils.close(bw);
    }
  }

  /**
   * 通过 key 获取 String 类型的缓存
   *
   * @param compoundKey key
   * @return String
   */
  public String getString(String compoundKey) {
    String value = null;
    try {
      DiskLruCache.Value result = diskCache.get(getKey(compoundKey));
      if (result != null) {
        // Null when the key is absent or the read fails; the exception is only printed.
        value = result.getString(0);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return value;
  }

  /**
   * 通过 key 插入 字节 类型的缓存
   *
   * @param key Key
   * @param values 数据
   */
  public void putBytes(String key, byte[] values) {
    DiskLruCache.Editor edit = null;
    OutputStream os = null;
    try {
      edit = diskCache.edit(getKey(key));
      if (edit != null) {
        os = new FileOutputStream(edit.getFile(0));
        os.write(values);
        os.flush();
        edit.commit();
      }
    } catch (Exception e) {
      // Failures are aborted without any log entry, unlike putString.
      abort(edit);
    } finally {
      IOUtils.close(os);
    }
  }

  /**
   * 通过 key 获取 字节 类型的缓存
   *
   * @param key Key
   * @return byte[]
   */
  public byte[] getBytes(String key) {
    byte[] bytes = null;
    try {
      DiskLruCache.Value result = diskCache.get(getKey(key));
      if (result != null) {
        InputStream inputStream = new FileInputStream(result.getFile(0));
        // Reads the whole cached file into memory.
        bytes = IOUtils.readByte(inputStream);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bytes;
  }
}
