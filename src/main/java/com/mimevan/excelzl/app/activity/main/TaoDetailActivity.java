/*
 * Shows one article item identified by an id extra. open stores the id in the intent. onInit hides
 * the overlay and calls loadData, which fetches an ArticleModel, records a hit and then calls
 * inView. inView fills the text and image views and loads an HTML template, with the article
 * content inserted, into the web view under a JS bridge named "YP". The buy row copies a value
 * from the model to the clipboard and, if a fixed external package is installed, shows the overlay
 * and launches that package; onResume hides the overlay again when the user comes back.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.view.View;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.JsBridge;
import com.mimevan.excelzl.model.response.unmix.ArticleModel;

import app.api.ArticleManager;
import max.main.ClickEvent;

public class TaoDetailActivity extends PermissionBaseActivity {
    /**
     * The intent extra key shared by open and getId.
     */
    private static final String KEY_ID = "KEY_ID";

    Element wvTaoDetail;

    Element tvOldPrice;

    Element ivImage;

    Element tvClick;

    Element tvTitile;

    Element tvQuan;

    Element tvPrice;

    Element rlBuy, rlTaobaoLoading;

    /**
     * Assigned only when loadData succeeds; inView and the buy listener both read it afterwards.
     */
    ArticleModel model;

    public static void open(String id) {
        Intent intent = new Intent(curr_max.getContext(), TaoDetailActivity.class);
        intent.putExtra(KEY_ID, id);

        curr_max.getActivity(PermissionBaseActivity.class).startActivityAnimate(intent);
    }

    public String getId() {
        return getIntent().getStringExtra(KEY_ID);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_tao_detail;
    }

    @Override
    protected void onInit() {
        rlTaobaoLoading.visible(View.GONE);
        rlTaobaoLoading.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent event) {

            }
        });
        showNavBar("商品详情", true);
        loadData();
    }

    void inView() {
        ivImage.loadImageFadeIn(model.getImage());
        tvTitile.text(model.getTitle());
        tvClick.text("浏览量 " + model.getHitsStr() + "次");
        // Concatenating with the empty string turns the value into text.
        tvPrice.text(model.getExtend().getVipConsumeResource() + "");

        String html = AppManager.instance(max).loadDetailData();

        // String.replace substitutes every occurrence of the placeholder in the template.
        html = html.replace("{CONTENT}", model.getContent());

        wvTaoDetail.webResponsive();
        wvTaoDetail.webJSInterface(JsBridge.instance(max), "YP");
        wvTaoDetail.webLoadHtml(html);

        // Strikes through the original price so it reads as the old price.
        tvOldPrice.toTextView().setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOldPrice.text("¥" + model.getExtend().getConsumeResource());
        tvOldPrice.visible(View.VISIBLE);

        tvQuan.text(model.getExtend().getFilesize() + "元");

        rlBuy.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent event) {
                // clipboard

                max.clipboardText(model.getExtend().getFile());

                final PackageManager packageManager = TaoDetailActivity.this.getPackageManager();
                if (isAppInstalled("com.taobao.taobao")) {

                    // The overlay stays visible until onResume hides it after the user returns
                    // from the launched app.
                    rlTaobaoLoading.visible(View.VISIBLE);


                    Intent intent = packageManager.getLaunchIntentForPackage("com.taobao.taobao");
                    TaoDetailActivity.this.startActivity(intent);
                } else {
                    String msg = "抱歉，您没有安装淘宝客户端，无法享受优惠";
                    max.toast(msg);
                }

            }
        });

    }

    /**
     * 判断应用是否安装
     */
    private boolean isAppInstalled(String pkg) {

        // getPackageInfo throws NameNotFoundException for an unknown package, and that path yields
        // false.
        final PackageManager packageManager = this.getPackageManager();
        boolean installed = false;

        try {
            PackageInfo info = packageManager.getPackageInfo(pkg,
                    PackageManager.GET_ACTIVITIES);
            if (info != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    void loadData() {
        max.openLoading();
        final String id = getId();

        // On failure the server message is shown and the activity finishes; on success the hit is
        // recorded before the model is stored and rendered.
        ArticleManager.create(max).loadDetailModel(id, true, (apiResult -> {
            if (apiResult.isSuccess()) {

                ArticleManager.create(max).addHit(id);

                max.closeLoading();
                model = (ArticleModel) apiResult.getData(ArticleModel.class);
                // The model is given the context before inView reads it.
                model.setMax(max);

                inView();
            } else {
                max.toast(apiResult.getMessage());
                finish();
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hides the overlay shown by the buy action, so it does not persist after returning.
        rlTaobaoLoading.visible(View.GONE);

    }
}
