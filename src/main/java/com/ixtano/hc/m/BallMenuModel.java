/*
 * Menu entry that HCLoginDialog builds with fastjson's parseArray from the login reply's center
 * array, through these setters.
 */
package com.ixtano.hc.m;

/**
 * 悬浮球菜单项（登录返回的 center）
 */
public class BallMenuModel extends BaseModel {
    private String menu_name;
    private String icon;
    private String base_url;
    /**
     * 1 显示
     */
    private int is_show;
    /**
     * 1 显示角标
     */
    private int badge;

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBase_url() {
        return base_url;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    /**
     * Plain int flag that stays 0 when never set.
     */
    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }
}
