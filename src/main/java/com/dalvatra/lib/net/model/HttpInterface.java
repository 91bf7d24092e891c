package com.dalvatra.lib.net.model;

import com.dalvatra.lib.net.enums.NetRequestEnum;

public interface HttpInterface {

    String getUrl();

    NetRequestEnum getRequestMethod();

    /**
     * @return true 时 getUrl 是完整地址，不拼接 host
     */
    boolean isFullUrl();
}
