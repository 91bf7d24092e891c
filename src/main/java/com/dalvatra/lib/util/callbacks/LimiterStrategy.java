package com.dalvatra.lib.util.callbacks;

/**
 * 频率限制策略：period 毫秒内的第 count 次请求被拒绝并冻结 punishTime 毫秒，即 period 内最多通过 count - 1 次
 */
public interface LimiterStrategy {

    int count();

    long period();

    long punishTime();

    String getStrategyKey();
}
