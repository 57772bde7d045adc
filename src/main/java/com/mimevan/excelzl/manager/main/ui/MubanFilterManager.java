/*
 * Builds the template filter header for a category list: a row of category chips, a search entry
 * and a VIP banner. Both factories attach the header layout hidden, wire its search and banner
 * views, and request the child categories of a fixed parent id. create waits for the fragment to
 * hand over the header view, while createWithView inflates the header into a given view at once.
 * Tapping a chip restyles the row, sets the fragment's category id and reloads the list. The
 * header appears only once a category request returns data, and the search entry and banner appear
 * only when their own async requests succeed.
 */
package com.mimevan.excelzl.manager.main.ui;

import android.view.View;

import app.model.AppConfig;
import app.model.Banner;
import entity.Category;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.activity.main.SearchSpreadMubanActivity;
import com.mimevan.excelzl.app.activity.main.VipActivity;
import com.mimevan.excelzl.app.fragment.main.CategoryListFragment;
import com.mimevan.excelzl.app.view.main.AngleImageView;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;
import com.mimevan.excelzl.model.prop.UserModel;

import java.util.List;

import max.main.ClickEvent;
import max.main.MaxContext;

import callback.ResultCallback;

import app.api.ArticleManager;
import app.api.AuthManager;
import app.api.SlideRouter;

public class MubanFilterManager extends BaseManager {
    ClickEvent headerView;
    CategoryListFragment fragment;
    ArticleManager templateRepository;

    private MubanFilterManager(MaxContext maxContext, CategoryListFragment fragment) {
        super(maxContext);

        templateRepository = ArticleManager.create(maxContext);

        this.fragment = fragment;

        fragment.setCustomerHeaderLayout(R.layout.view_muban_filter);

        // The header view exists only after the fragment inflates its custom header, so binding
        // and category loading run inside this listener, and headerView stays null until then.
        fragment.setOnSetCustomerHeaderViewListener(new CategoryListFragment.OnSetCustomerHeaderViewListener() {
            @Override
            public void onSetCustomerHeaderView(View view) {
                // Kept hidden until loadCategories gets data, so an empty filter row is never
                // shown.
                headerView = MubanFilterManager.this.maxContext.element(view).visible(View.GONE);

                bindHeaderViews();

                ClickEvent viewCateBox = MubanFilterManager.this.maxContext.element(view.findViewById(R.id.ll_cate_box));
                loadCategories(viewCateBox, "162");
            }
        });
    }

    private MubanFilterManager(MaxContext maxContext, CategoryListFragment fragment, View view) {
        super(maxContext);

        templateRepository = ArticleManager.create(maxContext);

        this.fragment = fragment;
        // Inflated with attach set to true, so the header joins the given view at once and both
        // setup steps can run in the constructor.
        headerView = this.maxContext.layoutInflateResId(R.layout.view_muban_filter, this.maxContext.element(view), true);
        headerView.visible(View.GONE);

        bindHeaderViews();

        loadCategories(headerView.find(R.id.ll_cate_box), "162");
    }

    public static MubanFilterManager create(MaxContext maxContext, CategoryListFragment fragment) {
        return new MubanFilterManager(maxContext, fragment);
    }

    public static MubanFilterManager createWithView(MaxContext maxContext, CategoryListFragment fragment, ClickEvent view) {
        return new MubanFilterManager(maxContext, fragment, view.toView());
    }

    /**
     * Unselected chip look; every chip in the row is reset to it before one is highlighted.
     */
    void applyNormalStyle(ClickEvent tvType) {
        tvType.background(R.drawable.shape_muban_filter);
        tvType.textColor(maxContext.util().color().parse("#2d2d2d"));
    }

    void applySelectedStyle(ClickEvent tvType) {
        tvType.textColor(maxContext.util().color().parse("#fff"));
        tvType.background(R.drawable.shape_muban_filter_select);
    }

