/*
 * Carries the goods of one payment, price, goodsName and goodsID, as strings with plain getters
 * and setters; price stays text, so nothing here parses or checks it.
 */
package com.meldelin.plugin_common_classes;

public class PayParam {
    private String price;
    private String goodsName;
    private String goodsID;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }
}
