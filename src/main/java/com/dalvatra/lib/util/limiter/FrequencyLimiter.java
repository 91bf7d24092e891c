/*
 * Rate-limits requests per key against a set of strategies and keeps the request history in a disk
 * cache, so the limits still apply after a restart within five hours. getInstance returns one
 * shared instance per key, whose constructor loads the saved TimeRecorder or starts an empty one.
 * setStrategies must be called before acquire or tryAcquire, which walk the strategies and return
 * the first nonzero wait in milliseconds, or 0 when every strategy passes.
 */
package com.dalvatra.lib.util.limiter;

import android.support.v4.util.SimpleArrayMap;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.dalvatra.lib.util.callbacks.LimiterStrategy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 限制频率
 * 1000毫秒等同一秒
 */
public class FrequencyLimiter implements Serializable {

    private static final SimpleArrayMap<String, FrequencyLimiter> CACHE_MAP = new SimpleArrayMap<>();
    private static final String SAVE_KEY = "frequency";
    /**
     * Lifetime of the saved record, in seconds as CacheDiskUtils takes it: 60*60*5 = 18000, five
     * hours.
     */
    private static final int SAVE_TIME = 60 * 60 * 5;

    /**
     * 按key缓存实例
     */
    public static FrequencyLimiter getInstance(String cacheKey) {
        FrequencyLimiter frequencyLimiter = CACHE_MAP.get(cacheKey);
        if (frequencyLimiter == null) {
            frequencyLimiter = new FrequencyLimiter(cacheKey);
            CACHE_MAP.put(cacheKey, frequencyLimiter);
        }
        return frequencyLimiter;
    }

    private FrequencyLimiter(String cacheKey) {
        this.key = cacheKey;
        // A missing entry yields null, so a fresh recorder starts.
        timeRecord = (TimeRecorder) CacheDiskUtils.getInstance(SAVE_KEY)
                .getSerializable(cacheKey, null);
        if (timeRecord == null) {
            timeRecord = new TimeRecorder();
        }
    }

    private TimeRecorder timeRecord;
    private List<LimiterStrategy> strategies;
    private String key;

    /**
     * 临界频率
     *
     * @param limits 频率限制策略
     */
    public void setStrategies(LimiterStrategy... limits) {
        if (strategies != null) {
            strategies.clear();
        } else {
            strategies = new ArrayList<>();
        }
        int maxSize = 0;
        for (LimiterStrategy limit : limits) {
            strategies.add(limit);
            if (limit.count() > maxSize) {
                maxSize = limit.count();
            }
        }
        //只需记录最后n次的请求时间 用于后面判断频率控制
        timeRecord.setMaxSize(maxSize);
    }

    public long acquire() {
        return acquireInternal(true);
    }

    /**
     * 尝试获取结果 本次请求不会记录进历史记录中
     */
    public long tryAcquire() {
        return acquireInternal(false);
    }

    private long acquireInternal(boolean addHistory) {
        if (addHistory) {
            // The request is added once, before any strategy is checked, so every strategy sees it
            // among its last count nodes.
            timeRecord.recorderTime();
        }
        long freezeTime;
        for (LimiterStrategy limit : strategies) {
            freezeTime = timeRecord.acquire(limit, addHistory);
            // Saved after every strategy because acquire may freeze the newest node.
            update();
            if (freezeTime > 0) {
                // Remaining strategies are skipped once one of them blocks.
                return freezeTime;
            }
        }
        return 0;
    }

    private void update() {
        CacheDiskUtils.getInstance(SAVE_KEY).put(key, timeRecord, SAVE_TIME);
    }

}
