/*
 * Turns Java objects into Base64 text and back in two ways. Plain strings go through ParserUtil
 * and EncodeUtils, while SharedPreferences entries go through Java object streams and
 * android.util.Base64. getEntityString pairs with readEntity(String), and saveEntity pairs with
 * readEntity(spf, key). The SharedPreferences methods log their failures and surface them as a
 * null read or a skipped write, not as exceptions.
 */
package com.dalvatra.lib.util;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.EncodeUtils;
import com.dalvatra.lib.log.ILogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class EntityUtil {
  private final static String TAG = EntityUtil.class.getSimpleName();

  public static Object readEntity(String base64List) {
    // 将base64List转换为bytes
    if (TextUtils.isEmpty(base64List)) {
      // Null or empty input returns null without decoding.
      return null;
    } else {
      byte[] data = EncodeUtils.base64Decode(base64List);
      return ParserUtil.bytes2Object(data);
    }
  }

  /**
   * serializable2String
   */
  public static String getEntityString(Serializable object) {
    byte[] base64List = ParserUtil.serializable2Bytes(object);
    if (base64List == null) {
      // A null serialization result becomes an empty string, which readEntity(String) maps back to
      // null.
      return "";
    } else {
      return EncodeUtils.base64Encode2String(base64List);
    }
  }

  /**
   * 将实体（数据结构自由定义，也可以是ArrayList列表）从SPF读取文件
   *
   * @param spf SharedPreferences
   * @param key Key
   * @return Object
   */
  public static Object readEntity(SharedPreferences spf, String key) {
    String base64List = spf.getString(key, "");
    // A missing key yields the empty default, so the method returns null without decoding
    // anything.
    if (base64List.length() <= 0) {
      return null;
    }

    // 读取实体
    Object userInfo = null;
    ObjectInputStream ois = null;
    ByteArrayInputStream bis = null;
    try {
      byte[] base64 = Base64.decode(base64List.getBytes(), Base64.DEFAULT);
      bis = new ByteArrayInputStream(base64);
      ois = new ObjectInputStream(bis);
      // Any decode or deserialization error, such as a class that can no longer be loaded, is
      // logged and the method returns null.
      userInfo = ois.readObject();
    } catch (Exception e) {
      ILogger.getLogger(ILogger.UTIL_MODULE)
          .warn("read entity error", e);
      ILogger.getLogger(ILogger.UTIL_MODULE)
          .error("read null object with key: " + key);
    } finally {
      IOUtils.close(bis);
      IOUtils.close(ois);
    }

    return userInfo;
  }

  /**
   * 将实体保存到SPF
   *
   * @param object object
   * @param spf SharedPreferences
   * @param key Key
   */
  public static void saveEntity(Object object, SharedPreferences spf, String key) {
    ByteArrayOutputStream bos = null;
    ObjectOutputStream oos = null;
    try {
      bos = new ByteArrayOutputStream();
      oos = new ObjectOutputStream(bos);
      // The object graph must be serializable; otherwise writeObject throws
      // NotSerializableException, an IOException, and nothing is stored.
      oos.writeObject(object);

      // Base64.DEFAULT inserts line breaks into long output; readEntity also decodes with DEFAULT,
      // which accepts them.
      String userBase64 = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);

      SharedPreferences.Editor editor = spf.edit();
      editor.putString(key, userBase64);
      // commit writes synchronously; its boolean result is ignored.
      editor.commit();
    } catch (IOException e) {
      ILogger.getLogger(ILogger.UTIL_MODULE)
          .warn("save entity error", e);
    } finally {
      IOUtils.close(bos);
      IOUtils.close(oos);
    }
  }

  public static void removeEntity(SharedPreferences spf, String key) {
    // Opens an editor only when the key exists, so removing an absent key does nothing.
    if (spf.contains(key)) {
      SharedPreferences.Editor editor = spf.edit();
      editor.remove(key);
      editor.commit();
    }
  }
}
