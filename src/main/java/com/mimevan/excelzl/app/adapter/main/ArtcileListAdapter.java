/*
 * Binds ArticleModel rows into a list or a staggered grid and sends taps to the screen that
 * matches each article's kind. onLayout picks the layout from isGrid. onBind fills a holder's
 * Elements: a header on row 0, then title, excerpt, image, hit count and a type label chosen by
 * kind. Taps on the item or its image call actionClick, which applies a VIP gate, records
 * statistics events and then opens a detail activity. The setters only store flags that are read
 * on the next bind or click, so rows already on screen change only when they are rebound.
 */
package com.mimevan.excelzl.app.adapter.main;

import android.view.View;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.activity.main.ArticleDetailActivity;
import com.mimevan.excelzl.app.activity.main.LessonPlayerActivity;
import com.mimevan.excelzl.app.activity.main.ResourceActivity;
import com.mimevan.excelzl.app.activity.main.TaoDetailActivity;
import com.mimevan.excelzl.app.activity.main.VideoActivity;
import com.mimevan.excelzl.app.activity.main.VipActivity;
import com.mimevan.excelzl.app.activity.main.WeLessonActivity;
import com.mimevan.excelzl.manager.app.StatisticsManager;
import com.mimevan.excelzl.model.response.unmix.ArticleModel;

import app.api.AuthManager;
import dialog.DialogHelper;
import max.main.ClickEvent;
import max.main.ClickEvent.ClickListener;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;

public class ArtcileListAdapter extends RecyclerAdapter<ArtcileListAdapter.ArtcileListViewHolder, ArticleModel> {
    public static final int TypeHome = 0;
    public static final int TypeLesson = 177;
    public static final int TypeFile = 178;
    public static final int TypeArticle = 179;
    /**
     * Screen context read by actionClick, where only TypeHome and TypeCollect add a screen-level
     * statistics event; it defaults to TypeHome and is changed through setType.
     */
    int type = TypeHome;
    public static final int TypeCollect = 176;

    boolean isGrid;
    ClickListener clickMoreListener;
    boolean hideTag;
    String mTitle;
    boolean hideHits;
    boolean hideType;
    public ArtcileListAdapter(MaxContext ma) {
        super(ma);
    }

    @Override
    public int onLayout() {
        // Grid mode uses the staggered-grid layout, whose picture box onBind resizes; otherwise
        // rows use the plain list layout.
        if(isGrid) {
            return R.layout.adapter_article_staggered_grid;
        }
        return R.layout.adapter_article_list;
    }

    @Override
    public void onBind(ArtcileListViewHolder holder, int i, ArticleModel articleModel) {
        // The header click is reset to a no-op on every bind because holders are reused; without
        // this, a holder that once showed row 0 would keep forwarding taps to clickMoreListener at
        // other positions.
        holder.ll_all_lesson.click(new ClickListener() {
            @Override
            public void onClick(ClickEvent event) {

            }
        });

        // Hidden by default and shown again only for video rows, so a reused holder does not keep
        // an earlier row's play icon; the null check allows for a layout without this view.
        if (holder.rl_video_play != null) {
            holder.rl_video_play.visible(View.GONE);
        }
        if (isGrid) {
            // Scales the picture box to half the display width and keeps the thumbnail's aspect
            // ratio: a 1080-pixel display with a 300×400 thumbnail gives (540 / 300) × 400 = 720.
            int rh = (int)(((max.displaySize().getWidth() / 2f) / articleModel.getMore().getThumbnail_width()) * articleModel.getMore().getThumbnail_height());
            holder.rl_pic_box.height(rh);
        }

        // Only the first row carries the section header with the optional title and "more" action,
        // and only while hideTag is false; a null mTitle leaves the header's existing text
        // unchanged.
        if (i == 0 && !hideTag) {
            if (mTitle != null) {
                holder.title_text.text(mTitle);
            }
            holder.ll_all_lesson.click(new ClickListener() {
                @Override
                public void onClick(ClickEvent event) {
                    if (clickMoreListener != null) {
                        clickMoreListener.onClick(event);
                    }
                }
            });
            holder.ll_header.visible(View.VISIBLE);
        } else {
            holder.ll_header.visible(View.GONE);
        }

        holder.tvTitle.text(articleModel.getTitle());

        // A blank excerpt hides the description line instead of leaving an empty gap.
        if (max.util().str().isBlank(articleModel.getExcerpt())) {
            holder.tvDescription.visible(View.GONE);
        } else {
            holder.tvDescription.visible(View.VISIBLE);
            holder.tvDescription.text(articleModel.getExcerpt());
        }

        max.getActivity(PermissionBaseActivity.class).loadListImage(holder.ivPic, articleModel.getImage());
        // The image overlay and the whole item both open the same article through actionClick.
        holder.sl_img_click_bg.click(event -> actionClick(articleModel));

        holder.rlItem.click(event -> actionClick(articleModel));

        holder.tvUpdateTime.text(articleModel.getUpdateTime() + " 更新");

        if (hideType) {
            holder.tvType.visible(View.GONE);
        } else {
            holder.tvType.visible(View.VISIBLE);
        }

        if (hideHits) {
            holder.rl_click_box.visible(View.GONE);
        } else {
            holder.rl_click_box.visible(View.VISIBLE);
        }

        // Sets the hit-count suffix and the type label by kind, and isLesson and isWeLesson
        // articles share one branch. An article that matches none of the checks is labelled as a
        // guide, and its update-time text is replaced with its published time. The branches are
        // tested in order, so an article flagged as more than one kind takes the first one that
        // matches.
        if (articleModel.isLesson() || articleModel.isWeLesson()) {
            holder.tvClick.text(articleModel.getHitsStr() + "次学习");
            holder.tvType.text("课程");
        } else if (articleModel.isFile()) {
            holder.tvClick.text(articleModel.getHitsStr() + "次下载");
            holder.tvType.text("秘籍");
        } else if (articleModel.isVideo()) {
            if (holder.rl_video_play != null) {
                holder.rl_video_play.visible(View.VISIBLE);
            }
            holder.tvClick.text(articleModel.getHitsStr() + "次观看");
            holder.tvType.text("视频");
        } else if (articleModel.isTao()) {
            holder.tvClick.text(articleModel.getHitsStr() + "次浏览");
            holder.tvType.text("商品");
        } else if (articleModel.isCreator()) {
            holder.tvClick.text(articleModel.getHitsStr() + "次浏览");
            holder.tvType.text("作品");
        } else {
            holder.tvUpdateTime.text("发布于 " + articleModel.getPublishedTime());
            holder.tvType.text("攻略");
            holder.tvClick.text(articleModel.getHitsStr() + "次阅读");
        }

        holder.tvType.visible(View.GONE);
    }

