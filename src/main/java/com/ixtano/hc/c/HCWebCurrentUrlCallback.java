/*
 * Single-method listener told each time a web page's current URL changes.
 */
package com.ixtano.hc.c;

/**
 * WebView 当前地址变化
 */
public interface HCWebCurrentUrlCallback {
    void onCurrentUrl(String url);
}
