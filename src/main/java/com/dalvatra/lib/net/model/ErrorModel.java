/*
 * An error reduced to a numeric code and a message, whatever format the server used.
 */
package com.dalvatra.lib.net.model;

public interface ErrorModel {

    int getErrorCode();

    String getErrorMsg();
}
