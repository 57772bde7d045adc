package authlistener;

import com.mimevan.excelzl.model.prop.ThirdAuthResultModel;

/**
 * Outcome of a third-party sign-in: code 1 success (with the user), 0 cancelled, -1 failed.
 */
public interface ThirdAuthListener {
    void onAuthResult(int code, ThirdAuthResultModel user);
}
