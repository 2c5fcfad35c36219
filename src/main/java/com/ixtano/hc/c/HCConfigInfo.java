/*
 * Holds the mutable static H5 game address and the kinds of windows shown after login.
 */
package com.ixtano.hc.c;

/**
 * SDK 运行时配置
 */
public class HCConfigInfo {
    /**
     * H5 游戏地址，由 query_channel 返回的 h5base 设置
     */
    public static String GAME_BASE_URL = "";

    /**
     * 登录后依次弹出的窗口
     */
    public enum USERCALLBACK_TYPE {
        USERCALLBACK_BIND_IDENTITY,
        USERCALLBACK_BIND_PHONE,
        USERCALLBACK_ANNOUNCEMENT
    }
}
