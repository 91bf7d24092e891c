/*
 * Holds one strategy's freeze: freeze() stamps the start time, and later checks compare the
 * elapsed milliseconds with the caller's punish time.
 */
package com.dalvatra.lib.util.limiter;

import java.io.Serializable;

/**
 * Description: 限制频率所用的一个冻结节点
 *
 * @hide
 */
class FreezeNode implements Serializable {

    private long freezeTime;
    private boolean freeze;

    /**
     * 冻结频率 后续再请求时 直接判断是否在冻结时间内
     */
    void freeze() {
        freeze = true;
        freezeTime = System.currentTimeMillis();
    }

    /**
     * 如果超出惩罚的有效时间 则直接内部解冻
     */
    boolean checkFreeze(long punishTime) {
        // Clears the flag once elapsed time exceeds punishTime; exactly punishTime still counts as
        // frozen.
        freeze = freeze && System.currentTimeMillis() - freezeTime <= punishTime;
        return freeze;
    }

    /**
     * 检测剩余时间
     */
    long getFreezeRemain(long punishTime) {
        long remain = punishTime - (System.currentTimeMillis() - freezeTime);
        if (remain < 0) {
            remain = 0;
        }
        return remain;
    }

}
