/*
 * Carries the update offer from the upgrade reply. HCNetWorkUtils.upgrade builds it with fastjson
 * only when the reply flags an upgrade, and sends it as the obj of message 4001.
 */
package com.ixtano.hc.m;

/**
 * 升级信息
 */
public class UpgradeModel extends BaseModel {
    private String title;
    private String description;
    private String downloadUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
