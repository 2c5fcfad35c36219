/*
 * Serializable record of a paid order, handed to HCInsideCallback.paySuccess. amount is a String,
 * so no numeric conversion happens here.
 */
package com.ixtano.hc.m;

/**
 * 订单查询返回的已支付订单
 */
public class PayReportModel extends BaseModel {
    private String out_trade_no;
    private String amount;
    private String product_id;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
