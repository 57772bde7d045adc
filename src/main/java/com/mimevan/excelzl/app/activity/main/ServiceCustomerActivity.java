/*
 * Shows the customer service contacts from the cached app config and opens a channel for each row.
 * The WeChat and QQ rows hand off to CustomerServiceManager, and the e-mail row offers to copy the
 * address to the clipboard after a confirmation.
 */
package com.mimevan.excelzl.app.activity.main;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;

import app.api.CustomerServiceManager;

import app.model.AppConfig;

import com.mimevan.excelzl.manager.app.AppManager;

import dialog.DialogHelper;

import max.main.ClickEvent;

public class ServiceCustomerActivity extends PermissionBaseActivity {
    Element rl_action_connect_qqkefu;
    Element rl_action_weixin;
    Element rl_action_email;

    Element tv_qq;
    Element tv_weixin;
    Element tv_email;

    CustomerServiceManager customerServiceManager;

    public static void open() {
        PermissionBaseActivity.open(ServiceCustomerActivity.class);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_service_customer;
    }

    @Override
    protected void onInit() {
        showNavBar("联系客服", true);

        customerServiceManager = CustomerServiceManager.create(maxContext);

        // getCachedConfig must return a config here; a null value throws at the first getQq call.
        AppConfig appConfig = AppManager.create(maxContext).getCachedConfig();

        tv_qq.text(appConfig.getQq());

        tv_email.text(appConfig.getEmail());

        rl_action_weixin.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent event) {
                customerServiceManager.openWechatService();
            }
        });

        rl_action_connect_qqkefu.click(new ClickEvent.ClickListener() {
            @Override
            public void onClick(ClickEvent event) {
                customerServiceManager.openQqChat();
            }
        });

        rl_action_email.click(event -> {
            // Confirming copies the address and shows it in an alert; the second listener is the
            // cancel branch and does nothing.
            maxContext.confirm("是否将客服邮箱复制到剪贴板？", new DialogHelper.DialogClickListener() {
                @Override
                public void onClick() {
                    // The address is read at click time from the captured appConfig, the same
                    // object whose e-mail fills tv_email.
                    maxContext.clipboardText(appConfig.getEmail());

                    maxContext.alert("投诉邮箱："+appConfig.getEmail()+"已经复制到您的剪贴板！");
                }
            }, new DialogHelper.DialogClickListener() {
                @Override
                public void onClick() {
                }
            });
        });

    }

}
