/*
 * Wires sixteen layout elements of the commission screen into the activity's fields. bind looks
 * each one up by resource id through the helper and casts the result to Element, and unBind sets
 * the same sixteen fields back to null. Each field name matches its resource id one to one.
 * Renaming a layout id therefore means editing both the bind line and the activity's field.
 */
package com.mimevan.excelzl.app.activity.main;

// Binds the activity's view fields to their layout elements
public class CommissionActivity$MBinder<T extends CommissionActivity> implements max.main.manager.ViewBinder.Binder<T> {

    @Override
    public void bind(final max.main.MaxContext maxContext,final  max.main.manager.ViewBinder.BindHelper helper, Object source,final T target) {
        // pic, ll_info and sv_join are the elements the activity switches between for non-agents
        // and agents. The remaining fields fill the agent panel.
        target.pic = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, source, com.mimevan.excelzl.R.id.pic);
        target.ll_info = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, source, com.mimevan.excelzl.R.id.ll_info);
        target.sv_join = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, source, com.mimevan.excelzl.R.id.sv_join);
        target.iv_avatar = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, source, com.mimevan.excelzl.R.id.iv_avatar);
        target.tv_nickname = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, source, com.mimevan.excelzl.R.id.tv_nickname);
        target.tv_agent_time = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, source, com.mimevan.excelzl.R.id.tv_agent_time);
        target.tv_balance = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, source, com.mimevan.excelzl.R.id.tv_balance);
        // tv_tixian is a click target that opens the withdrawal screen. tv_leiji and tv_dongjie
        // receive amounts with the 元 suffix.
        target.tv_tixian = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, source, com.mimevan.excelzl.R.id.tv_tixian);
        target.tv_leiji = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, source, com.mimevan.excelzl.R.id.tv_leiji);
        target.tv_dongjie = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, source, com.mimevan.excelzl.R.id.tv_dongjie);
        target.tv_customers = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, source, com.mimevan.excelzl.R.id.tv_customers);
        // The five ll_commission_* rows are click targets that open the customer, log, list,
        // QR-code and link screens.
        target.ll_commission_customer = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, source, com.mimevan.excelzl.R.id.ll_commission_customer);
        target.ll_commission_log = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, source, com.mimevan.excelzl.R.id.ll_commission_log);
        target.ll_commission_list = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, source, com.mimevan.excelzl.R.id.ll_commission_list);
        target.ll_commission_ercode = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, source, com.mimevan.excelzl.R.id.ll_commission_ercode);
        target.ll_commission_link = (com.mimevan.excelzl.app.Element) helper.findView(maxContext, source, com.mimevan.excelzl.R.id.ll_commission_link);
    }

    /**
     * Every field that bind assigns is cleared here. A field added to bind needs a matching null
     * assignment here, or the activity keeps holding that element after unbinding.
     */
    public void unBind(T target) {
        target.pic = null;
        target.ll_info = null;
        target.sv_join = null;
        target.iv_avatar = null;
        target.tv_nickname = null;
        target.tv_agent_time = null;
        target.tv_balance = null;
        target.tv_tixian = null;
        target.tv_leiji = null;
        target.tv_dongjie = null;
        target.tv_customers = null;
        target.ll_commission_customer = null;
        target.ll_commission_log = null;
        target.ll_commission_list = null;
        target.ll_commission_ercode = null;
        target.ll_commission_link = null;
    }
}
