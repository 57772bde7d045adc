/*
 * Holds one payable entry as strings tagged @ModelField with @FieldName keys: type, product key,
 * name, current and old price, image and order id. No field is ever set here. The getters return
 * what the annotated fields were filled with, or null. Both prices stay text, so showing a
 * discount or comparing them needs parsing by the caller.
 */
package model;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * A VIP or coin product, or the commission payment entry, with its price and image.
 */
public class PaymentQrModel extends BaseModel {
    @ModelField
    @FieldName("type")
    String type;

    @ModelField
    @FieldName("product_key")
    String productKey;

    @ModelField
    @FieldName("name")
    String name;

    @ModelField
    @FieldName("price")
    String price;

    @ModelField
    @FieldName("old_price")
    String oldPrice;

    @ModelField
    @FieldName("image")
    String image;

    @ModelField
    @FieldName("order_id")
    String orderId;

    public PaymentQrModel(MaxContext maxContext) {
        super(maxContext);
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPrice() {
        return price;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getType() {
        return type;
    }
}
