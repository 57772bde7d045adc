/*
 * Lists articles with author, time, read count, excerpt, a private marker and a grid of images.
 * Each row's menu button builds an action sheet with entries to share, toggle visibility or
 * delete. The sheet is kept in the adapter-wide actionSheetDialog field so its handlers can
 * dismiss it. Visibility and delete requests go through ArticleApi, and on success they change the
 * model or the data source and then rebind the whole list.
 */
package com.mimevan.excelzl.main.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.AppContainer;
import com.mimevan.excelzl.app.service.ArticleApi;
import com.mimevan.excelzl.main.ProElement;
import com.mimevan.excelzl.main.activity.ArticleDetailActivity;
import com.mimevan.excelzl.model.response.ArticleModel;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.dialog.MQActionSheetDialog;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class MyCreatorAdapter extends MQRecyclerViewAdapter<MyCreatorAdapter.MyCreatorViewHolder, ArticleModel> {

    public MyCreatorAdapter(MQManager $) {
        super($);
    }

    public int onLayout() {
        return R.layout.adapter_my_creator;
    }

    public void onBind(MyCreatorViewHolder holder, int position, ArticleModel model) {
        // getAuthor and getMore are dereferenced without checks, so neither may return null.
        holder.iv_author_avatar.loadImageFadeIn(model.getAuthor().getAvatar(), true);
        holder.tv_author_nickname.text(model.getAuthor().getName());
        holder.tv_create_time.text(model.getPublishedTime());
        holder.tv_read_count.text(model.getHitsStr() + "人浏览");

        holder.ll_action.click(v -> {
            ArticleDetailActivity.open($, model.getId());
        });

        // A private value of 0 hides the iv_private marker, and any other value shows it.
        if(model.getPrivate() == 0) {
            holder.iv_private.visible(View.GONE);
        } else {
            holder.iv_private.visible(View.VISIBLE);
        }

        // A blank excerpt hides the content view entirely instead of leaving it empty.
        if($.util().str().isNotBlank(model.getExcerpt())) {
            holder.tv_content.text(model.getExcerpt());
            holder.tv_content.visible(View.VISIBLE);
        } else {
            holder.tv_content.visible(View.GONE);
        }

        // The sheet is rebuilt on every tap, so its visibility entry reflects the model's current
        // private value.
        holder.iv_action.click(v -> {
            MQActionSheetDialog.DialogBuilder builder = MQActionSheetDialog.createBuilder($);
            String string;

            builder.addSheet("分享", v1 -> {
                AppContainer.of($).api().shareArticle(model, r -> {
                });

                // actionSheetDialog is assigned below when the sheet is created, before any entry
                // can be tapped, so it is already set when this runs.
                actionSheetDialog.dismiss();
            });

            View.OnClickListener pl;

            // the sheet toggles the visibility the article has now
            if (model.getPrivate() == 0) {
                string = "仅自己可见";
                pl = v1 -> {
                    setPrivate(model, position, 1);
                    actionSheetDialog.dismiss();
                };
            } else {
                string = "公开";
                pl = v1 -> {
                    setPrivate(model, position, 0);
                    actionSheetDialog.dismiss();
                };
            }
            builder.addSheet(string, pl);

            builder.addSheet("删除", v1 -> {
                $.confirm("删除后无法恢复，确定要删除吗？", () -> {
                    $.openLoading();
                    ArticleApi.of($).delete(model.getIdInt(), r -> {
                        $.closeLoading();

                        if (r.isSuccess()) {
                            // This removes the row at the position captured at bind time.
                            // notifyDataSetChanged then rebinds every row, so later rows get their
                            // shifted positions.
                            getDataSource().remove(position);
                            notifyDataSetChanged();
                        } else {
                            $.toast(r.getMessage());
                        }
                    });

                }, () -> {
                });
                // The sheet closes right away, before the user answers the confirm prompt.
                actionSheetDialog.dismiss();
            });

            // Creating the dialog stores it in the shared field that every entry handler above
            // dismisses. A later tap on any row replaces it.
            actionSheetDialog = builder.addCancelListener(v12 -> {
                actionSheetDialog.dismiss();
            }).create();
        });

        holder.rl_images.toMQRecycleView().setNestedScrollingEnabled(false);
        List<String> imageDataSource = model.getMore().getImages();
        // The grid gets one column for a single image and three otherwise. For example, 1 image
        // gives a 1-wide grid, 4 images give 3 columns over two rows, and an empty list keeps 1
        // column.
        int spanCount = 1;
        if (imageDataSource.size() > 1)
            spanCount = 3;

        GridLayoutManager manager = new GridLayoutManager($.getContext(), spanCount);
        holder.rl_images.toMQRecycleView().setLayoutManager(manager);
        // The image adapter is made once per holder and reused, while the layout manager is
        // replaced on each bind.
        if(holder.adapter == null) {
            holder.adapter = new ImageAdapter($);
            holder.rl_images.toMQRecycleView().setAdapter(holder.adapter);
        }
        holder.adapter.setDataSource(imageDataSource);
        holder.adapter.notifyDataSetChanged();
    }

    /**
     * Sends the new private value, 0 or 1 as the sheet passes it. Only on success is the value
     * stored on the model and the list rebound. On failure the response message is toasted and the
     * model stays unchanged.
     */
    void setPrivate(ArticleModel model, int position, int on) {
        $.openLoading();
        ArticleApi.of($).setPrivate(model.getIdInt(), on, r1 -> {
            $.closeLoading();
            if (r1.isSuccess()) {
                model.setPrivate(on);
                notifyDataSetChanged();
            } else {
                $.toast(r1.getMessage());
            }
        });
    }

    MQActionSheetDialog actionSheetDialog;

    public static class MyCreatorViewHolder extends MQRecyclerViewHolder {

        @MQBindElement(R.id.iv_author_avatar)
        ProElement iv_author_avatar;

        @MQBindElement(R.id.tv_author_nickname)
        ProElement tv_author_nickname;

        @MQBindElement(R.id.tv_create_time)
        ProElement tv_create_time;

        @MQBindElement(R.id.tv_content)
        ProElement tv_content;

        @MQBindElement(R.id.rl_images)
        ProElement rl_images;

        ImageAdapter adapter;

        @MQBindElement(R.id.iv_private)
        ProElement iv_private;


        @MQBindElement(R.id.tv_read_count)
        ProElement tv_read_count;

        @MQBindElement(R.id.iv_action)
        ProElement iv_action;


        @MQBindElement(R.id.ll_action)
        ProElement ll_action;

        public MyCreatorViewHolder(MQElement $) {
            super($);
        }
    }
}
