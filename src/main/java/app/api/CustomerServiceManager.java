/*
 * Opens customer support channels: an in-app support screen, a QQ chat, or a WeChat customer
 * service chat. The QQ and WeChat paths both depend on the app config held by AppManager. The
 * WeChat path fetches the config when none is cached and shows a loading indicator meanwhile. It
 * then falls back to the browser when the installed WeChat reports too low an API level for the
 * direct chat request.
 */
package app.api;

import android.content.Intent;
import android.net.Uri;

import callback.ResultCallback;
import cn.sharesdk.framework.ShareSDK;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mimevan.excelzl.app.activity.base.AppBaseActivity;
import com.mimevan.excelzl.app.activity.main.ServiceCustomerActivity;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;
import max.main.MaxContext;
import app.model.AppConfig;

public class CustomerServiceManager extends BaseManager {
    public CustomerServiceManager(MaxContext context) {
        super(context);
    }

    public static CustomerServiceManager create(MaxContext max) {
        return new CustomerServiceManager(max);
    }

    public void openCustomerService(){
        ServiceCustomerActivity.open();
    }

    public void openQqChat(){
        AppConfig config = AppManager.getInstance(max).getCachedConfig();
        // Without a cached config there is no QQ number, so a toast is shown and no fetch is
        // attempted.
        if(config != null) {
            AppManager.getInstance(max).checkQqInstalled(new Runnable() {
                @Override
                public void run() {
                    // The QQ number from config fills {0} in the mqqwpa chat URI, which is opened
                    // with an ACTION_VIEW intent.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(max.util().str().format("mqqwpa://im/chat?chat_type=wpa&uin={0}", config.getQqNumber())));
                    max.getActivity(AppBaseActivity.class).startActivityAnimate(intent);
                }
            });
        }else {
            max.toast("无法连接到QQ，请重试！你也可以自己添加QQ客服好友！");
        }
    }


    public void openWechatService() {
        AppConfig config = appManager.getCachedConfig();

        if(config != null) {
            openWechatChat(config);
        }else {
            max.openLoading();

            appManager.fetchConfig(new ResultCallback() {
                @Override
                public void onResult(ApiResult apiResult) {
                    // Loading closes before the chat opens; a failed fetch passes null, which
                    // makes openWechatChat keep its default URL.
                    max.closeLoading();
                    openWechatChat(apiResult.isSuccess() ? appManager.getCachedConfig() : null);
                }
            });
        }
    }

    void openWechatChat(AppConfig config) {

        if (!AppManager.getInstance(max).isWechatInstalled()) {
            max.alert("检测到您没有安装微信，无法联系微信客服。");
            return;
        }

        // The WeChat AppId is read from ShareSDK's configuration for the Wechat platform rather
        // than from AppConfig.
        String wechatAppId = ShareSDK.getDevinfo("Wechat", "AppId");

        IWXAPI api = WXAPIFactory.createWXAPI(max.getContext(), wechatAppId);

        String url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
        // A non-empty service URL from config overrides the built-in default; a null config or an
        // empty URL keeps the default.
        if(config != null && max.util().str().isNotEmpty(config.getWechatServiceUrl())) {
            url = config.getWechatServiceUrl();
        }

        int wxSdkVersion = api.getWXAppSupportAPI();
        // Older WeChat versions cannot open the customer service chat directly, so fall back to the browser
        if (wxSdkVersion >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID";
            req.url = url;
            api.sendReq(req);
        } else {
           AppManager.getInstance(max).openInBrowser(url);
        }
    }

}
