/*
 * Signs users in, up and out, checks and refreshes their token, and loads their profile, keeping
 * one AuthResultModel in AppPropManager as the shared state. Sign-in and third-party login replace
 * that stored result, a token refresh swaps in a new UserAuth, profile loading swaps in a new
 * User, and logout or a failed refresh clears it. ensureValidAuth is the gate for authenticated
 * work. It refreshes a token that is locally due, validates any other token on the server, and
 * falls back to a refresh when validation fails. The static refreshing flag is shared by every
 * instance and turns away a second refresh while one is running.
 */
package app.api;

import com.mimevan.excelzl.app.activity.main.LoginActivity;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.app.AppPropManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;
import com.mimevan.excelzl.model.prop.AuthResultModel;
import com.mimevan.excelzl.model.prop.UserAuthModel;
import com.mimevan.excelzl.model.prop.UserModel;

import java.util.HashMap;

import max.main.MaxContext;
import max.main.Max;
import max.main.manager.HttpManager.HttpCallback;
import max.main.manager.HttpManager.HttpResponse;

import callback.ResultCallback;

import params.SignUpParams;
import params.ThirdLoginParams;

import network.ApiResponse;

import app.media.InputValidator;

public class AuthManager extends BaseManager {

    public AuthManager(MaxContext context) {
        super(context);
    }

    // Set while a token refresh is in progress so that parallel refreshes are rejected
    static boolean refreshing = false;

    /**
     * Each call builds a new manager, so only static state such as the refreshing flag is seen by
     * all callers.
     */
    public static AuthManager create(MaxContext context) {
        return new AuthManager(context);
    }

    /**
     * Overwrites the whole stored result, so callers pass a full model that they have changed, not
     * a partial one.
     */
    private void saveAuthResult(AuthResultModel model) {
        AppPropManager.instance(max).setAuthResult(model);
    }

    /**
     * Reports either the refreshed UserAuth or an error. Every error path also wipes the stored
     * login, so isAuthenticated turns false afterwards.
     */
    private void handleExpiredToken(ResultCallback callback) {
        // A second caller that arrives during a refresh gets an immediate error instead of
        // starting another request with the same old token.
        if (refreshing) {
            callBackError(callback, "Token已过期，正在更新中，请稍后再试...");
            return;
        }
        refreshing = true;
        AuthResultModel authResultModel = getAuthResult();
        if (authResultModel != null) {
            // The refresh request carries the old token from the stored result.
            refreshToken(authResultModel.getUserAuth().getToken(), new ResultCallback() {
                @Override
                public void onResult(ApiResult r) {
                    refreshing = false;
                    // The result is read again here because refreshToken has already written the
                    // new UserAuth into storage. The model read before the request would still
                    // hold the old token.
                    AuthResultModel authResultModel = getAuthResult();
                    if (r.isSuccess() && authResultModel != null) {
                        UserAuthModel userAuth = authResultModel.getUserAuth();
                        callBackSuccessResult(callback, userAuth);
                    } else {
                        // A rejected refresh means the login can't be recovered, so the stored
                        // result is dropped.
                        clearAuth();
                        callBackError(callback, "账号已经过期，请重新登录~");
                    }
                }
            });
        } else {
            clearAuth();
            callBackError(callback, "账号已经过期，请重新登录~");
        }
    }

    /**
     * Merges into an existing stored result only. A null userAuth, or no stored login, saves
     * nothing.
     */
    private void saveUserAuth(UserAuthModel userAuth) {
        if (userAuth != null) {
            AuthResultModel authResultModel = getAuthResult();
            if (authResultModel != null) {
                authResultModel.setUserAuth(userAuth);
                saveAuthResult(authResultModel);
            }
        }
    }

    private void clearAuth() {
        AppPropManager.instance(max).clearAuthResult();
    }

    /**
     * Package-private so UserInfoCallback can store a freshly loaded profile. It is a no-op when
     * nothing is stored yet.
     */
    final void saveUser(UserModel user) {
        if (user != null) {
            AuthResultModel authResultModel = getAuthResult();
            if (authResultModel != null) {
                authResultModel.setUser(user);
                saveAuthResult(authResultModel);
            }
        }
    }

