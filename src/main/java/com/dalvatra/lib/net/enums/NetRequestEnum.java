/*
 * The HTTP methods a request can name: GET or POST.
 */
package com.dalvatra.lib.net.enums;

public enum NetRequestEnum {
    GET, POST
}
