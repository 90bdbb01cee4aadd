/*
 * Stub of the account servers (acgi: captcha, passport, member; passport-oauth2: uaa/oauth/token) for
 * the login jobs. Accounts, tickets, SMS and image codes and tokens live in memory and are checked:
 * a wrong code or password is refused with the app's codes, an unknown or expired token gets 401.
 * There is no phone: each SMS code "sent" is printed to stdout ("api-server: SMS code for ...").
 * Seeded account for password login: user name test001 / phone 13800000001, password Test1234.
 */
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;

public class Accounts {

    /** The app's codes (LoginPresenter): account not registered; wrong code or password. */
    public static final String NOT_REGISTERED = "MEM0010001";
    public static final String WRONG_CREDENTIALS = "1001000003";
    public static final String BAD_REQUEST = "400";

    static final long ACCESS_TOKEN_SECONDS = 7200;
    static final long SMS_CODE_MILLIS = 5 * 60 * 1000L;
    /** DesCipher.DES_SECRET: the app sends passwords DES-encrypted with it as key and IV. */
    static final String DES_SECRET = "CHANGEME";

    public static class Account {
        public final String id;
        public final String phone;
        public final String loginName;
        public volatile String password;
        public volatile String nickName;

        Account(String id, String phone, String loginName, String password) {
            this.id = id;
            this.phone = phone;
            this.loginName = loginName;
            this.password = password;
        }
    }

    static class Ticket {
        final String phone;
        final boolean needCaptcha;
        boolean used;

        Ticket(String phone, boolean needCaptcha) {
            this.phone = phone;
            this.needCaptcha = needCaptcha;
        }
    }

    static class Code {
        final String code;
        final long expiresAt;
        int wrongTries;

