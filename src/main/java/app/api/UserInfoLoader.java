/*
 * Runs as the callback of ensureValidAuth in loadUserInfo. Once the token is confirmed or
 * refreshed, it requests the profile using that token and the stored third-party type. A failed
 * auth check goes straight to the caller as an error.
 */
package app.api;

import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.model.prop.UserAuthModel;

import callback.ResultCallback;

class UserInfoLoader implements ResultCallback {
    final AuthManager authManager;
    final ResultCallback callback;

    UserInfoLoader(AuthManager authManager, ResultCallback callback) {
        this.authManager = authManager;
        this.callback = callback;
    }

    @Override
    public void onResult(com.mimevan.excelzl.manager.base.ApiResult ar) {

        if (ar.isSuccess()) {
            // The token comes from this result, so a token that was just refreshed is the one
            // sent.
            UserAuthModel userAuthModel = ar.getResult(UserAuthModel.class);

            String token = userAuthModel.getToken();

            String thirdType = authManager.getAuthResult().getThirdType();

            String url = AppManager.instance(authManager.max).getApiUrl("main/customer/get_info?token={0}&third_party={1}", token, thirdType);
            authManager.decryptGet(url, new UserInfoCallback(this));
        } else {
            authManager.callBackError(callback, ar.getMessage());
        }
    }
}
