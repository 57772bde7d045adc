/*
 * Performs account operations for the signed-in user: password change, data fetch, deletion,
 * third-party unbinding, profile update and avatar upload. Requests go through authGet or authPost
 * with a {TOKEN} placeholder in the URL. Each answer is checked twice: first the ApiResult for
 * transport success, then the ApiResponse inside it for the server's verdict. Avatar changes run
 * AvatarUploader as a background task and end in updateInfo.
 */
package app.api;

import android.net.Uri;

import model.CustomerDataModel;

import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;
import com.mimevan.excelzl.model.prop.AuthResultModel;

import java.util.HashMap;

import max.main.MaxContext;

import callback.ResultCallback;

import network.ApiResponse;

import app.media.InputValidator;

public class UserAccountManager extends BaseManager {
    /**
     * The constructor is private, so instances come only from create.
     */
    private UserAccountManager(MaxContext context) {
        super(context);
    }

    public static UserAccountManager create(MaxContext context) {
        return new UserAccountManager(context);
    }

    /**
     * Checks run in order: old password present, new password present, both entries match, then
     * format. The first failure is the only error reported.
     */
    public void changePassword(String oldPassword, String newPassword, String confirmPassword, final ResultCallback callback) {
        HashMap<String, String> data = new HashMap<>();

        if (max.util().string().isEmpty(oldPassword)) {
            callBackError(callback, "你好像没有输入原始密码奥！");
            return;
        }

        if (max.util().string().isEmpty(newPassword)) {
            callBackError(callback, "你好像没有输入新密码奥！");
            return;
        }

        if (!newPassword.equals(confirmPassword)) {
            callBackError(callback, "两次输入的新密码不一致");
            return;
        }

        if (!InputValidator.isPassword(newPassword)) {
            callBackError(callback, "新密码的长度必须大于6位");
            return;
        }

        data.put("old_password", oldPassword);
        data.put("password", newPassword);

        // Uses the same endpoint as updateInfo, adding old_password.
        authPost(AppManager.instance(max).getApiUrl("main/customer/update_info?token={TOKEN}"), data, new ResultCallback() {
            @Override
            public void onResult(ApiResult r) {
                if (r.isSuccess()) {
                    // A transport success can still carry a server-side rejection, whose message
                    // is passed on.
                    ApiResponse apiResponse = r.getResult(ApiResponse.class);
                    if (apiResponse.isSuccess()) {
                        callBackSuccess(callback);
                    } else {
                        callBackError(callback, apiResponse.getMessage());
                    }
                } else {
                    callBackError(callback, r.getMessage());
                }
            }
        });
    }

    /**
     * Returns the parsed CustomerDataModel to the caller without storing it.
     */
    public void fetchUserData(ResultCallback callback) {
        authGet(AppManager.instance(max).getApiUrl("main/customer/data?token={TOKEN}"), new ResultCallback() {
            @Override
            public void onResult(ApiResult r) {
                if (r.isSuccess()) {
                    ApiResponse apiResponse = r.getResult(ApiResponse.class);
                    if (apiResponse.isSuccess()) {
                        CustomerDataModel customerDataModel = apiResponse.getData(CustomerDataModel.class);

                        callBackSuccessResult(callback, customerDataModel);
                    } else {
                        callBackError(callback, apiResponse.getMessage());
                    }
                } else {
                    callBackError(callback, r.getMessage());
                }
            }
        });
    }

    /**
     * Sends the credentials with no local validation and does not clear the stored login here.
     */
    public void deleteAccount(String username, String password, final ResultCallback callback) {
        HashMap<String, String> data = new HashMap<>();
        data.put("username", username);
        data.put("password", password);
        authPost(AppManager.instance(max).getApiUrl("main/customer/delete?token={TOKEN}"), data, new ResultCallback() {
            @Override
            public void onResult(ApiResult r) {
                if (r.isSuccess()) {
                    ApiResponse apiResponse = r.getResult(ApiResponse.class);
                    // The whole parsed response goes to callBackMessage without a success check
                    // here.
                    callBackMessage(callback, apiResponse);
                } else {
                    callBackError(callback, r.getMessage());
                }
            }
        });
    }

