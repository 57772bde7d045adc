package entity;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * A coin recharge package: name, price and the action key that orders it.
 */
public class RechargeTypeModel extends BaseModel {
    @ModelField
    @FieldName("name")
    String name;

    @ModelField
    @FieldName("price")
    String price;

    @ModelField
    @FieldName("action")
    String action;

    public RechargeTypeModel(MaxContext maxContext) {
        super(maxContext);
    }

    public String getAction() {
        return action;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
