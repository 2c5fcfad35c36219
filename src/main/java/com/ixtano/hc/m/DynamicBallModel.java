/*
 * Describes the floating ball: an on/off flag, a link opened from it, a scale for its web view,
 * and a pair of images for the unfolded and folded states, each held as a DynamicMenuModel. All
 * getters return the raw fields except getOpen_Url.
 */
package com.ixtano.hc.m;

import java.io.Serializable;

/**
 * @ClassName DynamicBallModel 动态悬浮球模型
 */
public class DynamicBallModel extends BaseModel implements Serializable {

    //是否开启 false关闭 true打开
    private boolean isOpen;

    //悬浮球活动内容跳转路径 link
    private String open_Url;

    //悬浮球webview 缩放比例
    private float webview_scale;

    //悬浮球 悬浮球图片
    private Image images;

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    /**
     * Returns open_Url through BaseModel.retString instead of returning the raw field as the other
     * getters do.
     */
    public String getOpen_Url() {
        return retString(open_Url);
    }

    public void setOpen_Url(String open_Url) {
        this.open_Url = open_Url;
    }

    public float getWebview_scale() {
        return webview_scale;
    }

    public void setWebview_scale(float webview_scale) {
        this.webview_scale = webview_scale;
    }

    public void setImages(Image images) {
        this.images = images;
    }

    public Image getImages() {
        return images;
    }

    @Override
    public String toString() {
        return "DynamicBallModel{" +
                "isOpen=" + isOpen +
                ", open_Url='" + open_Url + '\'' +
                ", webview_scale=" + webview_scale +
                ", images=" + images +
                '}';
    }

    /**
     * A non-static inner class, so an Image can only be created from an existing DynamicBallModel,
     * as ball.new Image(). Serializing an Image also writes that enclosing model.
     */
    public class Image implements Serializable {
        //展开 图片
        private DynamicMenuModel unfold;
        //收起 图片
        private DynamicMenuModel fold;

        public DynamicMenuModel getUnfold() {
            return unfold;
        }

        public void setUnfold(DynamicMenuModel unfold) {
            this.unfold = unfold;
        }

        public DynamicMenuModel getFold() {
            return fold;
        }

        public void setFold(DynamicMenuModel fold) {
            this.fold = fold;
        }

        @Override
        public String toString() {
            return "Image{" +
                    "unfold=" + unfold +
                    ", fold=" + fold +
                    '}';
        }
    }

}
