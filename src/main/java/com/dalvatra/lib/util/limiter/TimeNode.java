package com.dalvatra.lib.util.limiter;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Description: 限制频率的时候节点保存的类
 *
 * @hide
 */
class TimeNode implements Serializable {

    private long timeStamp;
    /**
     * Freezes are kept per strategy key. The recorder reads them only from the newest node, which
     * shares them with the node before it.
     */
    private HashMap<String, FreezeNode> freezes;

    TimeNode() {
    }

    /**
     * update the time stamp
     */
    void init() {
        timeStamp = System.currentTimeMillis();
        //init the freeze
        checkFreeze();
    }

    long getTimeStamp() {
        return timeStamp;
    }

    private void checkFreeze() {
        // Created lazily so lookups and freezes work even on a node whose init was never called.
        if (freezes == null) {
            freezes = new HashMap<>();
        }
    }

    void freeze(String uniKey) {
        checkFreeze();
        FreezeNode freezeNode = freezes.get(uniKey);
        if (freezeNode == null) {
            freezeNode = new FreezeNode();
            freezes.put(uniKey, freezeNode);
        }
        freezeNode.freeze();
    }

    void keepFreezes(TimeNode previous) {
        freezes = previous.freezes;
    }

    boolean checkFreeze(String uniKey, long punishTime) {
        checkFreeze();
        FreezeNode freezeNode = freezes.get(uniKey);
        // False when this key was never frozen on this node.
        return freezeNode != null && freezeNode.checkFreeze(punishTime);
    }

    long getFreezeRemain(String uniKey, long punishTime) {
        checkFreeze();
        FreezeNode freezeNode = freezes.get(uniKey);
        return freezeNode != null ? freezeNode.getFreezeRemain(punishTime) : 0;
    }

}