    /**
     * Requests the children of parentId and, on success, rebuilds llCateBox: first a chip standing
     * for parentId itself, then one chip per returned category. On failure the box and the
     * header's visibility are left as they were.
     */
    void loadCategories(ClickEvent llCateBox, String parentId) {
        templateRepository.loadCategorys(parentId, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                if(apiResult.isSuccess()) {
                    // Clearing first keeps repeated loads from stacking duplicate chips.
                    llCateBox.removeAllChild();

                    // first item selects the parent category itself
                    ClickEvent startItem = maxContext.layoutInflateResId(R.layout.view_muban_filter_item, llCateBox, false);
                    // The parent id is kept as a string tag and parsed to an int on each tap.
                    startItem.tag(parentId);
                    startItem.find(R.id.tv_type).click(v -> {
                        if(fragment != null) {
                            int categoryId = Integer.parseInt((String)startItem.tag());
                            // Tapping the category already shown does nothing, so there is no
                            // restyle and no reload.
                            if(fragment.getCategoryId() == categoryId) return;

                            // Every chip in the box, this one included, goes back to the normal
                            // style before the tapped one is highlighted.
                            for(int i = 0; i < llCateBox.childCount(); i ++) {
                                ClickEvent child = llCateBox.childAt(i);
                                applyNormalStyle(child.find(R.id.tv_type));
                            }

                            fragment.setCategoryId(categoryId);
                            fragment.load(true, true, false);

                            applySelectedStyle(v);
                        }

                    });
                    llCateBox.add(startItem);



                    // A success without data still leaves the leading chip in the box, but the
                    // header is not made visible.
                    if(apiResult.hasData()) {
                        List<Category> categories = apiResult.getData(List.class);

                        for (Category category : categories) {
                            ClickEvent mubanFilterItem = maxContext.layoutInflateResId(R.layout.view_muban_filter_item);
                            mubanFilterItem.find(R.id.tv_type).text(category.getName());
                            // The Category object itself is the tag, so the tap handler reads its
                            // id from the tapped view.
                            mubanFilterItem.find(R.id.tv_type).tag(category);
                            applyNormalStyle(mubanFilterItem.find(R.id.tv_type));

                            mubanFilterItem.find(R.id.tv_type).click(v -> {
                                if(fragment != null) {
                                    int categoryId = ((Category) v.tag()).getId();
                                    if(fragment.getCategoryId() == categoryId) return;

                                    for(int i = 0; i < llCateBox.childCount(); i ++) {
                                        ClickEvent child = llCateBox.childAt(i);
                                        applyNormalStyle(child.find(R.id.tv_type));
                                    }

                                    applySelectedStyle(v);

                                    fragment.setCategoryId(categoryId);
                                    fragment.load(true, true, false);
                                }

                            });

                            llCateBox.add(mubanFilterItem);
                        }

                        // Reached only when the response carried data; the whole header becomes
                        // visible here.
                        if(headerView != null)
                            headerView.visible(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Wires the header's search entry and VIP banner, which both start hidden and are revealed by
     * async callbacks. Does nothing while headerView is still null.
     */
    public void bindHeaderViews() {
        if(headerView != null) {
            ClickEvent slMubanImgBox = headerView.find(R.id.sl_muban_img_box);
            slMubanImgBox.visible(View.GONE);

            ClickEvent rlSearchTemp = headerView.find(R.id.rl_search_temp);
            ClickEvent slSearchTemp = headerView.find(R.id.sl_search_temp);
            ClickEvent ivMubanVip = headerView.find(R.id.iv_muban_vip);
            ClickEvent slImgClickBg = headerView.find(R.id.sl_img_click_bg);

            ClickEvent ivAngle = headerView.find(R.id.iv_angle);

            slSearchTemp.visible(View.GONE);

            // The search entry and its click handler are added only when the fetched config
            // reports enabled; otherwise the entry stays hidden.
            AppManager.instance(maxContext).fetchConfig(new ResultCallback() {
                @Override
                public void onResult(ApiResult apiResult) {
                    if (apiResult.hasData()) {
                        AppConfig appConfig = apiResult.getData(AppConfig.class);
                        if(appConfig.isEnabled()) {
                            slSearchTemp.visible(View.VISIBLE);
                            rlSearchTemp.click(v -> {
                                SearchSpreadMubanActivity.open();

                            });
                        }
                    }
                }
            });

            // Rounds all four corners of this image by the same radius, maxContext.px(4.0F).
            ivAngle.toView(AngleImageView.class).
                    initRoundAngle(
                            maxContext.px(4.0F),
                            maxContext.px(4.0F),
                            maxContext.px(4.0F),
                            maxContext.px(4.0F));

            UserModel user = AuthManager.create(maxContext).getUser();
            // Users who are not VIP, including the case where there is no user at all, get a
            // banner looked up by the title "muban_vip". VIP users never see the box.
            if(user == null || !user.isVip()) {
                SlideRouter.create(maxContext).findSlideByTitle("muban_vip", new ResultCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        if(apiResult.hasData()) {
                            Banner sliderRes = apiResult.getData(Banner.class);
                            if (sliderRes != null) {
                                ivMubanVip.loadImage(sliderRes.getImage());
                                // The box is shown only once a banner is found, and tapping its
                                // background opens the VIP screen.
                                slMubanImgBox.visible(View.VISIBLE);

                                slImgClickBg.click(v -> {
                                    VipActivity.open();
                                });
                            }
                        }
                    }
                });
            }
        }
    }
}
