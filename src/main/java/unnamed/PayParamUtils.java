package unnamed;

import com.ralvonia.core.account.AccountService;
import com.ralvonia.core.account.entity.UserInfo;

/**
 * Values the pay requests send.
 */
public class PayParamUtils {

    /** The signed-in user's id (sent as accountId), or "" when nobody is signed in. */
    public static String getUserId() {
        UserInfo userInfo = AccountService.getInstance().getUserInfo();
        return userInfo == null || userInfo.getUserid() == null ? "" : userInfo.getUserid();
    }
}
