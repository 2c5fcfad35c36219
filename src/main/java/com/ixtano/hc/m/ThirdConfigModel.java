/*
 * Groups the third-party ad settings: one TTAdBaseModel for ttad and one for tencent_ads. Both are
 * null until set, and toString prints them through their own toString.
 */
package com.ixtano.hc.m;

import java.io.Serializable;

public class ThirdConfigModel implements Serializable {

    /**
     * 穿山甲
     */
    private TTAdBaseModel ttad;

    /**
     * 腾讯广告
     */
    private TTAdBaseModel tencent_ads;
    public TTAdBaseModel getTtad() {
        return ttad;
    }

    public void setTtad(TTAdBaseModel ttad) {
        this.ttad = ttad;
    }

    public TTAdBaseModel getTencent_ads() {
        return tencent_ads;
    }

    public void setTencent_ads(TTAdBaseModel tencent_ads) {
        this.tencent_ads = tencent_ads;
    }

    @Override
    public String toString() {
        return "ThirdConfigModel{" +
                "ttad=" + ttad +
                ", tencent_ads=" + tencent_ads +
                '}';
    }
}
