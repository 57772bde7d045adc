/*
 * Connects GoldInfoView's fields to the coin count, the change and recharge buttons, the user info
 * row (avatar, nickname, VIP status, download score) and the gold box. Each view is found by id
 * with bindHelper.find and cast to Element.
 */
package com.mimevan.excelzl.app.view.ui;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Binds the coin, user and VIP views of view_gold_info to GoldInfoView's fields; unBind clears them.
 */
public class GoldInfoView$MBinder<T extends GoldInfoView> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext context, ViewBinder.BindHelper bindHelper, Object o, T t) {
        t.goldCoinText = (Element)bindHelper.find(context, o, R.id.tv_gold_coin);
        t.changeCoinButton = (Element)bindHelper.find(context, o, R.id.tv_change_coin);
        t.rechargeCoinButton = (Element)bindHelper.find(context, o, R.id.tv_recharge_coin);
        t.userInfoLayout = (Element)bindHelper.find(context, o, R.id.ll_user_info);
        t.avatarView = (Element)bindHelper.find(context, o, R.id.iv_avatar);
        t.nicknameText = (Element)bindHelper.find(context, o, R.id.tv_nickname);
        t.vipStatusText = (Element)bindHelper.find(context, o, R.id.tv_vip_status);
        t.downloadScoreText = (Element)bindHelper.find(context, o, R.id.tv_download_score);
        t.goldBox = (Element)bindHelper.find(context, o, R.id.ll_gold_box);
    }

    /**
     * Clears every field that bind sets, so the view holds none of the found views afterwards.
     */
    public void unBind(T t) {
        t.goldCoinText = null;
        t.changeCoinButton = null;
        t.rechargeCoinButton = null;
        t.userInfoLayout = null;
        t.avatarView = null;
        t.nicknameText = null;
        t.vipStatusText = null;
        t.downloadScoreText = null;
        t.goldBox = null;
    }

    public void unBind(Object o) {
        // The cast to GoldInfoView is checked, so an object of any other type throws
        // ClassCastException here.
        unBind((T) (GoldInfoView) o);
    }
}
