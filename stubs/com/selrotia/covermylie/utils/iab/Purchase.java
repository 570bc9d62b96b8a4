/*
 * Stand-in for the Play billing helper's purchase (billing is not rebuilt): the SKU bought and its
 * order id.
 */
package com.selrotia.covermylie.utils.iab;

public class Purchase {

    private final String sku;
    private final String orderId;

    public Purchase(String sku, String orderId) {
        this.sku = sku;
        this.orderId = orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        return "Purchase(sku=" + sku + ", orderId=" + orderId + ")";
    }
}
