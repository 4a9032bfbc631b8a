/*
 * Reply body for order calls: adds an order id, an order parameter string and a product id to the
 * BaseResponse fields, each a plain string filled by Gson with its own getter and setter.
 */
package com.daltavel.instasave.api;

public class GetOrderResponse extends BaseResponse {
    private String orderId;
    private String orderParam;
    private String productId;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderParam() {
        return orderParam;
    }

    public String getProductId() {
        return productId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderParam(String orderParam) {
        this.orderParam = orderParam;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
