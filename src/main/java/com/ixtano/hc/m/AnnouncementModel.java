/*
 * Serializable announcement passed between activities as the announcement_model extra. The notify
 * pages read url, image, content and can_close. The web page prefers url over content, and the
 * image page opens url through the system on a tap.
 */
package com.ixtano.hc.m;

/**
 * 登录公告；type 为 txt、img 或 html
 */
public class AnnouncementModel extends BaseModel {
    private String type;
    private String title;
    private String content;
    private String image;
    /**
     * width and height are plain ints and stay 0 when never set.
     */
    private int width;
    private int height;
    /**
     * "1" 可关闭
     */
    private String can_close;
    /**
     * Loaded by the web page when not empty, or opened with ACTION_VIEW when the image is tapped.
     */
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getCan_close() {
        return can_close;
    }

    public void setCan_close(String can_close) {
        this.can_close = can_close;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
