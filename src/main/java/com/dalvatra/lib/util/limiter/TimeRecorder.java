/*
 * Keeps a deque of recent request timestamps, oldest first, and decides per strategy whether the
 * newest requests came too fast. recorderTime appends a node that inherits the previous node's
 * freezes; acquire reads the freeze state from the newest node or, for a recorded request,
 * compares it with the node count requests back and freezes it when both fall within the period.
 */
package com.dalvatra.lib.util.limiter;

import com.dalvatra.lib.util.callbacks.LimiterStrategy;

import java.io.Serializable;
import java.util.ArrayDeque;

/**
 * Description: 频次记录者
 *
 * @hide
 */
class TimeRecorder implements Serializable {

    private int maxSize = Integer.MAX_VALUE;
    private ArrayDeque<TimeNode> acquireTimes;

    private void checkTimes() {
        if (acquireTimes == null) {
            acquireTimes = new ArrayDeque<>();
        }
    }

    private void checkSize() {
        // pop removes from the head, the oldest node; acquire trims after recorderTime has
        // appended, so a check sees at most maxSize nodes.
        while (acquireTimes.size() > maxSize) {
            acquireTimes.pop();
        }
    }

    int getMaxSize() {
        return maxSize;
    }

    void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    void recorderTime() {
        checkTimes();
        checkSize();
        TimeNode acquireTime = new TimeNode();
        acquireTime.init();
        // The new node takes over the freezes, so a request recorded during a freeze still sees it.
        if (!acquireTimes.isEmpty()) {
            acquireTime.keepFreezes(acquireTimes.peekLast());
        }
        acquireTimes.addLast(acquireTime);
    }

    /**
     * 检测频次获取限制 0 说明通过 否则说明还有多久才能获取
     *
     * @param addHistory 是否将这次的请求记录下来
     */
    long acquire(LimiterStrategy limit, boolean addHistory) {
        long freezeTime = 0;
        checkTimes();
        checkSize();
        if (acquireTimes.size() != 0) {
            TimeNode lastTime = acquireTimes.peekLast();
            if (lastTime.checkFreeze(limit.getStrategyKey(), limit.punishTime())) {
                //说明被冻结了 直接返回
                freezeTime = lastTime.getFreezeRemain(limit.getStrategyKey(), limit.punishTime());
            } else {
                if (addHistory) {
                    TimeNode[] times = new TimeNode[acquireTimes.size()];
                    acquireTimes.toArray(times);
                    // Example: count 3, period 1000, timestamps 0, 400, 900 give pos 0 and a span
                    // of 900, so the strategy freezes and punishTime is returned.
                    int pos = times.length - limit.count();
                    // Fewer than count recorded requests never trigger a freeze.
                    if (pos >= 0) {
                        if (pos > times.length - 1) {
                            pos = times.length - 1;
                        }
                        TimeNode firstTime = times[pos];
                        if (lastTime.getTimeStamp() - firstTime.getTimeStamp() <= limit.period()) {
                            lastTime.freeze(limit.getStrategyKey());
                            freezeTime = limit.punishTime();
                        }
                    }
                }
            }
        }
        return freezeTime;
    }

}
