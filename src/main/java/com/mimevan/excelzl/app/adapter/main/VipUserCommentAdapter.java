/*
 * Recycler adapter showing user comments with an avatar, nickname, text and an optional row of tag
 * chips. On each bind the tag container is emptied and hidden first, then refilled from the
 * comma-separated tag codes, because recycled holders still carry the previous item's chips. The
 * last row gets no bottom margin and all others get the common spacing. The card view sl_main
 * serves as the click target.
 */
package com.mimevan.excelzl.app.adapter.main;

import android.view.View;

import model.VipUserComment;

import com.lihang.ShadowLayout;
import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;

import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;

public class VipUserCommentAdapter extends RecyclerAdapter<VipUserCommentAdapter.VipUserCommentViewHolder, VipUserComment> {

    public VipUserCommentAdapter(MaxContext context) {
        super(context);
    }

    @Override
    public void onBind(VipUserCommentViewHolder holder, int position, VipUserComment data) {
        holder.iv_avatar.loadImage(data.getAvatar());
        holder.tv_nickname.text(data.getNickname());
        holder.iv_text.text(data.getText());
        // Resetting before rebuilding matters: without removeAllChild a recycled row would pile up
        // chips from earlier items.
        holder.wl_tags.removeAllChild();
        holder.wl_tags.visible(View.GONE);

        String tags = data.getTags();

        if (Max.util().str().isNotEmpty(tags)) {
            // For example "1,3" yields two chips. A code outside 1 to 6, or one with a leading
            // space such as " 3" from "1, 3", still adds a chip but keeps the layout's default
            // colour and label.
            String[] tagArray = tags.split(",");

            for (String tag : tagArray) {
                // A fresh chip view is inflated for every tag, so chips are never shared between
                // rows.
                ClickEvent layout = Max.layoutInflateResId(R.layout.view_vip_user_comment_tag);
                ClickEvent sl_box = layout.find(R.id.sl_box);
                ClickEvent tv_name = layout.find(R.id.tv_name);

                // Each code from 1 to 6 maps to its own fixed background colour and label; the
                // checks are separate ifs, but at most one can match a given tag.
                if (tag.equals("1")) {
                    sl_box.toView(ShadowLayout.class).setLayoutBackground(Max.util().color().parse("#d27d15"));
                    tv_name.text("识别表格");
                }

                if (tag.equals("2")) {
                    sl_box.toView(ShadowLayout.class).setLayoutBackground(Max.util().color().parse("#1dca8b"));
                    tv_name.text("编辑表格");
                }

                if (tag.equals("3")) {
                    sl_box.toView(ShadowLayout.class).setLayoutBackground(Max.util().color().parse("#0c70c7"));
                    tv_name.text("学习课程");
                }

                if (tag.equals("4")) {
                    sl_box.toView(ShadowLayout.class).setLayoutBackground(Max.util().color().parse("#dd408a"));
                    tv_name.text("表格模板");
                }

                if (tag.equals("5")) {
                    sl_box.toView(ShadowLayout.class).setLayoutBackground(Max.util().color().parse("#ffe013"));
                    tv_name.text("打印表格");
                }

                if (tag.equals("6")) {
                    sl_box.toView(ShadowLayout.class).setLayoutBackground(Max.util().color().parse("#1149e9"));
                    tv_name.text("资源下载");
                }

                holder.wl_tags.add(layout);
            }

            // Shown whenever the tag string is non-empty, even if none of its codes was
            // recognised.
            holder.wl_tags.visible(View.VISIBLE);
        }

        // Example: with 4 comments, position 3 is last (3 + 1 == 4) and gets a zero margin so the
        // list ends flush; positions 0 to 2 get the common space.
        if (position + 1 == getDataSize()) {
            holder.sl_main.marginBottom(0);
        } else {
            holder.sl_main.marginBottom(Max.dimenResId(R.dimen.common_space));
        }
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_vip_user_comment;
    }

    public static class VipUserCommentViewHolder extends RecyclerAdapter.ViewHolder {
        Element sl_main;
        Element iv_avatar;
        Element tv_nickname;
        Element wl_tags;
        Element iv_text;

        @Override
        protected View getClickView() {
            return sl_main.toView();
        }

        public VipUserCommentViewHolder(ClickEvent view) {
            super(view);
        }
    }

}
