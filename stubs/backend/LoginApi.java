// Part of the stand-in backend (see BackendServer): logins (password, SMS code, dealer acting for
// a retailer), the dealer's retailer list, password change and recovery (jobs J5, J9-J14, J18).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class LoginApi implements Api {
    static final String BAD_LOGIN = "用户名或密码错误";

    @Override
    public void register(Routes r) {
        r.api("LoginURL", Routes.Auth.OPEN, this::passwordLogin);
        r.api("Login", Routes.Auth.OPEN, this::smsLogin);
        r.api("GetVerificode", Routes.Auth.OPEN, this::sendLoginSms);
        r.api("ValidatePassword", Routes.Auth.TOKEN_IF_SENT, this::validatePassword);
        r.api("LoginWithoutWord", Routes.Auth.USER, this::actForRetailer);
        r.api("getRetailerList", Routes.Auth.USER, this::retailerList);
        // Volley calls without headers
        r.api("RetrievePostK1K2Url", Routes.Auth.TOKEN_IF_SENT, this::partnerByCode);
        r.api("RetrievePostPhoneUrl", Routes.Auth.TOKEN_IF_SENT, this::partnerByPhone);
        r.api("RetrieveVerifyCodeUrl", Routes.Auth.TOKEN_IF_SENT, this::sendRecoverySms);
        r.api("RetrivePostPasswordUrl", Routes.Auth.TOKEN_IF_SENT, this::setPassword);
    }

    /** The User object of a login answer: the stored user without private fields, with a new token. */
    static JsonObject loginUser(Store store, JsonObject user, String actingDealer) {
        Store.Session s = store.openSession(Json.str(user, "UserName"), actingDealer);
        JsonObject u = Json.open(user);
        u.addProperty("LoginToken", s.token);
        u.addProperty("ShopImageUrl", Json.str(user, "_shopImg", ""));
        int category = Json.num(user, "TireCategory", 1);
        u.addProperty("CurrentTireCategory", category == 3 ? 0 : category);
        return u;
    }

    private Reply passwordLogin(Call c) {
        String name = c.given("username");
        String password = c.param("password");
        if (name == null || password == null || password.isEmpty()) return Reply.fail("请输入用户名和密码");
        JsonObject u = c.store.user(name);
        if (u == null) u = c.store.userByCode(name);
        if (u == null || !password.equals(Json.str(u, "_password"))) return Reply.fail(BAD_LOGIN);
        remember(c, u);
        return Reply.ok(loginUser(c.store, u, null));
    }

    /** Login with phone number + SMS code (the code goes in "password"). */
    private Reply smsLogin(Call c) {
        String phone = c.given("username");
        JsonObject u = c.store.userByPhone(phone);
        if (u == null) return Reply.fail("该手机号未注册");
        if (!c.store.useSms(phone, c.param("password"))) return Reply.fail("验证码错误或已失效");
        remember(c, u);
        return Reply.ok(loginUser(c.store, u, null));
    }

    private static void remember(Call c, JsonObject u) {
        u.add("_lastLogin", Json.obj("ClientId", c.param("ClientId"), "Version", c.param("Version"),
                "AppType", c.param("AppType"), "LoginDevice", c.param("LoginDevice")));
    }

    /** Sends a login SMS code to a registered phone (read it with store.smsCode(phone)). */
    private Reply sendLoginSms(Call c) {
        String phone = c.given("phoneNumber");
        if (phone == null) return Reply.fail("请输入手机号");
        if (c.store.userByPhone(phone) == null) return Reply.fail("该手机号未注册");
        c.store.sendSms(phone);
        return Reply.json(Json.obj("code", 200, "msg", "验证码已发送", "data", null));
    }

    /** "true" while the user still has the initial password (the app then forces a change). */
    private Reply validatePassword(Call c) {
        JsonObject u = c.store.user(c.given("username"));
        if (u == null) return Reply.plain("false");
        String initial = Json.str(c.store.section("settings"), "initialPassword");
        return Reply.plain(String.valueOf(initial != null && initial.equals(Json.str(u, "_password"))));
    }

    /** Code of the dealer a session may act for: its own (dealer) or the one that opened it. */
    static String dealerCode(Call c) {
        if (c.session == null) return null;
        JsonObject u = c.store.user(c.session.actingDealer != null ? c.session.actingDealer : c.session.userName);
        return u != null && "dealer".equals(Json.str(u, "PartnerType")) ? Json.str(u, "Code") : null;
    }

    /** A dealer logs in as one of its own retailers (username = the retailer's code). */
    private Reply actForRetailer(Call c) {
        String dealer = dealerCode(c);
        if (dealer == null) return Reply.fail("只有经销商可以代零售商下单");
        JsonObject retailer = c.store.userByCode(c.given("username"));
        if (retailer == null || !c.store.retailersOf(dealer).contains(retailer)) return Reply.fail("该零售商不属于您");
        JsonObject dealerUser = c.store.userByCode(dealer);
        return Reply.ok(loginUser(c.store, retailer, Json.str(dealerUser, "UserName")));
    }

    /** Retailers of the dealer partnerCode, searched by name, code, contact or phone, in pages. */
    private Reply retailerList(Call c) {
        String dealer = dealerCode(c);
        String partner = c.given("partnerCode");
        if (dealer == null || !Json.same(dealer, partner)) {
            return Reply.ok(Json.obj("Status", "failed", "ErrorMsg", "无权查看该经销商的零售商", "Data", new JsonArray()));
        }
        String search = c.param("searchText", "").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : c.store.retailersOf(dealer)) {
            JsonObject address = Json.child(u, "_address");
            JsonObject row = Json.obj("AccountId", Json.str(Json.child(u, "CustomerInfoAndMasterK1"), "AccountId"),
                    "AccountNum", Json.str(u, "Code"), "Name", Json.str(u, "ShopName"), "PhoneNumber", Json.str(u, "_phone"),
                    "PrimaryContactId", "C-" + Json.str(u, "Code"), "PrimaryContactName", Json.str(address, "PrimaryContact"));
            String text = Json.str(row, "Name") + "|" + Json.str(row, "AccountNum") + "|" + Json.str(row, "PhoneNumber")
                    + "|" + Json.str(row, "PrimaryContactName");
            if (search.isEmpty() || text.contains(search)) rows.add(row);
        }
        JsonArray page = Json.page(rows, c.intParam("page", 1), c.intParam("pageSize", 10));
        return Reply.ok(Json.obj("Status", "success", "ErrorMsg", "", "Data", page));
    }

    /** Bare partner record of an account code (forgotten password step 1, invoice, point order). */
    private Reply partnerByCode(Call c) {
        JsonObject u = c.store.userByCode(c.given("code"));
        if (u == null) return Reply.status(404, "没有该账号");
        JsonObject a = Json.child(u, "_address");
        return Reply.json(Json.obj("Name", Json.str(u, "ShopName"), "UserName", Json.str(u, "UserName"), "Code", Json.str(u, "Code"),
                "Partner", Json.obj("Mobile", Json.str(u, "_phone"), "OfficePhone", Json.str(a, "OfficePhone"),
                        "Address", Json.str(a, "Address"), "PrimaryContact", Json.str(a, "PrimaryContact"),
                        "Name", Json.str(u, "ShopName"), "ZipCode", Json.str(a, "ZipCode"))));
    }

    private Reply partnerByPhone(Call c) {
        JsonObject u = c.store.userByPhone(c.given("telephone"));
        if (u == null) return Reply.status(404, "该手机号未注册");
        return Reply.json(Json.obj("Username", Json.str(u, "UserName")));
    }

    /**
     * Sends the code the app made (Captcha) to Telephone. Success is a body that is not a JSON
     * object (the app treats Volley's ParseError as success); refusals are HTTP 400 JSON.
     */
    private Reply sendRecoverySms(Call c) {
        String phone = c.given("Telephone");
        String captcha = c.given("Captcha");
        if (phone == null || captcha == null) return Reply.status(400, "参数错误");
        if (c.store.userByPhone(phone) == null) return Reply.status(400, "该手机号未注册");
        c.store.keepSms(phone, captcha);
        return Reply.plain("true");
    }

    /** Sets a new password (body username or UserName, password); success is the plain body true. */
    private Reply setPassword(Call c) {
        JsonObject u = c.store.user(c.given("UserName"));
        String password = c.param("password");
        if (u == null) return Reply.status(400, "用户不存在");
        if (password == null || password.trim().isEmpty()) return Reply.status(400, "密码不能为空");
        u.addProperty("_password", password);
        return Reply.plain("true");
    }
}
