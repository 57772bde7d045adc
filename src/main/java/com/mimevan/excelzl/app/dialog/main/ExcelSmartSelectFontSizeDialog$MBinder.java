/*
 * Binds the single font-size list view onto rv_fontsizes and nulls it on unbind. The untyped
 * unBind casts to the dialog type and delegates.
 */
package com.mimevan.excelzl.app.dialog.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class ExcelSmartSelectFontSizeDialog$MBinder<T extends ExcelSmartSelectFontSizeDialog> implements ViewBinder.Binder<T>{



	@Override
	public void bind(MaxContext maxContext , ViewBinder.BindHelper helper,Object source, T target){ 

target.rv_fontsizes= (Element) helper.findView( maxContext  , source, R.id.rv_fontsizes ); 


	}


	public void unBind(T target){ 

target.rv_fontsizes = null; 


	} 


 public void unBind(Object target) {

unBind((T) target);
}


}
