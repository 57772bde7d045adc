package auth;

import authlistener.ThirdAuthListener;

/**
 * Runs a third-party sign-in (e.g. "Wechat") and reports the outcome to the listener.
 */
public interface ThirdAuthProvider {
    void authorize(String type, ThirdAuthListener callback);
}
