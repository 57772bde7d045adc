/*
 * Loads slide banners by category, picks one by title, and routes a tapped banner to a screen, web
 * view or browser according to its url field. fetchSlideItems answers from a usable cached
 * response first. It then requests the network copy, caches it and answers again, so callbacks may
 * run twice. Both paths go through filterVipItems, which hides VIP banners from users who already
 * hold VIP status.
 */
package app.api;

import com.mimevan.excelzl.app.activity.main.ArticleDetailActivity;
import com.mimevan.excelzl.app.activity.main.CoinChangeActivity;
import com.mimevan.excelzl.app.activity.main.CoinTaskActivity;
import com.mimevan.excelzl.app.activity.main.CommissionActivity;
import com.mimevan.excelzl.app.activity.main.LessonPlayHistoryActivity;
import com.mimevan.excelzl.app.activity.main.LessonPlayerActivity;
import com.mimevan.excelzl.app.activity.main.MainActivity;
import com.mimevan.excelzl.app.activity.main.ResourceActivity;
import com.mimevan.excelzl.app.activity.main.ServiceCustomerActivity;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;
import com.mimevan.excelzl.model.prop.UserModel;

import app.model.Banner;

import max.main.MaxContext;
import max.main.manager.HttpManager.HttpCallback;
import max.main.manager.HttpManager.HttpResponse;

import callback.ResultCallback;

