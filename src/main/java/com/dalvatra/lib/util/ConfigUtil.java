/*
 * Reads properties files bundled under /assets on the class path. One instance is cached per file
 * name and loaded once when it is created. getProp then answers from the loaded Properties.
 */
package com.dalvatra.lib.util;

import android.support.v4.util.SimpleArrayMap;

import com.blankj.utilcode.util.StringUtils;
import com.dalvatra.lib.log.ILogger;

import java.io.InputStream;
import java.util.Properties;

public class ConfigUtil {
    /**
     * Cache of loaded files by name. A second request for the same name reuses the already loaded
     * Properties.
     */
    private static final SimpleArrayMap<String, ConfigUtil> CONFIG_MAP = new SimpleArrayMap<>();

    private Properties properties;

    private ConfigUtil(String fileName) {
        init(fileName);
    }

    public static ConfigUtil getInstance() {
        return getInstance("config.properties");
    }

    public static ConfigUtil getInstance(String fileName) {
        // A null or whitespace-only name falls back to config.properties, sharing its cache entry.
        if (StringUtils.isSpace(fileName)) {
            fileName = "config.properties";
        }

        ConfigUtil util = CONFIG_MAP.get(fileName);

        if (util == null) {
            util = new ConfigUtil(fileName);
            CONFIG_MAP.put(fileName, util);
        }

        return util;
    }

    private void init(String fileName) {
        properties = new Properties();

        InputStream in = null;
        try {
            in = ConfigUtil.class.getResourceAsStream("/assets/" + fileName);
            properties.load(in);
        } catch (Exception e) {
            ILogger.getLogger(ILogger.UTIL_MODULE).warn(e.toString());
        } finally {
            IOUtils.close(in);
        }
    }

    public String getProp(String key) {
        String property = null;

        // A missing key gives null. A found value is logged at info level.
        if (properties.containsKey(key)) {
            property = properties.getProperty(key);
            ILogger.getLogger(ILogger.UTIL_MODULE).info(property);
        }

        return property;
    }

}
