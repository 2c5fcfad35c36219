/*
 * Fixed values that VIVOSDK.init puts into the app model when it runs in third-SDK mode.
 */
package com.ixtano.tsdk.vivosdk;

public class VIVOSDKConfig {
    //该app所属的sdk模块编号
    public static final String SDK_MODULE_CODE = "5";
    //额外host
    //支付成功回调hc处理接口
    public static final String SEND_PAY_SUCCESS = "third/vivoNotify";
    //该类渠道汇率设定为1
    public static final String EXCHANGERATE = "1";

}
