package data;

import com.mimevan.excelzl.model.response.unmix.ArticleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers for handing server lists to the article adapters.
 */
public class ListUtils {

    /**
     * The article entries of a list (for example collection entries), in order; null gives an
     * empty list.
     */
    public static List<ArticleModel> convert(List list) {
        List<ArticleModel> articles = new ArrayList<>();
        if (list != null) {
            for (Object item : list) {
                if (item instanceof ArticleModel) {
                    articles.add((ArticleModel) item);
                }
            }
        }
        return articles;
    }
}
