/*
 * Chooses a log file in one directory by suffix: it reuses one existing match, names a new file
 * with a timestamp, or swaps a name's ending for a new suffix. The suffix field is shared state,
 * because accept, acting as a listFiles filter, reads the value that setSuffix stored just before.
 */
package com.dalvatra.lib.log;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class LogFileFinder implements FileFilter {

    private String prefix;
    private String dir;
    private String suffix;

    LogFileFinder(String prefix, String dir) {
        this.prefix = prefix;
        this.dir = dir;
    }

    LogFileFinder setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    /**
     * Cuts the name at the last occurrence of pattern and appends suffix, e.g. "app.log" with
     * pattern ".log" and suffix ".bak" gives "app.bak" in dir. If the pattern is absent, a
     * timestamped name is used instead.
     */
    File replaceSuffix(String suffix, String pattern, String name) {
        int pos = name.lastIndexOf(pattern);
        if (pos < 0) {
            return createTimestampedFile(suffix);
        }
        return new File(dir, name.substring(0, pos) + suffix);
    }

    @Override
    public boolean accept(File file) {
        return file.getName().endsWith(suffix);
    }

    File findOrCreateFile(String suffix) {
        // This must run before listFiles, since accept filters on this suffix.
        setSuffix(suffix);
        //accept方法实现了文件后缀名的过滤
        File[] files = new File(dir).listFiles(this);
        if (files == null) {
            //目录无法列出
            return createTimestampedFile(suffix);
        }
        // The first listed match is kept and the rest are deleted, leaving one file per suffix.
        if (files.length > 1) {
            // multiple file exist, remove other files
            for (int i = 1; i < files.length; i++) {
                files[i].delete();
            }
            return files[0];
        }
        if (files.length > 0) {
            return files[0];
        }
        return createTimestampedFile(suffix);
    }

    private static String datePattern = "yyyyMMddHHmmss";

    File createTimestampedFile(String suffix) {
        setSuffix(suffix);
        String name = new SimpleDateFormat(datePattern, Locale.getDefault()).format(new Date());
        // The name is a 14-digit timestamp, an underscore, then the suffix; only the path is
        // built, and nothing is created on disk.
        return new File(dir, String.format("%s_%s", name, suffix));
    }
}