    /**
     * Reports plain success with no payload. Callers read the new token from storage afterwards.
     */
    private void refreshToken(String token, ResultCallback callback) {
        String url = AppManager.instance(max).getApiUrl("main/customer/refresh_token?token={0}", token);
        decryptGet(url, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse response) {
                callBackError(callback);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                ApiResponse apiResponse = ApiResponse.parse(max, response.getBody());

                if (apiResponse.isSuccess()) {
                    UserAuthModel userAuth = apiResponse.getData(UserAuthModel.class);
                    // The new token is saved before the callback fires, so a caller that reads
                    // getAuthResult in its handler sees it.
                    saveUserAuth(userAuth);
                    callBackSuccess(callback);
                } else {
                    callBackError(callback, apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * Bad input fails at once, with no network request. The username must be a phone number or an
     * email address, and the password format is checked next.
     */
    public void signIn(String username, String password, ResultCallback callback) {
        if (!InputValidator.isPhoneOrEmail(username)) {
            callBackError(callback, "手机号或邮箱格式不正确");
            return;
        }

        if (!InputValidator.isPassword(password)) {
            callBackError(callback, "密码格式不正确");
            return;
        }

        // The app query parameter is fixed at "1"; the channel comes from AppManager.
        String url = AppManager.instance(max).getApiUrl("main/customer/sign_in?scope=APP&app={0}&channel={1}", "1", AppManager.instance(max).getChannelName());
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        decryptPost(url, params, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse response) {
                callBackError(callback);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                ApiResponse apiResponse = ApiResponse.parse(max, response.getBody());

                if (apiResponse.isSuccess()) {
                    AuthResultModel authResultModel = apiResponse.getData(AuthResultModel.class);

                    // The returned result replaces any earlier login in full before the caller is
                    // told.
                    saveAuthResult(authResultModel);

                    callBackSuccessResult(callback, authResultModel);
                } else {
                    callBackError(callback, apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * Takes the same response path as signIn but does no local validation. Sex is always sent as
     * 0.
     */
    public void thirdPartyLogin(String openId, String nickname, String thirdType, String avatar, final ResultCallback callback) {
        String url = AppManager.instance(max).getApiUrl("main/customer/third_login");

        ThirdLoginParams thirdLoginParams = new ThirdLoginParams(max);

        thirdLoginParams.setNickname(nickname);
        thirdLoginParams.setThirdType(thirdType);
        thirdLoginParams.setAvatar(avatar);
        thirdLoginParams.setSex(0);
        thirdLoginParams.setOpenId(openId);

        decryptPost(url, thirdLoginParams.toParams(), new HttpCallback() {
            @Override
            public void onFailure(HttpResponse response) {
                callBackError(callback);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                ApiResponse apiResponse = ApiResponse.parse(max, response.getBody());

                if (apiResponse.isSuccess()) {
                    AuthResultModel authResultModel = apiResponse.getData(AuthResultModel.class);

                    saveAuthResult(authResultModel);

                    callBackSuccessResult(callback, authResultModel);
                } else {
                    callBackError(callback, apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * Checks only the local stored result, not the server. When it is missing, this opens the
     * login screen, shows a toast and returns false.
     */
    public boolean requireLogin() {
       if (isAuthenticated()) {
           return true;
       } else {
           LoginActivity.open();

           max.toast("您还没有登录，请先去登录账号！");

           return false;
       }
    }

    public AuthResultModel getAuthResult() {
        return AppPropManager.instance(max).getAuthResult();
    }

    /**
     * Gives one of three outcomes: success with a UserAuth, an error from handleExpiredToken, or a
     * warning when no login is stored.
     */
    public void ensureValidAuth(ResultCallback callback) {
        AuthResultModel authResultModel = AppPropManager.instance(max).getAuthResult();

        if (authResultModel != null) {
            // A locally due token skips the validation round trip and goes straight to a refresh.
            if (authResultModel.isAuthDue()) {
                handleExpiredToken(callback);
            } else {
                validateToken(authResultModel.getUserAuth().getToken(), new ResultCallback() {
                    @Override
                    public void onResult(ApiResult r) {
                        if (r.isSuccess()) {
                            // On success it returns the UserAuth of the model captured before the
                            // request.
                            callBackSuccessResult(callback, authResultModel.getUserAuth());
                        } else {
                            handleExpiredToken(callback);
                        }
                    }
                });
            }
        } else {
            // Being signed out is reported as a warning rather than an error.
            callBackWarning(callback, "您还没有登录~");
        }
    }

    public UserModel getUser() {
        AuthResultModel model = AppPropManager.instance(max).getAuthResult();

        if (model != null) {
            return model.getUser();
        }

        return null;
    }

    /**
     * True whenever any auth result is stored, whether or not it holds a user or its token is due.
     * The logging does not change the result.
     */
    public boolean isAuthenticated() {

        max.util().log().debug(AuthManager.class, "isAuth====");

        AuthResultModel authResultModel = AppPropManager.instance(max).getAuthResult();

        if (authResultModel != null) {
            if (authResultModel.getUser()!=null) {
                max.util().log().debug(AuthManager.class, "isAuth====authResultModel.getUser()!=null");
                max.util().log().debug(AuthManager.class,"isAuth====authResultModel.getUser()="+Max.getInstance().json().toJson(authResultModel.getUser()));
            } else {
                max.util().log().debug(AuthManager.class,"isAuth====authResultModel.getUser()=null");
            }

            max.util().log().debug(AuthManager.class,"isAuth====authResultModel!=null");
        } else {
            max.util().log().debug(AuthManager.class,"isAuth====authResultModel="+"null");
        }

        return authResultModel != null;
    }

    public void signUp(String username, String password, String confirmPassword, String invitationCode, final ResultCallback callback) {
        long installTime = AppPropManager.instance(max).getOpenTime();
        // A stored open time of 0 is treated as unrecorded, so the current time is sent in its
        // place.
        if (installTime == 0) {
            installTime = max.util().date().now().getTimeInMillis();
        }

        String url = AppManager.instance(max).getApiUrl("main/customer/sign_up?installtime={0}", installTime);

        SignUpParams signUpParams = new SignUpParams(max);
        signUpParams.setInvitationCode(invitationCode);
        signUpParams.setUsername(username);
        signUpParams.setPassword(password);

        // The username is read back from the params object. All three checks run before any
        // request.
        if (!InputValidator.isPhoneOrEmail(signUpParams.getUsername())) {
            callBackError(callback, "请输入正确的手机号码或者邮箱");
            return;
        }

        if (!InputValidator.isPassword(password)) {
            callBackError(callback, "密码长度必须大于6位");
            return;
        }

        if (!password.equals(confirmPassword)) {
            callBackError(callback, "两次输入的密码不一致");
            return;
        }

        decryptPost(url, signUpParams.toParams(), new HttpCallback() {
            @Override
            public void onFailure(HttpResponse response) {
                callBackError(callback);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                ApiResponse apiResponse = ApiResponse.parse(max, response.getBody());
                if (apiResponse.isSuccess()) {
                    // Success passes the server's message on. Nothing is stored, so the user still
                    // has to sign in.
                    callBackSuccess(callback, apiResponse.getMessage());
                } else {
                    callBackError(callback, apiResponse.getMessage());
                }
            }
        });
    }

    /**
     * Only clears local state; no request is made.
     */
    public void logout() {
        clearAuth();
    }

    /**
     * Validates or refreshes the token first, then UserInfoLoader fetches the profile with the
     * resulting token.
     */
    public void loadUserInfo(ResultCallback callback) {
        ensureValidAuth(new UserInfoLoader(this, callback));
    }

    public void validateToken(String token, ResultCallback callback) {
    	String url = AppManager.instance(max).getApiUrl("main/customer/valid_token?token={0}", token);
        decryptGet(url, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse response) {
                callBackError(callback);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // How the body maps to success or error is left to the shared responseAction.
                responseAction(callback, response);
            }
        });
    }
}
