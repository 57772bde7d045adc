/*
 * Read-only response model for an agent's commission figures, filled from server JSON by the
 * FieldName keys and exposed only through getters. Money values are doubles as parsed, with no
 * rounding or currency formatting here. agentTime stays the string the server sends.
 */
package data;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * The agent's commission account: balances, customer counts, invitation link and QR code.
 */
public class CommissionInfo extends BaseModel {
    @ModelField
    @FieldName("agent_time")
    String agentTime;

    @ModelField
    @FieldName("balance")
    double balance;

    @ModelField
    @FieldName("total_commission")
    double totalCommission;

    @ModelField
    @FieldName("frozen_commission")
    double frozenCommission;

    /**
     * The total customer count is kept apart from the first-level and second-level counts. Nothing
     * here adds them up or checks that they agree.
     */
    @ModelField
    @FieldName("customer_count")
    int customerCount;

    @ModelField
    @FieldName("first_level_count")
    int firstLevelCount;

    @ModelField
    @FieldName("second_level_count")
    int secondLevelCount;

    @ModelField
    @FieldName("link")
    String link;

    @ModelField
    @FieldName("qrcode_url")
    String qrcodeUrl;

    /**
     * Only the figure is held here. No comparison with balance or money is made in this class, so
     * any withdrawal check lies with the caller.
     */
    @ModelField
    @FieldName("min_withdraw")
    double minWithdraw;

    /**
     * money is a separate server value from balance. This class neither derives one from the other
     * nor relates them.
     */
    @ModelField
    @FieldName("money")
    double money;

    public CommissionInfo(MaxContext maxContext) {
        super(maxContext);
    }

    public String getAgentTime() {
        return agentTime;
    }

    public double getBalance() {
        return balance;
    }

    public int getCustomerCount() {
        return customerCount;
    }

    public int getFirstLevelCount() {
        return firstLevelCount;
    }

    public double getFrozenCommission() {
        return frozenCommission;
    }

    public String getLink() {
        return link;
    }

    public double getMinWithdraw() {
        return minWithdraw;
    }

    public double getMoney() {
        return money;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public int getSecondLevelCount() {
        return secondLevelCount;
    }

    public double getTotalCommission() {
        return totalCommission;
    }
}
