package app.model;

import com.mimevan.excelzl.model.response.unmix.ArticleModel;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

/**
 * A video tip: the article record plus its video, its coin price and whether this user may watch it.
 */
public class ContentItem extends ArticleModel {
    @ModelField
    @FieldName("video_url")
    String videoUrl;

    @ModelField
    @FieldName("video_image")
    String videoImage;

    @ModelField
    @FieldName("consume_coin")
    int consumeCoin;

    @ModelField
    @FieldName("is_free")
    boolean free;

    @ModelField
    @FieldName("share_free")
    boolean shareFree;

    /**
     * True when the user may watch: free, VIP, bought with coins or unlocked by shares.
     */
    @ModelField
    @FieldName("has_permission")
    boolean permission;

    public ContentItem(MaxContext maxContext) {
        super(maxContext);
    }

    public int getConsumeCoin() {
        return consumeCoin;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean hasPermission() {
        return permission;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isShareFree() {
        return shareFree;
    }
}
