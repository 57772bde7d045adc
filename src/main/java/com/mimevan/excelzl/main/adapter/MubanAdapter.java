/*
 * Shows articles as rows, each with an image and a title. Tapping a row's action area passes a
 * list holding only that article's image to the a_2.b_2 builder.
 */
package com.mimevan.excelzl.main.adapter;

import com.awen.photo.e.b.a_2;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.main.ProElement;
import com.mimevan.excelzl.model.response.ArticleModel;

import java.util.ArrayList;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class MubanAdapter extends MQRecyclerViewAdapter<MubanAdapter.MubanViewHolder, ArticleModel> {

    public MubanAdapter(MQManager $) {
        super($);
    }

    public int onLayout() {
        return R.layout.adapter_muban;
    }

    public void onBind(MubanViewHolder holder, int position, ArticleModel model) {

        holder.iv_image.loadImageFadeIn(model.getImage());
        holder.tv_title.text(model.getTitle());

        // The listener is replaced on each bind and reads the model captured here, so a reused row
        // passes its current article's image.
        holder.ll_action.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {

                // preview the image
                ArrayList<String> data = new ArrayList<>();
                // A new list is built on every tap, so the builder only ever gets this one image.
                data.add(model.getImage());
                new a_2.b_2($.getActivity()).e(data).g(0).f(true).d();
            }
        });
    }

    public static class MubanViewHolder extends MQRecyclerViewHolder {

        @MQBindElement(R.id.iv_image)
         ProElement iv_image;

        @MQBindElement(R.id.tv_title)
         ProElement tv_title;


        @MQBindElement(R.id.ll_action)
        ProElement ll_action;

        public MubanViewHolder(MQElement $) {
            super($);
        }
    }
}
