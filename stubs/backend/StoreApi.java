// Part of the stand-in backend (see BackendServer): store information and location (with an SMS
// code to the shop phone), contacts, dealer campaigns and the retailer's technicians (jobs
// J100-J103, J112). Per account the store keeps "_location" and "_technicians" on the user.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class StoreApi implements Api {
    @Override
    public void register(Routes r) {
        r.api("GetStoreInfo", Routes.Auth.USER, this::storeInfo);
        r.api("getStoreLocationMsg", Routes.Auth.USER, this::location);
        r.api("GetStoreLocationVerificationCode", Routes.Auth.USER, this::sendCode);
        r.api("ModifyStoreLocationInfo", Routes.Auth.USER, this::modifyLocation);
        r.api("GetContactServicesList", Routes.Auth.USER, this::contacts);
        r.api("GetDealerCompagin", Routes.Auth.USER, this::campaigns);
        r.api("TechnicianList", Routes.Auth.USER, this::technicians);
        r.api("RelieveBindingTechnician", Routes.Auth.USER, this::unbind);
    }

    /** The QR code of a store is "QR" + its code. */
    static boolean isStoreQrCode(Store store, String qr) {
        return qr != null && qr.startsWith("QR") && store.userByCode(qr.substring(2)) != null;
    }

    private Reply storeInfo(Call c) {
        JsonObject u = MineApi.account(c, "Username");
        if (u == null) return Reply.fail("门店不存在");
        JsonObject crm = Json.child(u, "CustomerInfoAndMasterK1");
        return Reply.ok(Json.obj("Username", Json.str(u, "UserName"), "Name", Json.str(u, "ShopName"), "Code", Json.str(u, "Code"),
                "ShopType", Json.str(u, "ShopType"), "Mobile", Json.str(u, "_phone"), "DealerCode", Json.str(crm, "K2MasterCode"),
                "Address", Json.str(Json.child(u, "_address"), "Address"), "QRCode", "QR" + Json.str(u, "Code")));
    }

    private static JsonObject locationOf(JsonObject u) {
        JsonObject l = Json.child(u, "_location");
        if (l == null) {
            l = Json.obj("LocationText", "", "IsUpdateAddress", true, "IsHaveCoordinate", false, "Longitude", 0, "Latitude", 0,
                    "Country", "中国", "Province", "", "City", "", "District", "", "Street", "");
            u.add("_location", l);
        }
        return l;
    }

    private Reply location(Call c) {
        JsonObject u = MineApi.account(c, "PartnerCode");
        if (u == null) return Reply.fail("门店不存在");
        JsonObject l = locationOf(u).deepCopy();
        l.addProperty("PartnerCode", Json.str(u, "Code"));
        return Reply.ok(l);
    }

    /** Sends an SMS code to PhoneNumber, which must be the caller's shop phone. */
    private Reply sendCode(Call c) {
        String phone = c.given("PhoneNumber");
        JsonObject u = c.user();
        if (phone == null || !Json.same(Json.str(u, "_phone"), phone)) return Reply.json(Json.obj("code", 400, "msg", "请使用门店登记的手机号", "data", false));
        c.store.sendSms(phone);
        return Reply.json(Json.obj("code", 200, "msg", "验证码已发送", "data", true));
    }

    /** Sets the location (GCJ-02) after checking validateCode sent to phoneNum. */
    private Reply modifyLocation(Call c) {
        JsonObject u = c.store.userByCode(c.param("PartnerCode"));
        if (u == null || !Json.same(Json.str(u, "Code"), Json.str(c.user(), "Code"))) return Reply.fail("门店不存在");
        if (!c.store.useSms(c.param("phoneNum", ""), c.param("validateCode"))) return Reply.fail("验证码错误或已失效");
        double lon = c.dblParam("Longitude", 0);
        double lat = c.dblParam("Latitude", 0);
        if (lon == 0 || lat == 0) return Reply.fail("位置不正确");
        JsonObject l = locationOf(u);
        l.addProperty("Longitude", lon);
        l.addProperty("Latitude", lat);
        for (String k : new String[]{"Country", "Province", "City", "District", "Street"}) l.addProperty(k, c.param(k, ""));
        l.addProperty("LocationText", c.param("Province", "") + c.param("City", "") + c.param("District", "") + c.param("Street", ""));
        l.addProperty("IsHaveCoordinate", true);
        l.addProperty("IsUpdateAddress", false);
        return Reply.json(Json.obj("code", 200, "msg", "门店位置已更新", "data", true));
    }

    private Reply contacts(Call c) {
        JsonObject u = MineApi.account(c, "Code");
        JsonObject dealer = c.store.userByCode(Json.str(Json.child(u, "CustomerInfoAndMasterK1"), "K2MasterCode"));
        JsonArray items = c.store.list("contacts").deepCopy();
        if (dealer != null && dealer != u) {
            items.add(Json.obj("IndexTitle", "D", "Title", "所属经销商", "TitleDesc", Json.str(dealer, "ShopName"),
                    "Name", Json.str(Json.child(dealer, "_address"), "PrimaryContact"), "Telephone", Json.str(dealer, "_phone"), "Remark", ""));
        }
        return Reply.ok(Json.obj("Items", items));
    }

    /** Campaigns of the dealer K1Code for Marketing; data and msg are always both sent. */
    private Reply campaigns(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject k : c.store.rows("dealerCampaigns")) {
            if (Json.same(Json.str(k, "_k1Code"), c.param("K1Code")) && HomeApi.holds(k, "_marketing", c.param("Marketing", ""))) out.add(Json.open(k));
        }
        return Reply.json(Json.obj("code", 200, "msg", out.size() == 0 ? "暂无活动" : "成功", "data", out));
    }

    private static JsonArray technicianList(JsonObject u) {
        return Json.array(u, "_technicians");
    }

    /** The technicians bound to the retailer K2Name (its code). */
    private Reply technicians(Call c) {
        JsonObject u = c.store.userByCode(c.param("K2Name"));
        if (u == null || !Json.same(Json.str(u, "Code"), Json.str(c.user(), "Code"))) {
            return Reply.ok(Json.obj("Status", "failed", "ErrorMsg", "门店不存在", "ErrorCode", "404", "Data", new JsonArray()));
        }
        return Reply.ok(Json.obj("Status", "success", "ErrorMsg", "", "ErrorCode", "", "Data", technicianList(u).deepCopy()));
    }

    /** Unbinds technician Mechanic (ContactId) from K2Name: Data "True" when it was bound. */
    private Reply unbind(Call c) {
        JsonObject u = c.store.userByCode(c.param("K2Name"));
        if (u == null || !Json.same(Json.str(u, "Code"), Json.str(c.user(), "Code"))) {
            return Reply.ok(Json.obj("Status", "failed", "ErrorMsg", "门店不存在", "Data", "False"));
        }
        JsonArray list = technicianList(u);
        for (JsonObject t : Json.objects(list)) {
            if (Json.same(Json.str(t, "ContactId"), c.param("Mechanic"))) {
                list.remove(t);
                return Reply.ok(Json.obj("Status", "success", "ErrorMsg", "", "Data", "True"));
            }
        }
        return Reply.ok(Json.obj("Status", "failed", "ErrorMsg", "该技师未绑定", "Data", "False"));
    }
}
