/*
 * Collects a third-party profile through setters and turns it into a form map with toParams, keyed
 * openid, nickname, third_type, avatar and sex.
 */
package params;

import java.util.HashMap;
import java.util.Map;

import max.main.MaxContext;

/**
 * Form of main/customer/third_login: the platform's open id, nickname, avatar, sex and platform type.
 */
public class ThirdLoginParams {
    MaxContext maxContext;

    String openId;
    String nickname;
    String thirdType;
    String avatar;
    int sex;

    public ThirdLoginParams(MaxContext maxContext) {
        this.maxContext = maxContext;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    /**
     * Every key is always present. Each string field left null is sent as an empty string, so the
     * server sees all five keys even for a partial profile.
     */
    public Map<String, String> toParams() {
        Map<String, String> params = new HashMap<>();
        params.put("openid", openId == null ? "" : openId);
        params.put("nickname", nickname == null ? "" : nickname);
        params.put("third_type", thirdType == null ? "" : thirdType);
        params.put("avatar", avatar == null ? "" : avatar);
        // sex is an int, so a value never set goes out as "0", and any other number is sent as its
        // decimal text, for example 2 as "2".
        params.put("sex", String.valueOf(sex));
        return params;
    }
}
