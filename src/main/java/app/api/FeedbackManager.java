/*
 * Submits user feedback text to the server, attaching the signed-in user's nickname, mobile and
 * email when a user is present.
 */
package app.api;

import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.manager.base.BaseManager;
import com.mimevan.excelzl.model.prop.UserModel;

import java.util.HashMap;

import callback.ResultCallback;
import max.main.MaxContext;

public class FeedbackManager extends BaseManager{
    
    private FeedbackManager(MaxContext max) {
        super(max);
    }


    public static FeedbackManager create(MaxContext context){
        return new FeedbackManager(context);
    }

    public void submitFeedback(String content, ResultCallback callback){
        HashMap<String,String> params = new HashMap<>();
        params.put("content", content);

        // Empty content fails locally with a prompt message and sends nothing; the map built above
        // is simply discarded.
        if(max.util().str().isEmpty(content)) {
            callBackError(callback, "请输入意见反馈内容");
            return;
        }

        UserModel user = AuthManager.create(max).getUser();
        if(user != null) {
            params.put("name", user.getNickName());
            params.put("phone", user.getMobile());
            params.put("email", user.getEmail());
        }

        // The app value "1" is passed as the {0} argument, and the reply is handled as an
        // authenticated action with no model parsing.
        authPost(AppManager.getInstance(max).getApiUrl("main/setting/feedback?app={0}", "1"), params, result -> handleResponse(callback, result));
    }

    private void handleResponse(ResultCallback callback, ApiResult result) {
        responseAuthAction(callback, result);
    }
}
