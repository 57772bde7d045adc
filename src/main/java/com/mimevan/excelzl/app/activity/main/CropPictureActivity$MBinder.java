/*
 * Fills the crop screen's five Element fields by looking each one up by resource id in the
 * inflated layout through the helper. unBind sets the same five fields back to null, so bind has
 * to run again before the activity touches them.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public class CropPictureActivity$MBinder<T extends CropPictureActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper helper, Object parent, T activity) {
        activity.crop = (Element) helper.findElement(maxContext, parent, R.id.crop);
        activity.ll_restore = (Element) helper.findElement(maxContext, parent, R.id.ll_restore);
        activity.save = (Element) helper.findElement(maxContext, parent, R.id.save);
        activity.ll_rotate_left = (Element) helper.findElement(maxContext, parent, R.id.ll_rotate_left);
        activity.ll_rotate_right = (Element) helper.findElement(maxContext, parent, R.id.ll_rotate_right);
    }

    public void unBind(T activity) {
        activity.crop = null;
        activity.ll_restore = null;
        activity.save = null;
        activity.ll_rotate_left = null;
        activity.ll_rotate_right = null;
    }
}
