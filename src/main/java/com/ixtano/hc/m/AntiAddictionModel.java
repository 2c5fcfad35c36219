/*
 * Immutable anti-addiction notice set only through its constructor; hour is stored but has no
 * getter.
 */
package com.ixtano.hc.m;

/**
 * 心跳返回的防沉迷信息
 */
public class AntiAddictionModel extends BaseModel {
    private final String alert_text;
    /**
     * 1 确认后退出游戏
     */
    private final int is_quit;
    private final String hour;

    public AntiAddictionModel(String alert_text, int is_quit, String hour) {
        this.alert_text = alert_text;
        this.is_quit = is_quit;
        this.hour = hour;
    }

    public String getAlert_text() {
        return alert_text;
    }

    /**
     * Returns the raw int, of which only 1 has a stated meaning.
     */
    public int getIs_quit() {
        return is_quit;
    }
}
