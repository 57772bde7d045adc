package com.mimevan.excelzl.model.response.unmix;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

/**
 * A downloadable resource or template: the article record plus its file and what it costs this user.
 */
public class ResourceModel extends ArticleModel {
    @ModelField
    @FieldName("file_url")
    String fileUrl;

    @ModelField
    @FieldName("vip_consume_coin")
    int vipConsumeCoin;

    @ModelField
    @FieldName("is_excel_template")
    boolean excelTemplate;

    /**
     * True while the user still has to pay coins for the file.
     */
    @ModelField
    @FieldName("need_consume")
    boolean needConsumeResource;

    public ResourceModel(MaxContext maxContext) {
        super(maxContext);
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getVipConsumeCoin() {
        return vipConsumeCoin;
    }

    public boolean isExcelTemplate() {
        return excelTemplate;
    }

    public boolean isNeedConsumeResource() {
        return needConsumeResource;
    }
}
