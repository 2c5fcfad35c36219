package com.vivo.unionsdk.open;

/*
 * Stand-in for the vivo union SDK (sign-in and billing service), which cannot be had here.
 * Only the members the HC SDK calls; see README "Stand-ins".
 */
public class VivoPayInfo {
    private String cpOrderNo;
    private String extUid;
    private String orderAmount;
    private String productDesc;
    private String productName;
    private String notifyUrl;
    private String extInfo;
    private String vivoSignature;
    private String appId;

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        public Builder setCpOrderNo(String value) {
            info.cpOrderNo = value;
            return this;
        }

        public Builder setExtUid(String value) {
            info.extUid = value;
            return this;
        }

        public Builder setOrderAmount(String value) {
            info.orderAmount = value;
            return this;
        }

        public Builder setProductDesc(String value) {
            info.productDesc = value;
            return this;
        }

        public Builder setProductName(String value) {
            info.productName = value;
            return this;
        }

        public Builder setNotifyUrl(String value) {
            info.notifyUrl = value;
            return this;
        }

        public Builder setExtInfo(String value) {
            info.extInfo = value;
            return this;
        }

        public Builder setVivoSignature(String value) {
            info.vivoSignature = value;
            return this;
        }

        public Builder setAppId(String value) {
            info.appId = value;
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
