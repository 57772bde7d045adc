/*
 * Connects SpreadSaveAsCloudActivity's file-name field, save button and extension label to the
 * views with matching resource IDs, and nulls those three fields in unBind; the Object overload
 * casts to SpreadSaveAsCloudActivity before delegating.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public  class SpreadSaveAsCloudActivity$MBinder<T extends SpreadSaveAsCloudActivity> extends Object implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper bindHelper, Object source, T activity){
        // onInit reaches this element's view as an EditText through toView.
        activity.et_file_name=((Element)bindHelper.findView(maxContext,source,R.id.et_file_name));
        activity.btn_save=((Element)bindHelper.findView(maxContext,source,R.id.btn_save));
        activity.tv_ext=((Element)bindHelper.findView(maxContext,source,R.id.tv_ext));
    }

    public void unBind(Object target){
        this.unBind((T)(SpreadSaveAsCloudActivity)target);
    }
    public void unBind(T activity){
        activity.et_file_name=(null);
        activity.btn_save=(null);
        activity.tv_ext=(null);
    }
}
