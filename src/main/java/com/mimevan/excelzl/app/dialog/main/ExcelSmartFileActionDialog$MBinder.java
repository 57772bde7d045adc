/*
 * Binds the eleven action rows of the file-action dialog layout onto the dialog's Element fields,
 * and clears them again on unbind. bind looks up each id through the helper against the given
 * source and casts the result to Element. unBind(T) nulls the same eleven fields, and
 * unBind(Object) casts and delegates to it.
 */
package com.mimevan.excelzl.app.dialog.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class ExcelSmartFileActionDialog$MBinder<T extends ExcelSmartFileActionDialog> implements ViewBinder.Binder<T>{



	/**
	 * A looked-up view that is not an Element fails the cast with ClassCastException; each field
	 * here must have a matching null assignment in unBind(T).
	 */
	@Override
	public void bind(MaxContext maxContext , ViewBinder.BindHelper helper,Object source, T target){ 

target.rl_action_saveas= (Element) helper.findView( maxContext  , source, R.id.rl_action_saveas ); 
target.rl_action_image= (Element) helper.findView( maxContext  , source, R.id.rl_action_image ); 
target.rl_share_qq= (Element) helper.findView( maxContext  , source, R.id.rl_share_qq ); 
target.rl_share_wechat= (Element) helper.findView( maxContext  , source, R.id.rl_share_wechat ); 
target.rl_action_print= (Element) helper.findView( maxContext  , source, R.id.rl_action_print ); 
target.rl_action_pdf= (Element) helper.findView( maxContext  , source, R.id.rl_action_pdf ); 
target.rl_info= (Element) helper.findView( maxContext  , source, R.id.rl_info ); 
target.rl_helper= (Element) helper.findView( maxContext  , source, R.id.rl_helper ); 
target.rl_delete= (Element) helper.findView( maxContext  , source, R.id.rl_delete ); 
target.rl_xiaobai= (Element) helper.findView( maxContext  , source, R.id.rl_xiaobai ); 
target.rl_fix= (Element) helper.findView( maxContext  , source, R.id.rl_fix ); 


	}


	/**
	 * Releases every view reference that bind set, so the dialog holds no views once unbound.
	 */
	public void unBind(T target){ 

target.rl_action_saveas = null; 
target.rl_action_image = null; 
target.rl_share_qq = null; 
target.rl_share_wechat = null; 
target.rl_action_print = null; 
target.rl_action_pdf = null; 
target.rl_info = null; 
target.rl_helper = null; 
target.rl_delete = null; 
target.rl_xiaobai = null; 
target.rl_fix = null; 


	} 


 /**
  * T erases to ExcelSmartFileActionDialog, so passing any other object throws ClassCastException
  * at the cast.
  */
 public void unBind(Object target) {

unBind((T) target);
}


}
