/*
 * Stand-in for the app's server (which can't be had): its accounts and tokens, kept in memory.
 */
package server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The account calls of UserAccount: createTempUser (posted to "clientUser" with only the option),
 * getSMSCode, userRegisterFiveV, userLoginFiveV, findBackPassword, getUserInfo (address
 * "clientUser") and clientThirdLogin (address "clientThirdLogin"). Answers {success: 1, token} or
 * {success: 0, info}; getUserInfo {userInfo: {userName, userImageUrl, userType, sponsorStatus}}.
 * A login sent with the device's temporary token gives that user's entries to the account. No
 * payment is taken here: sponsorStatus is "" until a test pays an order (Sponsors.pay).
 */
public final class Accounts {
    public static final class Account {
        final String userName;
        String password;
        final String userType;
        String imageUrl = "";
        String sponsorStatus = "";

        Account(String userName, String password, String userType) {
            this.userName = userName;
            this.password = password;
            this.userType = userType;
        }
    }

    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, Account> byOpenId = new HashMap<>();
    private final Map<String, String> smsOutbox = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /**
     * The account of a request's token. UserAccount keeps "&lt;token&gt;&amp;&amp;V2.0build1024": the part
     * before "&amp;&amp;" is the token. null for "" and unknown tokens.
     */
    Account byToken(String token) {
        if (token == null) return null;
        int cut = token.indexOf("&&");
        return byToken.get(cut >= 0 ? token.substring(0, cut) : token);
    }

    /** The last code "sent" by SMS to phone (the stand-in has no SMS gateway: this is its outbox). */
    public String sentSms(String phone) {
        synchronized (AppServer.class) {
            return smsOutbox.get(phone);
        }
    }

    private String newToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, account);
        return token;
    }

    private String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsOutbox.put(phone, code);
        System.out.println("server stand-in: SMS code for " + phone + ": " + code);
        return code;
    }

    private static JSONObject success(String token) throws Exception {
        JSONObject o = new JSONObject();
        o.put("success", 1);
        if (token != null) o.put("token", token);
        return o;
    }

    void register() {
        AppServer.handle("createTempUser", false, call -> {
            JSONObject o = new JSONObject();
            o.put("tempUserToken", newToken(new Account("", "", "temp")));
            return AppServer.Reply.ok(o);
        });
        AppServer.handle("getSMSCode", false, call -> {
            String phone = call.args.optString("phoneNumber");
            if (phone.isEmpty()) return AppServer.Reply.ok(failure("请输入手机号"));
            sendSms(phone);
            return AppServer.Reply.ok(success(null).put("info", "验证码已发送"));
        });
        AppServer.handle("userRegisterFiveV", false, call -> {
            String name = call.args.optString("userName");
            String code = smsOutbox.get(name);
            if (name.isEmpty() || call.args.optString("password").isEmpty()) {
                return AppServer.Reply.ok(failure("用户名和密码不能为空"));
            }
            if (byName.containsKey(name)) return AppServer.Reply.ok(failure("该用户已注册"));
            if (code == null || !code.equals(call.args.optString("smsCode"))) {
                return AppServer.Reply.ok(failure("验证码错误"));
            }
            smsOutbox.remove(name);
            Account account = new Account(name, call.args.optString("password"), "phone");
            byName.put(name, account);
            return AppServer.Reply.ok(loggedIn(call, account));
        });
        AppServer.handle("userLoginFiveV", false, call -> {
            Account account = byName.get(call.args.optString("userName"));
            if (account == null || !account.password.equals(call.args.optString("password"))) {
                return AppServer.Reply.ok(failure("用户名或密码错误"));
            }
            return AppServer.Reply.ok(loggedIn(call, account));
        });
        AppServer.handle("findBackPassword", false, call -> {
            String name = call.args.optString("userName");
            if (!byName.containsKey(name)) return AppServer.Reply.ok(failure("该用户不存在"));
            sendSms(name);
            return AppServer.Reply.ok(success(null).put("info", "验证码已发送"));
        });
        AppServer.handle("clientThirdLogin", false, call -> {
            String type = call.args.optString("oauthType");
            String openId = call.args.optString("oauthOpenUserid");
            String accessToken = call.args.optString("oauthAccessToken");
            if (type.isEmpty() || accessToken.isEmpty()) {
                return AppServer.Reply.ok(failure("登录信息不完整"));
            }
            // a party that gives no user id (Renren): its token stands for the user
            String id = openId.isEmpty() ? accessToken : openId;
            String key = type + ":" + id;
            Account account = byOpenId.get(key);
            if (account == null) {
                account = new Account(id, "", type);
                byOpenId.put(key, account);
            }
            return AppServer.Reply.ok(loggedIn(call, account));
        });
        AppServer.handle("getUserInfo", true, call -> {
            Account a = call.account;
            JSONObject info = new JSONObject();
            info.put("userName", a.userName);
            info.put("userImageUrl", a.imageUrl);
            info.put("userType", a.userType);
            info.put("sponsorStatus", a.sponsorStatus);
            return AppServer.Reply.ok(new JSONObject().put("userInfo", info));
        });
    }

    /** The answer of a login; the temporary user of the call's token hands its entries over. */
    private JSONObject loggedIn(AppServer.Call call, Account account) throws Exception {
        if (call.account != null && "temp".equals(call.account.userType)) {
            AppServer.feeds().adopt(call.account, account);
        }
        return success(newToken(account));
    }

    private static JSONObject failure(String info) throws Exception {
        JSONObject o = new JSONObject();
        o.put("success", 0);
        o.put("info", info);
        return o;
    }
}