import network.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class SlideRouter extends BaseManager {
    public SlideRouter(MaxContext maxContext) {
        super(maxContext);
    }

    public static SlideRouter create(MaxContext maxContext) {
        return new SlideRouter(maxContext);
    }

    /**
     * Requests slide category 20, while loadSlides and findSlideByTitle request category 2.
     */
    public void loadHomeSlides(ResultCallback callback) {
        fetchSlideItems(20, callback);
    }

    public void loadSlides(ResultCallback callback) {
        fetchSlideItems(2, callback);
    }

    /**
     * Returns the first banner whose title equals the given one, or null for a null or empty list
     * or when nothing matches.
     */
    private Banner findByTitle(List<Banner> banners, String title) {
        if (banners != null && banners.size() > 0) {
            for (Banner slideItem : banners) {
                if (slideItem.getTitle().equals(title)) {
                    return slideItem;
                }
            }
        }
        return null;
    }

    /**
     * Because fetchSlideItems can answer twice, the caller may hear first about the cached list
     * and then about the network list. Each answer is either the matching banner or an error when
     * the fetch failed or no title matched.
     */
    public void findSlideByTitle(final String title, final ResultCallback callback) {
        fetchSlideItems(2, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    List<Banner> banners = result.getData(List.class);
                    Banner banner = findByTitle(banners, title);
                    if (banner != null) {
                        callBackSuccessResult(callback, banner);
                        return;
                    }
                }

                callBackError(callback);
            }
        });
    }

    /**
     * The url is matched in a fixed order. The exact value lessonlist opens nothing. Next come the
     * prefixes post, file and lesson, then exact keywords. Last, any other non-empty value is
     * opened as a web link, and an empty url opens nothing.
     */
    public void openSlideItem(Banner slideItem) {
        if (slideItem.getUrl().equals("lessonlist")) {
            // nothing is opened for the lesson list
        } else if (slideItem.getUrl().indexOf("post") == 0) {
            // The id is the piece after the first underscore: "post_123" opens article 123, and
            // "post_1_2" opens 1. Without an underscore nothing opens.
            String[] pair = slideItem.getUrl().split("_");
            if (pair.length >= 2) {
                ArticleDetailActivity.open(pair[1]);
            }
        } else if (slideItem.getUrl().indexOf("file") == 0) {
            String[] pair = slideItem.getUrl().split("_");
            if (pair.length >= 2) {
                ResourceActivity.open(pair[1]);
            }
        } else if (slideItem.getUrl().indexOf("lesson") == 0) {
            String[] pair = slideItem.getUrl().split("_");
            if (pair.length >= 2) {
                // "lesson_45" opens lesson 45; "lessonlist" also starts with lesson but is caught
                // by the first branch.
                LessonPlayerActivity.open(pair[1]);
            }
        } else if (slideItem.getUrl().equals("connect_service")) {
            ServiceCustomerActivity.open();
        } else if (slideItem.getUrl().equals("history")) {
            LessonPlayHistoryActivity.open();
        } else if (slideItem.getUrl().equals("vip")) {
            // The VIP and task screens open only when requireLogin returns true.
            if (AuthManager.create(maxContext).requireLogin()) {
                CoinChangeActivity.open();
            }
        } else if (slideItem.getUrl().equals("task")) {
            if (AuthManager.create(maxContext).requireLogin()) {
                CoinTaskActivity.open();
            }
        } else if (slideItem.getUrl().equals("jiqiao")) {
            // The jiqiao tab is shown only when the current activity is MainActivity; from any
            // other screen the tap does nothing.
            if (maxContext.getActivity() instanceof MainActivity) {
                maxContext.getActivity(MainActivity.class).showJiqaio();
            }
        } else if (slideItem.getUrl().equals("commission")) {
            CommissionActivity.open();
        } else if (maxContext.util().str().isNotEmpty(slideItem.getUrl())) {

            // a leading "B" marks a link that is opened in the browser
            if (slideItem.getUrl().indexOf("B") == 0) {
                // A url made of "B" followed by an address loses its first character, is resolved
                // through UserAccountManager and opens in the external browser. Links without the
                // leading "B" open unchanged in the in-app web view.
                String wwwUrl = slideItem.getUrl().substring(1, slideItem.getUrl().length());

                wwwUrl = UserAccountManager.create(maxContext).resolveUrl(wwwUrl);

                AppManager.create(maxContext).openInBrowser(wwwUrl);
            } else {
                AppManager.create(maxContext).openInWebView(slideItem.getUrl());
            }

        }

    }

    /**
     * Changes the given list in place and passes that same list on. For a logged-in user with
     * either VIP flag, banners whose url equals "VIP" in any letter case are removed. For other
     * users the list is unchanged.
     */
    void filterVipItems(List<Banner> slideItems, ResultCallback callback) {
        List<Banner> vipItems = new ArrayList<>();
        UserModel userModel = AuthManager.create(maxContext).getUser();
        for (Banner slideItem : slideItems) {
            if (userModel != null) {
                if (userModel.isNvip() || userModel.isVip()) {
                    if (slideItem.getUrl().toUpperCase().equals("VIP")) {
                        vipItems.add(slideItem);
                    }
                }
            }
        }
        // Removal waits until after the scan, because removing inside the for-each loop would
        // throw ConcurrentModificationException.
        for (Banner vipItem : vipItems) {
            slideItems.remove(vipItem);
        }
        callBackSuccessResult(callback, slideItems);
    }

    void fetchSlideItems(int cate, ResultCallback callback) {

        final String url = AppManager.create(maxContext).buildUrl("main/slide/items?id={0}", cate);

        // A usable cached response is delivered immediately, before the network request is even
        // started.
        final ApiResponse apiResponse = ApiResponse.fromCache(maxContext, url);

        if (apiResponse.isSuccess()) {
            filterVipItems(apiResponse.getList(Banner.class), callback);
        }

        decryptGet(url, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                ApiResponse apiResponse = ApiResponse.parse(maxContext, response.getBody());

                if (apiResponse.isSuccess()) {
                    // The raw body is stored under the request url, the same value the cache
                    // lookup above is given on the next call.
                    maxContext.prop(url, response.getBody());
                    filterVipItems(apiResponse.getList(Banner.class), callback);
                } else {
                    // A server error still reaches the caller even when the cached list was
                    // already delivered.
                    callBackError(callback, apiResponse.getMessage());
                }
            }

            @Override
            public void onFailure(HttpResponse response) {
                callBackError(callback);
            }
        });

    }
}
