/*
 * Handles the profile request made by UserInfoLoader. On success it stores the returned UserModel
 * in the saved login and hands it to the caller. Transport or server failures become errors on the
 * same callback.
 */
package app.api;

import com.mimevan.excelzl.model.prop.UserModel;

import max.main.manager.HttpManager.HttpCallback;
import max.main.manager.HttpManager.HttpResponse;

import network.ApiResponse;

class UserInfoCallback implements HttpCallback {
    final UserInfoLoader loader;

    UserInfoCallback(UserInfoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onFailure(HttpResponse response) {
        loader.authManager.callBackError(loader.callback);
    }

    @Override
    public void onSuccess(HttpResponse response) {
        ApiResponse apiResponse = ApiResponse.parse(loader.authManager.max, response.getBody());

        if (apiResponse.isSuccess()) {
            UserModel userModel = apiResponse.getData(UserModel.class);
            // The user is stored before the callback so the caller's handler reads it through
            // getUser.
            loader.authManager.saveUser(userModel);
            loader.authManager.callBackSuccessResult(loader.callback, userModel);
        } else {
            loader.authManager.callBackError(loader.callback, apiResponse.getMessage());
        }
    }
}
