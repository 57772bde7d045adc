/*
 * Wires and releases the view fields of SearchSpreadMubanActivity for the ViewBinder framework.
 * bind fills each of the eleven Element fields with what helper.findElement returns for the R.id
 * of the same name, looked up through maxContext and the source object o. unBind sets the same
 * eleven fields back to null, so the activity holds no view references afterwards. Both lists must
 * stay in step with the activity's fields and with each other.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class SearchSpreadMubanActivity$MBinder<T extends SearchSpreadMubanActivity> implements ViewBinder.Binder<T> {
    public void unBind(T target) {
        target.sl_search = null;
        target.et_key = null;
        target.iv_cancel = null;
        target.iv_search = null;
        target.sv_search_info = null;
        target.ll_result_list = null;
        target.rl_history_key_box = null;
        target.rv_history_key = null;
        target.sl_clear_history = null;
        target.ll_hot_search_box = null;
        target.rv_hot_key = null;
    }

    /**
     * Untyped entry point; the unchecked cast means a target that is not a
     * SearchSpreadMubanActivity fails here with ClassCastException.
     */
    public void unBind(Object target) {
        unBind((T)target);
    }

    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper helper, Object o, T target) {
        target.sl_search = (Element)helper.findElement(maxContext, o,R.id.sl_search);
        target.et_key = (Element)helper.findElement(maxContext, o,R.id.et_key);
        target.iv_cancel = (Element)helper.findElement(maxContext, o,R.id.iv_cancel);
        target.iv_search = (Element)helper.findElement(maxContext, o,R.id.iv_search);
        target.sv_search_info = (Element)helper.findElement(maxContext, o,R.id.sv_search_info);
        target.ll_result_list = (Element)helper.findElement(maxContext, o,R.id.ll_result_list);
        target.rl_history_key_box = (Element)helper.findElement(maxContext, o,R.id.rl_history_key_box);
        target.rv_history_key = (Element)helper.findElement(maxContext, o,R.id.rv_history_key);
        target.sl_clear_history = (Element)helper.findElement(maxContext, o,R.id.sl_clear_history);
        target.ll_hot_search_box = (Element)helper.findElement(maxContext, o,R.id.ll_hot_search_box);
        target.rv_hot_key = (Element)helper.findElement(maxContext, o,R.id.rv_hot_key);
    }
}
