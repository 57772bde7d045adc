/*
 * Response model for a catalogue article, filled from server JSON whose keys the FieldName
 * annotations give. The nested objects for layout extras, author and prices map to the inner
 * classes, and each of those is its own BaseModel. Beyond plain getters it derives display values:
 * a shortened hit count, the id as an int, and the title of a recommendation block. The only
 * mutators are setCollected and setMax.
 */
package com.mimevan.excelzl.model.response.unmix;

import java.util.List;
import java.util.Locale;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * An article of the content catalogue (guide, lesson, video tip, resource file, goods, ...) as served by main/article/*.
 */
public class ArticleModel extends BaseModel {
    /**
     * The id arrives as a string; getIdInt gives the numeric form.
     */
    @ModelField
    @FieldName("id")
    String id;

    @ModelField
    @FieldName("cid")
    int cid;

    @ModelField
    @FieldName("title")
    String title;

    @ModelField
    @FieldName("excerpt")
    String excerpt;

    @ModelField
    @FieldName("content")
    String content;

    @ModelField
    @FieldName("image")
    String image;

    @ModelField
    @FieldName("detail_url")
    String detailUrl;

    @ModelField
    @FieldName("published_time")
    String publishedTime;

    @ModelField
    @FieldName("update_time")
    String updateTime;

    /**
     * Raw view count; getHitsStr turns it into text for display.
     */
    @ModelField
    @FieldName("hits")
    int hits;

    /**
     * 5 is a photo article: its photos follow the body and the native title is hidden.
     */
    @ModelField
    @FieldName("type")
    int type;

    @ModelField
    @FieldName("more")
    ArticleMoreModel more;

    @ModelField
    @FieldName("author")
    ArticleAuthorModel author;

    @ModelField
    @FieldName("extend")
    ArticleExtendModel extend;

    /**
     * collected is the only server flag that has a setter, so it can change after parsing.
     */
    @ModelField
    @FieldName("is_collected")
    boolean collected;

    @ModelField
    @FieldName("is_vip")
    boolean vip;

    @ModelField
    @FieldName("is_video")
    boolean video;

    @ModelField
    @FieldName("is_file")
    boolean file;

    @ModelField
    @FieldName("is_lesson")
    boolean lesson;

    @ModelField
    @FieldName("is_tao")
    boolean tao;

    @ModelField
    @FieldName("is_welesson")
    boolean weLesson;

    @ModelField
    @FieldName("is_creator")
    boolean creator;

    public ArticleModel(MaxContext maxContext) {
        super(maxContext);
    }

    /**
     * Title of a recommendation block, by the block type set in its layout.
     */
    public static String getRecommendTypeName(int type) {
        // Only 1 and 2 have their own titles. Any other value, including 0 and negative numbers,
        // gets the daily-recommendation title.
        switch (type) {
            case 1:
                return "推荐视频课程";
            case 2:
                return "精选微课";
            default:
                return "每日推荐";
        }
    }

    public ArticleAuthorModel getAuthor() {
        return author;
    }

    public int getCid() {
        return cid;
    }

    public String getContent() {
        return content;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public ArticleExtendModel getExtend() {
        return extend;
    }

    /**
     * The hit count for display: 12345 gives "1.2万".
     */
    public String getHitsStr() {
        // The cut is at exactly 10000: 9999 shows "9999" and 10000 shows "1.0万". With one decimal,
        // 99999 rounds to "10.0万". Locale.ROOT keeps the decimal mark a dot whatever the device
        // locale is.
        if (hits >= 10000) {
            return String.format(Locale.ROOT, "%.1f万", hits / 10000.0);
        }
        return String.valueOf(hits);
    }

    public String getId() {
        return id;
    }

    /**
     * The id as a number, 0 when it is not one.
     */
    public int getIdInt() {
        try {
            // parseInt throws NumberFormatException for a null id, an empty id, any non-digit
            // text, and numbers outside the int range. All of these give 0.
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getImage() {
        return image;
    }

    public ArticleMoreModel getMore() {
        return more;
    }

    public String getPublishedTime() {
        return publishedTime;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isCollected() {
        return collected;
    }

    public boolean isCreator() {
        return creator;
    }

    public boolean isFile() {
        return file;
    }

    public boolean isLesson() {
        return lesson;
    }

    public boolean isTao() {
        return tao;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isWeLesson() {
        return weLesson;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    /**
     * Hands the model the context of the screen that shows it.
     */
    public void setMax(MaxContext max) {
        // Only this model's maxContext is replaced. The nested more, author and extend models keep
        // the context they were built with.
        this.maxContext = max;
    }

    /**
     * Layout extras: thumbnail size for the grid and the photos of a photo article.
     */
    public static class ArticleMoreModel extends BaseModel {
        /**
         * These fields and their getters keep the server's underscore spelling. No unit or scaling
         * is applied here.
         */
        @ModelField
        @FieldName("thumbnail_width")
        int thumbnail_width;

        @ModelField
        @FieldName("thumbnail_height")
        int thumbnail_height;

        @ModelField
        @FieldName("photos")
        List<ArticlePhotoModel> photos;

        public ArticleMoreModel(MaxContext maxContext) {
            super(maxContext);
        }

        public List<ArticlePhotoModel> getPhotos() {
            return photos;
        }

        public int getThumbnail_height() {
            return thumbnail_height;
        }

        public int getThumbnail_width() {
            return thumbnail_width;
        }

        /**
         * One photo of a photo article.
         */
        public static class ArticlePhotoModel extends BaseModel {
            @ModelField
            @FieldName("url")
            String url;

            public ArticlePhotoModel(MaxContext maxContext) {
                super(maxContext);
            }

            public String getUrl() {
                return url;
            }
        }
    }

    /**
     * The author shown above an article.
     */
    public static class ArticleAuthorModel extends BaseModel {
        @ModelField
        @FieldName("name")
        String name;

        @ModelField
        @FieldName("avatar")
        String avatar;

        public ArticleAuthorModel(MaxContext maxContext) {
            super(maxContext);
        }

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Prices of a resource or goods item: coins, VIP coins, resource prices, and the coupon of a goods item.
     */
    public static class ArticleExtendModel extends BaseModel {
        /**
         * The normal and VIP prices are both kept as parsed. This class does not choose between
         * them; the server sends finalConsumeCoin already chosen.
         */
        @ModelField
        @FieldName("consume_coin")
        int consumeCoin;

        @ModelField
        @FieldName("vip_consume_coin")
        int vipConsumeCoin;

        /**
         * What this user pays in coins: the VIP price for a VIP, else the normal price.
         */
        @ModelField
        @FieldName("final_consume_coin")
        int finalConsumeCoin;

        @ModelField
        @FieldName("consume_resource")
        int consumeResource;

        @ModelField
        @FieldName("vip_consume_resource")
        int vipConsumeResource;

        /**
         * filesize and file stay the strings the server sends, with no parsing or formatting here.
         */
        @ModelField
        @FieldName("filesize")
        String filesize;

        @ModelField
        @FieldName("file")
        String file;

        public ArticleExtendModel(MaxContext maxContext) {
            super(maxContext);
        }

        public int getConsumeCoin() {
            return consumeCoin;
        }

        public int getConsumeResource() {
            return consumeResource;
        }

        public String getFile() {
            return file;
        }

        public String getFilesize() {
            return filesize;
        }

        public int getFinalConsumeCoin() {
            return finalConsumeCoin;
        }

        public int getVipConsumeCoin() {
            return vipConsumeCoin;
        }

        public int getVipConsumeResource() {
            return vipConsumeResource;
        }
    }
}
