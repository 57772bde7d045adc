/*
 * Fills the eight ProElement view fields of a VipActivity by looking each one up by resource id
 * through the supplied binder source, and sets the same eight fields back to null on unbind. The
 * ids match the @MQBindElement annotations on those fields in VipActivity.
 */
package com.mimevan.excelzl.main.activity;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.main.ProElement;

import m.query.main.MQManager;
import m.query.manager.MQBinderManager;

public class VipActivity$MQBinder<T extends VipActivity> implements MQBinderManager.MQBinder<T> {

	@Override
	public void bind(MQManager $, MQBinderManager.MQBinderSource source, Object userContent, T target) {
		target.rl_main = (com.mimevan.excelzl.main.ProElement) source.findView($, userContent, R.id.rl_main);
		target.givUser = (com.mimevan.excelzl.main.ProElement) source.findView($, userContent, R.id.giv_user);
		target.rv_vip = (com.mimevan.excelzl.main.ProElement) source.findView($, userContent, R.id.rv_vip);
		target.btn_order = (com.mimevan.excelzl.main.ProElement) source.findView($, userContent, R.id.btn_order);
		target.tvVipDue = (com.mimevan.excelzl.main.ProElement) source.findView($, userContent, R.id.tv_vip_due);
		target.ll_vip_tequan = (com.mimevan.excelzl.main.ProElement) source.findView($, userContent, R.id.ll_vip_tequan);
		target.ll_vip_all_tequan = (com.mimevan.excelzl.main.ProElement) source.findView($, userContent, R.id.ll_vip_all_tequan);
		target.vip_image = (com.mimevan.excelzl.main.ProElement) source.findView($, userContent, R.id.vip_image);
	
	}

	@Override
	public void unBind(T target) {
		target.rl_main = null;
		target.givUser = null;
		target.rv_vip = null;
		target.btn_order = null;
		target.tvVipDue = null;
		target.ll_vip_tequan = null;
		target.ll_vip_all_tequan = null;
		target.vip_image = null;
	
	}
}
