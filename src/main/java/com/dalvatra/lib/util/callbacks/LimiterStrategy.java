package com.dalvatra.lib.util.callbacks;

/**
 * 频率限制策略：period 毫秒内最多 count 次，超出后冻结 punishTime 毫秒
 */
public interface LimiterStrategy {

    int count();

    long period();

    long punishTime();

    String getStrategyKey();
}
