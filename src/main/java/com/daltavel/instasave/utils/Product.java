/*
 * Serializable holder for a purchasable product: price and original price as strings, a product
 * id, promotion text, a type and a month count. The type starts as "member" and month starts at 0
 * until set. toString writes every field in Product{...} form.
 */
package com.daltavel.instasave.utils;

import java.io.Serializable;

public class Product implements Serializable {

    private String price;
    private String orignal;
    private String productId;
    private String promote;
    /**
     * This default holds until setType is called; setType(null) replaces it with null.
     */
    private String type = "member";

    private int month;

    public int getMonth() {
        return month;
    }

    public String getOrignal() {
        return orignal;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getPromote() {
        return promote;
    }

    public String getType() {
        return type;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setOrignal(String orignal) {
        this.orignal = orignal;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPromote(String promote) {
        this.promote = promote;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Product{");
        sb.append("price='").append(price).append('\'');
        sb.append(", orignal='").append(orignal).append('\'');
        sb.append(", productId='").append(productId).append('\'');
        sb.append(", promote='").append(promote).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", month=").append(month);
        sb.append('}');
        return sb.toString();
    }
}
