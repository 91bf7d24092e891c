/*
 * Kinds of simple values, with UN_SUPPORT for anything else.
 */
package com.dalvatra.lib.util.enums;

public enum SimpleDataType {
    STRING, LONG, INT, SHORT, BYTE, BOOLEAN, DOUBLE, FLOAT, CHAR, UN_SUPPORT
}