    public void unbindThirdParty(final ResultCallback callback) {
        authGet(AppManager.instance(max).getApiUrl("main/customer/delete_third?token={TOKEN}"), new ResultCallback() {
            @Override
            public void onResult(ApiResult r) {
                if (r.isSuccess()) {
                    ApiResponse apiResponse = r.getResult(ApiResponse.class);
                    callBackMessage(callback, apiResponse);
                } else {
                    callBackError(callback, r.getMessage());
                }
            }
        });
    }

    // Fills the {TOKEN}, {USER_ID}, {CHANNEL} and {APP_ID} placeholders of a url
    public String resolveUrl(String url) {
        // An empty or null url returns null. For example, "a?token={TOKEN}&c={CHANNEL}" with token
        // "abc" and channel "x" becomes "a?token=abc&c=x".
        if (max.util().string().isNotEmpty(url)) {
            AuthResultModel authResultModel = AuthManager.create(max).getAuthResult();
            if (authResultModel != null) {
                if (authResultModel.getUserAuth() != null) {
                    // Without a stored login, the {TOKEN} and {USER_ID} placeholders stay in the
                    // string as they are.
                    url = url.replace("{TOKEN}", authResultModel.getUserAuth().getToken());
                }
                if (authResultModel.getUser() != null) {
                    url = url.replace("{USER_ID}", authResultModel.getUser().getId());
                }
            }

            url = url.replace("{CHANNEL}", AppManager.instance(max).getChannelName());
            // {APP_ID} is fixed at "1", the same value signIn sends as app.
            url = url.replace("{APP_ID}", "1");

            return url;
        }
        return null;
    }

    /**
     * Sends only non-empty fields, so a call with just a nickname posts {nickname}. Phone, email
     * and password are checked for format, and any failure stops the request.
     */
    public void updateInfo(String avatar, String nickname, String phone, String email, String password, String confirmPassword, final ResultCallback callback) {
        HashMap<String, String> data = new HashMap<>();

        if (max.util().string().isNotEmpty(avatar)) {
            data.put("avatar", avatar);
        }

        if (max.util().string().isNotEmpty(nickname)) {
            data.put("nickname", nickname);
        }

        if (max.util().string().isNotEmpty(phone)) {
            data.put("phone", phone);
            if (!InputValidator.isPhone(phone)) {
                callBackError(callback, "请输入正确的手机号");
                return;
            }
        }

        if (max.util().string().isNotEmpty(email)) {
            data.put("email", email);

            if (!InputValidator.isEmail(email)) {
                callBackError(callback, "请输入正确的邮箱");
                return;
            }
        }

        // confirmPassword matters only when a new password is given; it is otherwise ignored.
        if (max.util().string().isNotEmpty(password)) {
            if (!password.equals(confirmPassword)) {
                callBackError(callback, "两次输入的密码不一致");
                return;
            }

            if (!InputValidator.isPassword(password)) {
                callBackError(callback, "密码长度必须大于6位");
                return;
            }

            data.put("password", password);
        }

        authPost(AppManager.instance(max).getApiUrl("main/customer/update_info?token={TOKEN}"), data, new ResultCallback() {
            @Override
            public void onResult(ApiResult r) {
                if (r.isSuccess()) {
                    ApiResponse apiResponse = r.getResult(ApiResponse.class);
                    if (apiResponse.isSuccess()) {
                        callBackSuccess(callback);
                    } else {
                        callBackError(callback, apiResponse.getMessage());
                    }
                } else {
                    callBackError(callback, r.getMessage());
                }
            }
        });
    }

    /**
     * Returns at once. The result arrives later through the callback.
     */
    public void uploadAvatar(Uri uri, final ResultCallback callback) {
        max.util().task().execute(new AvatarUploader(this, uri, callback));
    }
}