        Code(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    static class Token {
        final Account account;
        final long expiresAt;

        Token(Account account, long expiresAt) {
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Account> accountsByPhone = new ConcurrentHashMap<>();
    private static final Map<String, Account> accountsByName = new ConcurrentHashMap<>();
    private static final Map<String, Ticket> tickets = new ConcurrentHashMap<>();
    private static final Map<String, Code> smsCodes = new ConcurrentHashMap<>();
    private static final Map<String, String> imageCaptchas = new ConcurrentHashMap<>();
    /** Phones that entered a wrong SMS code: their next tickets ask for an image captcha first. */
    private static final Map<String, Boolean> suspicious = new ConcurrentHashMap<>();
    private static final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    private static final Map<String, Account> refreshTokens = new ConcurrentHashMap<>();
    private static final Map<String, String> lastSmsCode = new ConcurrentHashMap<>();

    public static void register() {
        createAccount("13800000001", "test001", "Test1234");

        ApiServer.route("POST /v2/captcha/sms/tickets", Accounts::smsTicket);
        ApiServer.route("POST /v2/captcha/image/captchas", req -> imageCaptcha());
        ApiServer.route("POST /v2/captcha/sms/captchas", Accounts::sendSms);
        ApiServer.route("POST /passport/account/smsLogin/v2", Accounts::smsLogin);
        ApiServer.route("POST /passport/account/login/v2", Accounts::passwordLogin);
        ApiServer.route("GET /v2/member/account", Accounts::memberAccount);
        ApiServer.route("GET /v2/member/vo", Accounts::memberVo);
        ApiServer.route("POST /passport-oauth2/uaa/oauth/token", Accounts::oauthToken);
        ApiServer.route("POST /passport-oauth2/app/uaa/oauth/token", Accounts::oauthToken);
        ApiServer.route("POST /v2/member/account/validate", Accounts::validateAccount);
        ApiServer.route("POST /v2/member/account/validate/sameThirdBinder", Accounts::sameThirdBinder);
        ApiServer.route("POST /prescription/userPath/record", Accounts::recordUserPath);
        ApiServer.route("POST /v2/member/account/cancel", Accounts::cancelAccount);
        // For tests (which may share a server started in another JVM); the app calls none of these.
        ApiServer.route("GET /test/accounts/sms-code", req -> ApiServer.raw(200, String.valueOf(lastSmsCode(req.param("phone")))));
        ApiServer.route("GET /test/accounts/account-id", req -> {
            Account account = account(req.param("phone"));
            return ApiServer.raw(200, account == null ? "null" : account.id);
        });
        ApiServer.route("GET /test/accounts/token-valid", req -> ApiServer.raw(200, String.valueOf(accountOfToken(req.param("token")) != null)));
        ApiServer.route("POST /test/accounts/expire-access-tokens", req -> {
            expireAccessTokens(req.param("phone"));
            return ApiServer.raw(200, "ok");
        });
        ApiServer.route("POST /test/accounts/revoke-refresh-tokens", req -> {
            revokeRefreshTokens(req.param("phone"));
            return ApiServer.raw(200, "ok");
        });
    }

    // ---- helpers other areas' stubs (and tests) may use ----

    /**
     * The account of a request's access token ("Authorization: bearer …", else the X_JK_UID header),
     * or null when the token is missing, unknown or expired.
     */
    public static Account authorized(ApiServer.Req req) {
        String token = req.bearerToken();
        return accountOfToken(token != null ? token : req.header("X_JK_UID"));
    }

    public static Account accountOfToken(String accessToken) {
        Token token = accessToken == null ? null : accessTokens.get(accessToken);
        if (token == null || token.expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return token.account;
    }

    /** 401 in the account servers' form, for a missing, unknown or expired token. */
    public static ApiServer.Reply unauthorized() {
        return ApiServer.userFail(401, "401", "登录信息已过期，请重新登录");
    }

    /** The last SMS code sent to a phone (what the stub printed), for tests. */
    public static String lastSmsCode(String phone) {
        return lastSmsCode.get(phone);
    }

    /** The text of an issued image captcha, for tests (a person reads it off the picture). */
    public static String imageCaptchaText(String id) {
        return imageCaptchas.get(id);
    }

    /** Lets every access token of a phone's account run out (as after two hours), for tests. */
    public static void expireAccessTokens(String phone) {
        Account account = accountsByPhone.get(phone);
        for (Map.Entry<String, Token> entry : accessTokens.entrySet()) {
            if (entry.getValue().account == account) {
                entry.setValue(new Token(account, 0));
            }
        }
    }

    /** Revokes every refresh token of a phone's account (as a server-side logout does), for tests. */
    public static void revokeRefreshTokens(String phone) {
        refreshTokens.values().removeIf(account -> account == accountsByPhone.get(phone));
    }

    public static Account account(String phone) {
        return accountsByPhone.get(phone);
    }

    /** The last account id given; ids are not given again after an account is cancelled. */
    private static int lastAccountId = 100000;

    public static synchronized Account createAccount(String phone, String loginName, String password) {
        Account account = accountsByPhone.get(phone);
        if (account == null) {
            account = new Account(String.valueOf(++lastAccountId), phone, loginName, password);
            accountsByPhone.put(phone, account);
            accountsByName.put(loginName, account);
        }
        return account;
    }

    // ---- routes ----

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    static ApiServer.Reply smsTicket(ApiServer.Req req) {
        String phone = req.param("phoneNum");
        if (!isPhone(phone)) {
            return ApiServer.userFail(400, BAD_REQUEST, "手机号格式不正确");
        }
        String id = UUID.randomUUID().toString();
        boolean needCaptcha = suspicious.containsKey(phone);
        tickets.put(id, new Ticket(phone, needCaptcha));
        JSONObject body = new JSONObject(true);
        body.put("ticket", id);
        body.put("isNeedCaptcha", needCaptcha ? 1 : 0);
        return ApiServer.userOk(body);
    }

    static ApiServer.Reply imageCaptcha() throws Exception {
        String id = UUID.randomUUID().toString().replace("-", "");
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        imageCaptchas.put(id, text.toString());
        System.out.println("api-server: image captcha " + id + " reads " + text);
        JSONObject body = new JSONObject(true);
        body.put("id", id);
        body.put("image", "data:image/png;base64," + drawCaptcha(text.toString()));
        return ApiServer.userOk(body);
    }

    private static String drawCaptcha(String text) throws Exception {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xF2F6FF));
        g.fillRect(0, 0, 120, 40);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(RANDOM.nextInt(0xFFFFFF)));
            g.drawLine(RANDOM.nextInt(120), RANDOM.nextInt(40), RANDOM.nextInt(120), RANDOM.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < text.length(); i++) {
            g.setColor(new Color(0x1E3A8A + RANDOM.nextInt(0x40)));
            g.drawString(String.valueOf(text.charAt(i)), 10 + i * 27, 30 + RANDOM.nextInt(5) - 2);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    static ApiServer.Reply sendSms(ApiServer.Req req) {
        String phone = req.param("phoneNum");
        Ticket ticket = req.param("ticket") == null ? null : tickets.get(req.param("ticket"));
        if (ticket == null || ticket.used || !ticket.phone.equals(phone)) {
            return ApiServer.userFail(400, BAD_REQUEST, "获取客户端凭证错误，请重试");
        }
        if (ticket.needCaptcha) {
            String validCode = req.param("validCode");
            int comma = validCode == null ? -1 : validCode.indexOf(',');
            String expected = comma < 0 ? null : imageCaptchas.remove(validCode.substring(0, comma));
            if (expected == null || !expected.equalsIgnoreCase(validCode.substring(comma + 1).trim())) {
                return ApiServer.userFail(400, WRONG_CREDENTIALS, "图形验证码错误，请重新输入");
            }
        }
        ticket.used = true;
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, new Code(code, System.currentTimeMillis() + SMS_CODE_MILLIS));
        lastSmsCode.put(phone, code);
        System.out.println("api-server: SMS code for " + phone + " is " + code);
        return ApiServer.userOk(JSON.toJSONString("success"));
    }

    static ApiServer.Reply smsLogin(ApiServer.Req req) {
        String phone = req.param("phoneNum");
        String smsCode = req.param("smsCode");
        if (!isPhone(phone) || smsCode == null || smsCode.isEmpty()) {
            return ApiServer.userFail(400, BAD_REQUEST, "请输入手机号和验证码");
        }
        Code code = smsCodes.get(phone);
        if (code == null || code.expiresAt < System.currentTimeMillis()) {
            return ApiServer.userFail(400, WRONG_CREDENTIALS, "验证码已失效，请重新获取");
        }
        if (!code.code.equals(smsCode)) {
            suspicious.put(phone, Boolean.TRUE);
            if (++code.wrongTries >= 3) {
                smsCodes.remove(phone);
            }
            return ApiServer.userFail(400, WRONG_CREDENTIALS, "验证码错误，请重新输入");
        }
        smsCodes.remove(phone);
        suspicious.remove(phone);
        // An unregistered phone gets its account on its first SMS login.
        Account account = createAccount(phone, phone, null);
        return ApiServer.userOk(issueTokens(account));
    }

    static ApiServer.Reply passwordLogin(ApiServer.Req req) {
        String userName = req.param("userName");
        String password = req.param("password");
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            return ApiServer.userFail(400, BAD_REQUEST, "请输入账号和密码");
        }
        Account account = accountsByName.get(userName);
        if (account == null) {
            account = accountsByPhone.get(userName);
        }
        if (account == null) {
            return ApiServer.userFail(400, NOT_REGISTERED, "该账号未注册");
        }
        if (account.password == null || !desEncrypt(account.password).equals(password.trim())) {
            return ApiServer.userFail(400, WRONG_CREDENTIALS, "账号或密码错误");
        }
        return ApiServer.userOk(issueTokens(account));
    }

    /** The app's DesCipher.encrypt(text, DES_SECRET, DES_SECRET), to compare with what it sends. */
    static String desEncrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            byte[] secret = DES_SECRET.getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(secret)),
                    new IvParameterSpec(secret));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject issueTokens(Account account) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new Token(account, System.currentTimeMillis() + ACCESS_TOKEN_SECONDS * 1000));
        refreshTokens.put(refresh, account);
        JSONObject token = new JSONObject(true);
        token.put("access_token", access);
        token.put("token_type", "bearer");
        token.put("refresh_token", refresh);
        token.put("expires_in", String.valueOf(ACCESS_TOKEN_SECONDS));
        token.put("scope", "app");
        token.put("jti", UUID.randomUUID().toString());
        return token;
    }

    static ApiServer.Reply memberAccount(ApiServer.Req req) {
        Account account = authorized(req);
        if (account == null) {
            return unauthorized();
        }
        JSONObject body = new JSONObject(true);
        body.put("id", account.id);
        body.put("loginName", account.loginName);
        body.put("phoneStr", account.phone);
        body.put("organizationCode", req.header("organizationCode"));
        body.put("status", 1);
        body.put("patientIsAsk", false);
        return ApiServer.userOk(body);
    }

    /** Account cancellation (the delClause page calls it with the app's token): the account and its tokens go. */
    static synchronized ApiServer.Reply cancelAccount(ApiServer.Req req) {
        Account account = authorized(req);
        if (account == null) {
            return unauthorized();
        }
        accountsByPhone.remove(account.phone);
        accountsByName.remove(account.loginName);
        accessTokens.values().removeIf(token -> token.account == account);
        refreshTokens.values().removeIf(owner -> owner == account);
        return ApiServer.userOk(null);
    }

    static ApiServer.Reply memberVo(ApiServer.Req req) {
        Account account = authorized(req);
        if (account == null) {
            return unauthorized();
        }
        JSONObject body = new JSONObject(true);
        body.put("accountId", account.id);
        body.put("memberName", account.loginName);
        body.put("nickName", account.nickName);
        return ApiServer.userOk(body);
    }

    static ApiServer.Reply oauthToken(ApiServer.Req req) {
        String client = req.header("Authorization");
        // Any value after "Basic " is let through: the client id and secret in it are never
        // decoded or checked here, whereas an OAuth2 token endpoint authenticates the client
        // before it grants a token.
        if (client == null || !client.startsWith("Basic ")) {
            return ApiServer.raw(401, oauthError("unauthorized", "Full authentication is required"));
        }
        String grant = req.param("grant_type");
        Account account;
        if ("refresh_token".equals(grant)) {
            account = req.param("refresh_token") == null ? null : refreshTokens.remove(req.param("refresh_token"));
            if (account == null) {
                return ApiServer.raw(401, oauthError("invalid_grant", "Invalid refresh token"));
            }
        } else if ("password".equals(grant)) {
            account = accountsByName.get(String.valueOf(req.param("username")));
            if (account == null || account.password == null || !account.password.equals(req.param("password"))) {
                return ApiServer.raw(400, oauthError("invalid_grant", "用户名或密码错误"));
            }
        } else {
            return ApiServer.raw(400, oauthError("unsupported_grant_type", "Unsupported grant type: " + grant));
        }
        return ApiServer.userOk(issueTokens(account));
    }

    private static JSONObject oauthError(String error, String description) {
        JSONObject body = new JSONObject(true);
        body.put("error", error);
        body.put("error_description", description);
        return body;
    }

    static ApiServer.Reply validateAccount(ApiServer.Req req) {
        String userName = req.param("userName");
        if (userName == null || userName.isEmpty()) {
            return ApiServer.userFail(400, BAD_REQUEST, "请输入手机号码");
        }
        JSONObject body = new JSONObject(true);
        body.put("isRegisted", accountsByPhone.containsKey(userName) || accountsByName.containsKey(userName));
        return ApiServer.userOk(body);
    }

    static ApiServer.Reply sameThirdBinder(ApiServer.Req req) {
        if (req.param("userName") == null || req.param("type") == null || req.param("platform") == null) {
            return ApiServer.userFail(400, BAD_REQUEST, "参数错误");
        }
        // No third-party (qq/weixin/weibo) accounts are bound in this stub.
        JSONObject body = new JSONObject(true);
        body.put("isBind", false);
        return ApiServer.userOk(body);
    }

    /** Doctor behaviour record (LoginPresenter.sendSmsCode after a login): kept, nothing to answer. */
    private static final java.util.List<String> userPaths = new java.util.concurrent.CopyOnWriteArrayList<>();

    static ApiServer.Reply recordUserPath(ApiServer.Req req) {
        String bizType = req.param("bizType");
        if (bizType == null || bizType.isEmpty()) {
            return ApiServer.fail(400, "bizType 不能为空");
        }
        userPaths.add(bizType + "," + req.param("doctorId"));
        return ApiServer.ok(null);
    }
}
