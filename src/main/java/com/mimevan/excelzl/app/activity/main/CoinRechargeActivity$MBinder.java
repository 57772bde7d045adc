/*
 * Looks up each view with the BindHelper's find by its layout id and stores it, cast to Element,
 * in the activity's package-private fields; the generic bound admits CoinRechargeActivity and its
 * subclasses.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

/**
 * Binds the views of CoinRechargeActivity's layout to its Element fields by id; unBind clears them.
 */
public class CoinRechargeActivity$MBinder<T extends CoinRechargeActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper finder, Object source, T target) {
        target.givUser = (Element) finder.find(maxContext, source, R.id.giv_user);
        target.rv_recharge = (Element) finder.find(maxContext, source, R.id.rv_recharge);
    }

    public void unBind(T target) {
        target.givUser = null;
        target.rv_recharge = null;
    }

    public void unBind(Object target) {
        // An argument that is not a CoinRechargeActivity fails this cast with ClassCastException.
        unBind((T) target);
    }
}
