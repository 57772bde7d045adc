/*
 * Renders an article's HTML in a web view. onInit makes the view responsive, exposes JsBridge to
 * page scripts as "YP", and then replays any article stored earlier. setArticle fills a template
 * from AppManager with the article content.
 */
package com.mimevan.excelzl.app.fragment.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.fragment.base.BaseLayoutFragment;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.JsBridge;
import com.mimevan.excelzl.model.response.unmix.ArticleModel;

import max.main.ClickEvent;

public class VTextFragment extends BaseLayoutFragment {

    Element wv_lesson_detail_content;

    ArticleModel model;

    @Override
    public void onInit(ClickEvent event) {
        wv_lesson_detail_content.webResponsive();
        wv_lesson_detail_content.webJSInterface(JsBridge.instance(maxContext), "YP");

        setArticle(model);
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_v_text;
    }


    public void setArticle(ArticleModel model) {
        this.model = model;

        // Callers may set the article before the view is bound. The model is kept so onInit can
        // render it later.
        if(model == null || wv_lesson_detail_content == null){
            return;
        }

        // String.replace substitutes every "{CONTENT}" occurrence in the template with the article
        // body.
        String htmlContent = AppManager.getInstance(maxContext).loadDetailData().replace("{CONTENT}", model.getContent());

        wv_lesson_detail_content.webLoadHtml(htmlContent);
    }

}
