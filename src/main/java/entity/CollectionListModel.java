package entity;

import com.mimevan.excelzl.model.response.unmix.ArticleModel;

import max.main.MaxContext;

/**
 * One entry of the user's collection list; it has the article shape and is shown as an article.
 */
public class CollectionListModel extends ArticleModel {
    public CollectionListModel(MaxContext maxContext) {
        super(maxContext);
    }
}
