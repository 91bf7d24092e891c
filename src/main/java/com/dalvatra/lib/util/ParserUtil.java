/*
 * Converts between Java values and JSON with Gson, and between Serializable objects and byte
 * arrays with Java object streams. getDataTypeByClass maps a class to a SimpleDataType, and
 * simpleParse uses that mapping to choose which JsonElement getter reads one top-level key. parse
 * and bytes2Object log failures and return null. toJson and simpleParse have no catch, so their
 * exceptions reach the caller.
 */
package com.dalvatra.lib.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dalvatra.lib.log.ILogger;
import com.dalvatra.lib.util.enums.SimpleDataType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;

public final class ParserUtil {

    /**
     * 获取数据类型的转换
     *
     * @param clazz 要获取的数据类型
     * @return 对应的 {@link SimpleDataType}
     */
    public static <T> SimpleDataType getDataTypeByClass(Class<T> clazz) {
        // These are identity checks on Class objects. A primitive class (int.class) and its
        // wrapper (Integer.class) map to the same type, so callers may pass either. Any other
        // class, including arrays, String-like types and custom classes, falls through to
        // UN_SUPPORT.
        if (clazz == String.class) {
            return SimpleDataType.STRING;
        } else if (clazz == long.class || clazz == Long.class) {
            return SimpleDataType.LONG;
        } else if (clazz == int.class || clazz == Integer.class) {
            return SimpleDataType.INT;
        } else if (clazz == short.class || clazz == Short.class) {
            return SimpleDataType.SHORT;
        } else if (clazz == byte.class || clazz == Byte.class) {
            return SimpleDataType.BYTE;
        } else if (clazz == boolean.class || clazz == Boolean.class) {
            return SimpleDataType.BOOLEAN;
        } else if (clazz == double.class || clazz == Double.class) {
            return SimpleDataType.DOUBLE;
        } else if (clazz == float.class || clazz == Float.class) {
            return SimpleDataType.FLOAT;
        } else if (clazz == char.class || clazz == Character.class) {
            return SimpleDataType.CHAR;
        } else {
            return SimpleDataType.UN_SUPPORT;
        }
    }

    /**
     * 将 json 解析成 {@link T} 所指定的对象
     *
     * @param json     要解析的 json字符串
     * @param typeOfT {@link T}的 type 类型
     * @return 要解析的对象
     */
    public static <T> T parse(String json, Type typeOfT) {
        // Input that TextUtil.isEmpty rejects returns null without creating a Gson instance.
        if (TextUtil.isEmpty(json)) {
            return null;
        }
        try {
            Gson mGson = new Gson();
            // A plain Class goes to the Class overload, and a parameterized Type, such as one from
            // a Gson TypeToken, goes to the Type overload. Either way the result reaches the
            // caller's T through an unchecked cast, so a mismatched T fails only where the caller
            // uses the value.
            if (typeOfT instanceof Class<?>) {
                return mGson.fromJson(json, (Class<T>) typeOfT);
            } else {
                return mGson.fromJson(json, typeOfT);
            }
        } catch (Exception e) {
            // Malformed JSON or a type mismatch is logged with its stack trace and returns null,
            // the same value as for empty input.
            ILogger.getLogger(ILogger.UTIL_MODULE).error("parse json to module error", e);
            return null;
        }
    }

