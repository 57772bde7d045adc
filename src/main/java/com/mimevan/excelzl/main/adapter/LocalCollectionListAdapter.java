/*
 * Lists locally saved collection items, each row showing a title, a description, a picture and a
 * type label. A tap on the row opens the lesson player, the resource screen or the article detail
 * screen, chosen by the item's kind. The label follows the same branch order as the tap.
 */
package com.mimevan.excelzl.main.adapter;

import android.view.View;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.main.ProElement;
import com.mimevan.excelzl.main.activity.ArticleDetailActivity;
import com.mimevan.excelzl.main.activity.BaseActivity;
import com.mimevan.excelzl.main.activity.BaseMainActivity;
import com.mimevan.excelzl.main.activity.LessonPlayerActivity;
import com.mimevan.excelzl.main.activity.ResourceActivity;
import com.mimevan.excelzl.model.realm.CollectionModel;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class LocalCollectionListAdapter extends MQRecyclerViewAdapter<LocalCollectionListAdapter.LocalCollectionListHolder, CollectionModel> {

    public LocalCollectionListAdapter(MQManager $) {
        super($);
    }

    public int onLayout() {
        return R.layout.adapter_local_collection_list;
    }

    public void onBind(LocalCollectionListHolder holder, int position, CollectionModel articleModel) {
        holder.tvTitle.text(articleModel.getTitle());
        holder.tvDescription.text(articleModel.getDescript());



        // The host activity must be a BaseMainActivity, because the picture is loaded through its
        // loadListImage.
        $.getActivity(BaseMainActivity.class).loadListImage(holder.ivPic, articleModel.getPic());


        // A new listener is set on each bind and captures this row's model, so a reused row opens
        // the item it now shows. isLesson is checked before isFile, so an item flagged as both
        // opens as a lesson.
        holder.rlItem.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                if(articleModel.isLesson()) {
                    LessonPlayerActivity.open($.getActivity(BaseActivity.class), articleModel.getId());
                } else if(articleModel.isFile()) {
                    ResourceActivity.open($.getActivity(BaseActivity.class), articleModel.getId());
                } else {
                    ArticleDetailActivity.open($.getActivity(BaseActivity.class), articleModel.getId());
                }
            }
        });

        // The label is made visible on every bind, whatever the item's kind.
        holder.tvType.visible(View.VISIBLE);

        // These branches run in the same order as the click branches, so the label matches the
        // screen a tap opens. An item that is neither a lesson nor a file gets the last label.
        if(articleModel.isLesson()) {
            holder.tvType.text("课程");
        } else if(articleModel.isFile()) {
            holder.tvType.text("秘籍");
        } else {
            holder.tvType.text("攻略");
        }

    }

    public static class LocalCollectionListHolder extends MQRecyclerViewHolder {

        @MQBindElement(R.id.tv_title)
        ProElement tvTitle;

        @MQBindElement(R.id.tv_description)
        ProElement tvDescription;

        @MQBindElement(R.id.rl_item)
        ProElement rlItem;

        @MQBindElement(R.id.iv_pic)
        ProElement ivPic;


        @MQBindElement(R.id.tv_type)
        ProElement tvType;

        public LocalCollectionListHolder(MQElement $) {
            super($);
        }
    }
}
