/*
 * Mutable holder for one purchase: product, price and quantity, the buying role and its server,
 * order ids and a notify address. BelnoTecSDK.sdkPay hands it to Comm.wdPay. ratio and
 * channelOrderID have setters but no getters, so outside toString they can only be written.
 */
package com.belnotec.yegameSdk.yegame.param;

/**
 * 支付参数
 */
public class PayParams {
    private String productID;
    private String productName;
    /**
     * Stored as given; this class does no unit or range check on price.
     */
    private int price;
    private int buyNum;
    private int ratio;
    private String roleID;
    private String roleName;
    /**
     * roleLevel is an int here but a String in UserExtraData, so copying between the two needs a
     * conversion.
     */
    private int roleLevel;
    /**
     * serverID is a String here but an int in UserExtraData.
     */
    private String serverID;
    private String serverName;
    private String extension;
    private String orderID;
    private String channelOrderID;
    private String payNotifyUrl;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setChannelOrderID(String channelOrderID) {
        this.channelOrderID = channelOrderID;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    /**
     * Joins all fourteen fields in declaration order. A null string prints as "null" and an unset
     * int as 0, e.g. a fresh object shows productID=null, price=0.
     */
    @Override
    public String toString() {
        return "PayParams{productID=" + productID + ", productName=" + productName + ", price=" + price
                + ", buyNum=" + buyNum + ", ratio=" + ratio + ", roleID=" + roleID + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", serverID=" + serverID + ", serverName=" + serverName
                + ", extension=" + extension + ", orderID=" + orderID + ", channelOrderID=" + channelOrderID
                + ", payNotifyUrl=" + payNotifyUrl + "}";
    }
}