    /**
     * 将 {@link T} 所指定的对象解析成 json
     *
     * @param object 要解析的对象
     * @return 解析得到的 json
     */
    public static <T> String toJson(T object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    /**
     * 简单类型的解析。暂只支持简单数据类型解析，引用类型或者自定义类型直接返回空字符串
     *
     * @param json  要解析的json对象
     * @param key   要解析的{@link T}的key
     * @param clazz {@link T}的Class类型
     * @return {@link T}解析的结果，可通过clazz的getDataTypeByClass方法获取类型
     */
    public static <T> Object simpleParse(String json, String key, Class<T> clazz) {
        // Starts as an empty string, which is the result for UN_SUPPORT. Each other value that
        // getDataTypeByClass can return has a case that overwrites it.
        Object result = "";
        JsonParser parser = new JsonParser();
        // The text must be a JSON object. Malformed text makes parse throw, and an array or
        // primitive makes getAsJsonObject throw; neither is caught here.
        JsonObject jsonObject = parser.parse(json).getAsJsonObject();
        // A missing key or an explicit null gives null here, which each case maps to a zero value
        // or an empty string instead of throwing.
        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement != null && jsonElement.isJsonNull()) {
            jsonElement = null;
        }
        // Example: for {"age":"12"} with key "age" and Integer.class, INT is chosen and getAsInt
        // parses the string, so Integer 12 is returned as an Object. With a key that is absent,
        // the same call returns 0.
        switch (getDataTypeByClass(clazz)) {
            case STRING:
                result = jsonElement != null ? jsonElement.getAsString() : "";
                break;
            case LONG:
                result = jsonElement != null ? jsonElement.getAsLong() : 0L;
                break;
            case INT:
                result = jsonElement != null ? jsonElement.getAsInt() : 0;
                break;
            case SHORT:
                result = jsonElement != null ? jsonElement.getAsShort() : (short) 0;
                break;
            case BYTE:
                result = jsonElement != null ? jsonElement.getAsByte() : (byte) 0;
                break;
            case BOOLEAN:
                // Short-circuit: a missing or null element gives false without calling
                // getAsBoolean.
                result = jsonElement != null && jsonElement.getAsBoolean();
                break;
            case FLOAT:
                result = jsonElement != null ? jsonElement.getAsFloat() : 0f;
                break;
            case DOUBLE:
                result = jsonElement != null ? jsonElement.getAsDouble() : 0d;
                break;
            case CHAR:
                // (char) 0 is the NUL character, not the digit '0'.
                result = jsonElement != null ? jsonElement.getAsCharacter() : (char) 0;
                break;
            case UN_SUPPORT:
                result = "";
                break;
        }
        return result;
    }

    /**
     * 将{@link Serializable}转为 byte 数组
     *
     * @param object 要转换的 {@link Serializable}
     */
    public static byte[] serializable2Bytes(Serializable object) {
        // A null object returns null before any stream is opened.
        byte[] result = null;
        if (object == null) {
            return result;
        }
        ByteArrayOutputStream byteOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            byteOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteOutputStream);
            objectOutputStream.writeObject(object);
            // The catch covers IOException only. A NotSerializableException from any field in the
            // object graph is an IOException, so it is logged and null is returned. A
            // RuntimeException propagates after the finally block runs.
            result = byteOutputStream.toByteArray();
        } catch (IOException e) {
            ILogger.getLogger(ILogger.UTIL_MODULE).warn("serializable to bytes error", e);
        } finally {
            IOUtils.close(byteOutputStream);
            IOUtils.close(objectOutputStream);
        }
        return result;
    }

    /**
     * 将 byte 数组解析为 Object
     *
     * @param datas 要解析的 byte 数组
     */
    public static Object bytes2Object(byte[] datas) {
        Object result = null;
        if (datas == null) {
            return result;
        }
        ByteArrayInputStream byteInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            byteInputStream = new ByteArrayInputStream(datas);
            objectInputStream = new ObjectInputStream(byteInputStream);
            // Unlike serialization, this catches every Exception, including ClassNotFoundException
            // and corrupt-stream errors. A null result therefore means either null input or a
            // failure.
            result = objectInputStream.readObject();
        } catch (Exception e) {
            ILogger.getLogger(ILogger.UTIL_MODULE).warn("bytes to object error", e);
        } finally {
            IOUtils.close(byteInputStream);
            IOUtils.close(objectInputStream);
        }
        return result;
    }
}
