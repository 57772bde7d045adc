/*
 * Binds the five text rows of the file-info dialog (name, size, type, save time, location) onto
 * the dialog's Element fields and nulls them on unbind. unBind(Object) casts to the dialog type
 * and delegates.
 */
package com.mimevan.excelzl.app.dialog.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class ExcelSmartFileInfoDialog$MBinder<T extends ExcelSmartFileInfoDialog> implements ViewBinder.Binder<T>{



	@Override
	public void bind(MaxContext maxContext , ViewBinder.BindHelper helper,Object source, T target){ 

target.tv_name= (Element) helper.findView( maxContext  , source, R.id.tv_name ); 
target.tv_size= (Element) helper.findView( maxContext  , source, R.id.tv_size ); 
target.tv_type= (Element) helper.findView( maxContext  , source, R.id.tv_type ); 
target.tv_savetime= (Element) helper.findView( maxContext  , source, R.id.tv_savetime ); 
target.tv_location= (Element) helper.findView( maxContext  , source, R.id.tv_location ); 


	}


	/**
	 * Must null exactly the fields set in bind so no view references outlive the dialog.
	 */
	public void unBind(T target){ 

target.tv_name = null; 
target.tv_size = null; 
target.tv_type = null; 
target.tv_savetime = null; 
target.tv_location = null; 


	} 


 public void unBind(Object target) {

unBind((T) target);
}


}
