/*
 * Points the shared NetClient at the update_host address, then installs the update package's
 * IResponseInterceptor, in that order.
 */
package com.dalvatra.lib.update;

import com.dalvatra.lib.net.NetClient;
import com.dalvatra.lib.util.ConfigUtil;

/**
 * 更新服务器的网络配置，地址读自 assets/config.properties 的 update_host
 */
class HttpHolder {

    void initHttp() {
        NetClient.getInstance().init(NetClient.Builder.newBuilder()
                .hostUrl(ConfigUtil.getInstance().getProp("update_host")));
        NetClient.getInstance().setmInterceptor(new IResponseInterceptor());
    }
}
