/*
 * Stream helpers built on one 8 KB copy loop. copy sends a file into a stream and closes both
 * streams. readByte drains a stream into a byte array and closes it.
 */
package com.dalvatra.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流的读写与关闭
 */
public final class IOUtils {

    private IOUtils() {
    }

    /**
     * 关闭流，null 与关闭时的异常都被忽略
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // A failing close is swallowed, so a close error never replaces an exception
                // thrown in the try block.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 把文件写入输出流，输出流在写完后关闭
     */
    public static void copy(File file, OutputStream outputStream) throws IOException {
        InputStream inputStream = new FileInputStream(file);
        try {
            write(inputStream, outputStream);
            outputStream.flush();
        } finally {
            close(inputStream);
            // The output stream is closed even though the caller supplied it, so it cannot be
            // written to after copy returns.
            close(outputStream);
        }
    }

    /**
     * 读取流的全部内容，读完后关闭流
     */
    public static byte[] readByte(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            write(inputStream, outputStream);
            return outputStream.toByteArray();
        } finally {
            close(inputStream);
        }
    }

    private static void write(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // Each pass writes only the count just read, so a short final chunk (for example, 100
        // bytes out of 8192) adds no stale bytes; -1 ends the loop.
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
    }
}
