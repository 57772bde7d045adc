/*
 * Builds the binder that connects SpreadV1FileActionDialog's eleven Element fields to views in the
 * dialog's layout, and releases them again. bind looks up each element through the BindHelper by
 * resource id and stores it directly in the dialog's package-private fields. unBind clears the
 * same fields. The dialog's click handlers rely on bind having run before they are registered.
 */
package com.mimevan.excelzl.app.dialog.main.spreadv1;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

// Binds the dialog's elements to their views by resource id.
public class SpreadV1FileActionDialog$MBinder<T extends SpreadV1FileActionDialog> implements ViewBinder.Binder<T> {

    /**
     * Each findElement result is cast to Element and assigned. A field left unbound here would
     * make the matching click(...) call in the dialog's onCreate fail.
     */
    @Override
    public void bind(MaxContext maxContext, ViewBinder.BindHelper ba, Object source, T instance) {
        instance.rl_action_saveas = (Element) ba.findElement(maxContext, source, R.id.rl_buy);


        instance.rl_action_image = (Element) ba.findElement(maxContext, source, R.id.rl_action_number_format_number);


        instance.rl_share_qq = (Element) ba.findElement(maxContext, source, R.id.rv_main);


        instance.rl_share_wechat = (Element) ba.findElement(maxContext, source, R.id.rv_my_lesson_play_history);


        instance.rl_action_print = (Element) ba.findElement(maxContext, source, R.id.rl_action_weixin);


        instance.rl_action_pdf = (Element) ba.findElement(maxContext, source, R.id.rl_action_userInfo_inventory);


        instance.rl_info = (Element) ba.findElement(maxContext, source, R.id.rtv_msg_tip);


        instance.rl_helper = (Element) ba.findElement(maxContext, source, R.id.rl_top_box);


        instance.rl_delete = (Element) ba.findElement(maxContext, source, R.id.rl_guide_content_box);


        instance.rl_xiaobai = (Element) ba.findElement(maxContext, source, R.id.screen);


        instance.rl_fix = (Element) ba.findElement(maxContext, source, R.id.rl_main);

    }

    /**
     * Sets every field that bind filled back to null, so the dialog no longer holds references to
     * its views after unbinding.
     */
    @Override
    public void unBind(T instance) {

        instance.rl_action_saveas = null;

        instance.rl_action_image = null;

        instance.rl_share_qq = null;

        instance.rl_share_wechat = null;

        instance.rl_action_print = null;

        instance.rl_action_pdf = null;

        instance.rl_info = null;

        instance.rl_helper = null;

        instance.rl_delete = null;

        instance.rl_xiaobai = null;

        instance.rl_fix = null;

    }
}