    void actionClick(ArticleModel articleModel) {

        // The VIP gate runs first, so blocked taps record no statistics and open no content.
        if (articleModel.isVip()) {
            // If the login check fails, a toast is shown and the method stops. A logged-in non-VIP
            // user instead gets a confirm dialog whose positive button opens VipActivity and whose
            // negative button does nothing.
            if (!AuthManager.create(max).requireLogin()) {
                max.toast("必须是VIP才可以访问VIP专享资源哦！");
                return;
            }

            if (!AuthManager.create(max).getUser().isVip()) {
                max.confirm("提醒：", "必须是VIP才可以访问VIP专享资源哦！", "立刻解锁VIP", "再逛逛", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick() {
                        VipActivity.open();
                    }
                }, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
                return;
            }
        }

        // Screen-level and category events are checked independently, so one tap can record both:
        // a home-screen tap on an article with cid 26 records "16" and then "1001".
        if (type == TypeHome) {
            StatisticsManager.instance(max).recordEvent("16", "点击首页每日推荐攻略");
        }

        if (type == TypeCollect) {
            StatisticsManager.instance(max).recordEvent("401", "点击收藏页面内容");
        }


        // 首页分类点击统计事件
        if (articleModel.getCid() == 26) {
            StatisticsManager.instance(max).recordEvent("1001", "点击首页基础教程攻略");
        }
        if (articleModel.getCid() == 18) {
            StatisticsManager.instance(max).recordEvent("1002", "点击首页调色教程攻略");
        }
        if (articleModel.getCid() == 19) {
            StatisticsManager.instance(max).recordEvent("1003", "点击首页文字特效攻略");
        }
        if (articleModel.getCid() == 20) {
            StatisticsManager.instance(max).recordEvent("1004", "点击首页图片合成攻略");
        }
        if (articleModel.getCid() == 21) {
            StatisticsManager.instance(max).recordEvent("1005", "点击首页手绘教程攻略");
        }
        if (articleModel.getCid() == 22) {
            StatisticsManager.instance(max).recordEvent("1006", "点击首页抠图教程攻略");
        }
        if (articleModel.getCid() == 23) {
            StatisticsManager.instance(max).recordEvent("1007", "点击首页磨皮教程攻略");
        }
        if (articleModel.getCid() == 24) {
            StatisticsManager.instance(max).recordEvent("1008", "点击首页滤镜教程攻略");
        }
        if (articleModel.getCid() == 25) {
            StatisticsManager.instance(max).recordEvent("1009", "点击首页签名教程攻略");
        }
        // Routing is tested in this order: isLesson, isFile, isTao, isVideo, isWeLesson, and
        // otherwise ArticleDetailActivity. Each branch passes only the article id.
        if (articleModel.isLesson()) {
            LessonPlayerActivity.open(articleModel.getId());
        } else {
            if (articleModel.isFile()) {
                ResourceActivity.open(articleModel.getId());
            } else if (articleModel.isTao()) {
                TaoDetailActivity.open(articleModel.getId());
            } else if (articleModel.isVideo()) {
                VideoActivity.open(articleModel.getId());
            } else if (articleModel.isWeLesson()) {
                WeLessonActivity.open(articleModel.getId());
            } else {
                ArticleDetailActivity.open(articleModel.getId());
            }
        }
    }

    public void setGrid(boolean grid) {
        isGrid = grid;
    }

    /**
     * The listener is called only from row 0's header tap, and only while hideTag is false.
     */
    public void setOnClickMoreListener(ClickListener listener) {
        clickMoreListener = listener;
    }

    public void setHideTag(boolean b) {
        hideTag = b;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setHideHits(boolean b) {
        hideHits = b;
    }

    public void setHideType(boolean b) {
        hideType = b;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Holds the Elements filled by MBinder. onBind null-checks only rl_video_play, so every other
     * field it uses must be found in both layouts.
     */
    public static class ArtcileListViewHolder extends RecyclerAdapter.ViewHolder {
        public ArtcileListViewHolder(ClickEvent event) {
            super(event);
        }
        Element title_text;
        Element tvTitle;
        Element tvDescription;
        Element ll_main;
        Element rl_pic_box;
        Element tv_title;
        Element ll_all_lesson;
        Element ll_header;
        Element rlItem;
        Element ivPic;
        Element iv_angle;
        Element tvType;
        Element tvClick;
        Element tvUpdateTime;
        Element sl_img_click_bg;
        Element rl_video_play;
        Element rl_click_box;
    }

}
