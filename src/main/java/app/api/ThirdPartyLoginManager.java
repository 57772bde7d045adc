/*
 * Runs a third-party login through ShareSDK and reports the outcome to a ThirdAuthListener.
 * authorize stores the listener in a static field and starts platform authorization from a
 * background task. The platform listener turns completion, error and cancel into messages for
 * AuthHandler. The handler builds a ThirdAuthResultModel from the platform's stored account data
 * and calls the listener once with 1, 0 or -1. Because the listener and authType are static, a new
 * authorize call replaces any pending listener.
 */
package app.api;

import android.os.Handler;
import android.os.Message;

import auth.ThirdAuthProvider;
import authlistener.ThirdAuthListener;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.mimevan.excelzl.manager.base.BaseManager;
import com.mimevan.excelzl.model.prop.ThirdAuthResultModel;
import max.main.MaxContext;
import max.main.Max;
import util.TaskRunner;

import java.util.HashMap;

public class ThirdPartyLoginManager extends BaseManager implements ThirdAuthProvider {
    public static String authType = "Wechat";

    public ThirdPartyLoginManager(MaxContext max) {
        super(max);
    }


    static ThirdAuthListener authCallback;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates this
     * manager, so results arrive on that thread; creating the manager on a thread without a Looper
     * throws.
     */
    AuthHandler handler = new AuthHandler();

    static ThirdAuthResultModel buildAuthModel(Platform platform) {

        if (platform == null || !platform.isAuthValid()) {
            return null;
        }

        PlatformDb db = platform.getDb();

        ThirdAuthResultModel thirdPartyUser = new ThirdAuthResultModel();

        thirdPartyUser.setUid(db.getUserId());
        thirdPartyUser.setToken(db.getToken());
        // For WeChat the union id comes from the stored unionid entry; every other platform reuses
        // the user id.
        thirdPartyUser.setUnionid(platform.getName().equals(Wechat.NAME) ? db.get("unionid") : db.getUserId());
        thirdPartyUser.setIcon(db.getUserIcon());
        thirdPartyUser.setName(db.getUserName());
        thirdPartyUser.setAuthType(authType);
        return thirdPartyUser;
    }

    @Override
    public void authorize(final String type, ThirdAuthListener callback){
        authCallback = callback;

        Max.getInstance().taskRunner().execute(new TaskRunner.TaskCallback() {
            @Override
            public Object run() {

                // The assignment also updates the static authType, which buildAuthModel later
                // copies into the result.
                Platform platform = ShareSDK.getPlatform(authType = type);
                platform.SSOSetting(false);
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = platform;

                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        handler.sendEmptyMessage(-1);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        handler.sendEmptyMessage(0);
                    }
                });
                platform.authorize();


                return null;
            }

            @Override
            public void onFinish(Object o) {

            }
        });

    }

    static class AuthHandler extends Handler {
        AuthHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if(authCallback == null)
                        return;
                    // An authorization that completes but is no longer valid yields a null model
                    // and is reported as -1.
                    ThirdAuthResultModel user = buildAuthModel((Platform) msg.obj);
                    if(user != null) {
                        authCallback.onAuthResult(1, user);
                    }else {
                        authCallback.onAuthResult(-1, user);
                    }
                    break;
                case 0:
                    if(authCallback == null)
                        return;
                    authCallback.onAuthResult(0, null);
                    break;
                default:
                    if(authCallback == null)
                        return;
                    authCallback.onAuthResult(-1, null);
                    break;
            }

            // Clearing the listener makes each authorization report once; later messages find it
            // null and return early.
            authCallback = null;
        }
    }

}
