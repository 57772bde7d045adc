/*
 * Holds the user profile read from the server, keyed by the names in the FieldName annotations. It
 * covers VIP flags, coin and score balances and the remaining recognition count. The VIP helpers
 * combine the vip and nvip flags with vipLongTime to classify permanent memberships.
 */
package com.mimevan.excelzl.model.prop;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

public class UserModel extends BaseModel {
    @ModelField
    @FieldName("uid")
    String id;

    @ModelField
    @FieldName("vip")
    boolean vip;

    /**
     * Second VIP flag, read in the shown code only by isNormalForeverVip.
     */
    @ModelField
    @FieldName("nvip")
    boolean nvip;

    @ModelField
    @FieldName("mobile")
    String mobile;


    /**
     * Numeric VIP time that isForeverVip compares against a fixed threshold; vipTime is a separate
     * text field.
     */
    @ModelField
    @FieldName("vip_time")
    long vipLongTime;

    @ModelField
    @FieldName("vip_datetime")
    String vipTime;

    @ModelField
    @FieldName("coin")
    int coin;

    @ModelField
    @FieldName("score")
    int downloadScore;

    @ModelField
    @FieldName("avatar")
    String avatar;

    @ModelField
    @FieldName("user_nickname")
    String nickName;

    @ModelField
    @FieldName("user_email")
    String email;

    /**
     * Remaining recognitions. TableRecognizeController reads this after reloading the user, to
     * choose between the confirm dialog and the purchase dialog.
     */
    @ModelField
    @FieldName("ocr_num")
    int ocrNum;

    @ModelField
    @FieldName("agent")
    boolean agent;

    @ModelField
    @FieldName("sex")
    int sex;

    public UserModel(MaxContext maxContext) {
        super(maxContext);
    }

    /**
     * Prefixes the id with A_: id 42 gives A_42, and a null id gives A_null through string
     * concatenation.
     */
    public String getAddWechatCode() {
        return "A_" + getId();
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCoin() {
        return coin;
    }

    public int getDownloadScore() {
        return downloadScore;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOcrNum() {
        return ocrNum;
    }

    public int getSex() {
        return sex;
    }

    public long getVipLongTime() {
        return vipLongTime;
    }

    public String getVipTime() {
        return vipTime;
    }

    public boolean isAgent() {
        return agent;
    }

    /**
     * True only when vip is set and vipLongTime exceeds 4000000000: a value of 4000000001
     * qualifies, but 4000000000 does not.
     */
    public boolean isForeverVip() {
        return isVip() && getVipLongTime() > 4000000000L;
    }

    /**
     * Adds the nvip flag to isForeverVip, so it needs nvip, vip and the time threshold all at
     * once.
     */
    public boolean isNormalForeverVip() {
        return isNvip() && isForeverVip();
    }

    public boolean isNvip() {
        return nvip;
    }

    /**
     * isForeverVip already requires isVip, so this always returns the same value as isForeverVip.
     */
    public boolean isSupreForeverVip() {
        return isVip() && isForeverVip();
    }

    public boolean isVip() {
        return vip;
    }

    public void setAgent(boolean agent) {
        this.agent = agent;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setDownloadScore(int downloadScore) {
        this.downloadScore = downloadScore;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOcrNum(int ocrNum) {
        this.ocrNum = ocrNum;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setVipLongTime(long vipLongTime) {
        this.vipLongTime = vipLongTime;
    }

    public void setVipTime(String vipTime) {
        this.vipTime = vipTime;
    }
}
