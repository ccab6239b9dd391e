// Part of the stand-in backend (see BackendServer): what the "Mine" tab loads (shop photo,
// address, points, business figures, coupon counts, feature switches, store QR code).
package backend;

import com.google.gson.JsonObject;

final class MineApi implements Api {
    @Override
    public void register(Routes r) {
        r.api("RefreshShopImageUrl", Routes.Auth.TOKEN_IF_SENT, this::shopImage);
        r.api("GetUserAddressUrl", Routes.Auth.TOKEN_IF_SENT, this::address);
        r.api("GetPointCountURL", Routes.Auth.TOKEN_IF_SENT, this::points);
        r.api("getFunctionStatus", Routes.Auth.USER, this::functionStatus);
        r.api("CreatQRImageCode", Routes.Auth.USER, this::qrCode);
        r.api("GetBusinessAnalysis", Routes.Auth.USER, this::business);
        r.api("GetStoreCouponAndPrizeCount", Routes.Auth.USER, this::couponCount);
    }

    /** The user named by a parameter (UserName or Code), else the caller. */
    static JsonObject account(Call c, String param) {
        JsonObject u = c.store.anyUser(c.given(param));
        return u != null ? u : c.user();
    }

    /** Bare {haveimg, shopImg}; shopImg is a path under HOST. */
    private Reply shopImage(Call c) {
        JsonObject u = account(c, "Username");
        if (u == null) return Reply.status(404, "用户不存在");
        String img = Json.str(u, "_shopImg", "");
        return Reply.json(Json.obj("haveimg", !img.isEmpty(), "shopImg", img));
    }

    /** Bare address record of currentUserName (Address, contact, phone ...). */
    private Reply address(Call c) {
        JsonObject u = account(c, "currentUserName");
        if (u == null) return Reply.status(404, "用户不存在");
        JsonObject a = Json.child(u, "_address").deepCopy();
        a.addProperty("UserName", Json.str(u, "UserName"));
        a.addProperty("Name", Json.str(u, "ShopName"));
        a.addProperty("Mobile", Json.str(u, "_phone"));
        return Reply.json(a);
    }

    /** Bare {PCRPoint, TBRPoint, DJPoint} of code (or of the caller when no code is sent). */
    private Reply points(Call c) {
        JsonObject u = account(c, "code");
        if (u == null) return Reply.status(404, "用户不存在");
        return Reply.json(Json.child(u, "_points").deepCopy());
    }

    /** Whether a module (ModuleName, e.g. 转账) is switched on: settings.modules. */
    private Reply functionStatus(Call c) {
        JsonObject modules = Json.child(c.store.section("settings"), "modules");
        String name = c.param("ModuleName", "");
        return Reply.ok(modules != null && Json.bool(modules, name));
    }

    /** Makes the QR image TEST/Resource/QRCodeGenImage/<CreateText>.jpg (served by FilesApi). */
    private Reply qrCode(Call c) {
        String code = c.given("CreateText");
        if (code == null || c.given("DateText") == null || c.given("EncryptionText") == null) return Reply.fail("参数错误");
        if (c.store.userByCode(code) == null) return Reply.fail("门店不存在");
        return Reply.ok(c.store.base + "/test/Resource/QRCodeGenImage/" + code + ".jpg");
    }

    private Reply business(Call c) {
        JsonObject u = account(c, "PartnerCode");
        return Reply.ok(Json.child(u, "_business").deepCopy());
    }

    /** Unused coupons and prizes of the store StoreCrmId (the account's CRM id). */
    private Reply couponCount(Call c) {
        String crm = c.param("StoreCrmId", "");
        int coupons = 0;
        int prizes = 0;
        for (JsonObject x : c.store.rows("coupons")) {
            if (Json.same(Json.str(x, "_customerId"), crm) && "100000002".equals(Json.str(x, "_status"))) {
                if ("prize".equals(Json.str(x, "_kind"))) prizes++;
                else coupons++;
            }
        }
        return Reply.ok(Json.obj("CouponCount", coupons, "PrizeCount", prizes));
    }
}
