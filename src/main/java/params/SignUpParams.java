/*
 * Gathers sign-up input through setters and turns it into a form map with toParams. Only the
 * username can be read back.
 */
package params;

import java.util.HashMap;
import java.util.Map;

import max.main.MaxContext;

/**
 * Form of main/customer/sign_up: username (phone or email), password and invitation code.
 */
public class SignUpParams {
    MaxContext maxContext;

    String username;
    String password;
    String invitationCode;

    public SignUpParams(MaxContext maxContext) {
        this.maxContext = maxContext;
    }

    public String getUsername() {
        return username;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * All three keys are always sent, each null field as an empty string. A sign-up without an
     * invitation code therefore posts an empty invitation_code instead of leaving the key out.
     */
    public Map<String, String> toParams() {
        Map<String, String> params = new HashMap<>();
        params.put("username", username == null ? "" : username);
        params.put("password", password == null ? "" : password);
        params.put("invitation_code", invitationCode == null ? "" : invitationCode);
        return params;
    }
}
