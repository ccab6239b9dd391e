// Part of the stand-in backend (see BackendServer): electronic warranty cards (jobs J77-J84):
// location fence, tire serial lookup, photo upload and feedback, SMS code to the car owner,
// card registration, history and sale rewards. Serials are the store list "serials"; cards go
// to "warrantyCards", feedback to "tireFeedback".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WarrantyApi implements Api {
    @Override
    public void register(Routes r) {
        r.path("/API/GuaranteeCard/GetCustomerVerifyGps", Routes.Auth.USER, this::gpsRequired);
        r.path("/API/GuaranteeCard/VerifyCustomerDistanceStoreScope", Routes.Auth.USER, this::distance);
        r.api("CheckLuntaiNumberUrl", Routes.Auth.USER, this::checkSerial);
        r.api("UploadZhibaokaFeedBackImage", Routes.Auth.USER, this::uploadImage);
        r.api("GetZhibaokaFeedBackTypes", Routes.Auth.USER, c -> Reply.ok(c.store.list("feedbackTypes").deepCopy()));
        r.api("ApplyZhibaokaUrl", Routes.Auth.USER, this::apply);
        r.api("get2PSData", Routes.Auth.USER, this::secondWholesaler);
        r.api("ZhibaokaVerifyCodeUrl", Routes.Auth.USER, this::sendOwnerCode);
        r.api("RequestCarBrandsUrl", Routes.Auth.USER, c -> Reply.json(Json.obj("code", "200", "msg", "", "data", c.store.list("carBrands").deepCopy())));
        r.api("RequestCarModelsUrl", Routes.Auth.USER, this::carModels);
        r.api("RequestZhibaokaHistoryUrl", Routes.Auth.USER, this::history);
        r.api("GetWarrantyCardRewardByWarrantyCardOrderId", Routes.Auth.USER, this::reward);
        r.api("getTypeResultByRetailerCodeUrl", Routes.Auth.TOKEN_IF_SENT, this::typeResult);
    }

    private static JsonObject store(Call c) {
        JsonObject u = c.store.userByCode(c.param("partnerCode"));
        return u != null ? u : c.user();
    }

    /** GPS is required once the store has coordinates. */
    private Reply gpsRequired(Call c) {
        JsonObject l = Json.child(store(c), "_location");
        return Reply.ok(l != null && Json.bool(l, "IsHaveCoordinate"));
    }

    /**
     * AlertType 3: the store has no coordinates yet (fix the location, may continue); 2: farther
     * than settings.fenceMeters from the store (may not continue); else no alert.
     */
    private Reply distance(Call c) {
        JsonObject l = Json.child(store(c), "_location");
        if (l == null || !Json.bool(l, "IsHaveCoordinate")) {
            return Reply.ok(Json.obj("IsAlert", true, "AlertType", 3, "IsAllowContinue", true, "Message", "门店尚未定位，请先完善门店位置"));
        }
        double lat = c.dblParam("latitude", Double.NaN);
        double lon = c.dblParam("longitude", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            return Reply.ok(Json.obj("IsAlert", true, "AlertType", 1, "IsAllowContinue", true, "Message", "未获取到当前位置"));
        }
        double meters = metres(lat, lon, Json.dbl(l, "Latitude", 0), Json.dbl(l, "Longitude", 0));
        if (meters > Json.dbl(c.store.section("settings"), "fenceMeters", 1000)) {
            return Reply.ok(Json.obj("IsAlert", true, "AlertType", 2, "IsAllowContinue", false,
                    "Message", "当前位置距离门店 " + Math.round(meters) + " 米，请在门店内操作"));
        }
        return Reply.ok(Json.obj("IsAlert", false, "AlertType", 0, "IsAllowContinue", true, "Message", ""));
    }

    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static JsonObject serial(Store store, String barcode) {
        for (JsonObject s : store.rows("serials")) if (Json.same(Json.str(s, "Barcode"), barcode)) return s;
        return null;
    }

    static boolean registered(Store store, String barcode) {
        for (JsonObject card : store.rows("warrantyCards")) {
            for (JsonObject i : Json.objects(card.get("WarrantyCardItemHistoryViewModel"))) if (Json.same(Json.str(i, "Barcode"), barcode)) return true;
        }
        return false;
    }

    /**
     * ZhibaokaInfo of SerialNumber: unknown → IsUserType false, TipsType 3 (photo feedback);
     * other market or already on a card → IsUserType false, TipsType 1; a serial marked _needPhoto
     * → TipsType 2 (take a photo); else TipsType 1 "识别成功".
     */
    private Reply checkSerial(Call c) {
        String barcode = c.param("SerialNumber", "").trim();
        JsonObject s = serial(c.store, barcode);
        JsonObject info;
        if (s == null) {
            info = Json.obj("Barcode", barcode, "IsUserType", false, "TipsType", 3, "SaledStatus", 0,
                    "UserTypeMessage", "未能识别该条码，请拍照反馈");
        } else {
            info = Json.open(s);
            info.addProperty("SaledStatus", 0);
            info.addProperty("IsApplyWarrantyCard", !registered(c.store, barcode));
            String market = c.param("Market", "");
            if (!market.isEmpty() && !market.equalsIgnoreCase(Json.str(s, "TireSaleMarket"))) {
                info.addProperty("IsUserType", false);
                info.addProperty("TipsType", 1);
                info.addProperty("UserTypeMessage", "该轮胎不属于当前品类");
            } else if (registered(c.store, barcode)) {
                info.addProperty("IsUserType", false);
                info.addProperty("TipsType", 1);
                info.addProperty("UserTypeMessage", "该轮胎已登记质保卡");
            } else {
                boolean photo = Json.bool(s, "_needPhoto");
                info.addProperty("IsUserType", true);
                info.addProperty("TipsType", photo ? 2 : 1);
                info.addProperty("UserTypeMessage", photo ? "请拍摄轮胎照片" : "识别成功");
            }
        }
        return Reply.data(info);
    }

    /** Keeps the photo (part tireImage, or any file part); data = its URL. */
    private Reply uploadImage(Call c) throws Exception {
        if (c.files.isEmpty()) return Reply.fail("没有收到图片");
        String key = c.files.containsKey("tireImage") ? "tireImage" : c.files.keySet().iterator().next();
        return Reply.ok(FilesApi.keepUpload(c, "tire", c.fileNames.get(key), c.files.get(key)));
    }

    private static JsonObject created(int typeCode, String message, JsonObject model) {
        return Json.obj("TypeCode", typeCode, "Message", message, "model", model,
                "BarcodeStandardInfos", model == null ? new JsonArray() : model.get("BarcodeStandardInfos").deepCopy());
    }

    /**
     * IsFeedback=true: keeps the report (Barcode, TireImageURL, FeedbackContent, FeedbackDict*).
     * Else registers a card of WarrantyCardOrderItemViewModels[i]: Regformat 10001 with the car
     * owner (CustName, CustPhone, ValidateCode from the SMS to CustPhone), 10002 without.
     */
    private Reply apply(Call c) {
        JsonObject u = c.user();
        List<Map<String, String>> items = c.rows("WarrantyCardOrderItemViewModels");
        if (Json.bool(c.json(), "IsFeedback") || "true".equalsIgnoreCase(c.param("IsFeedback"))) {
            Map<String, String> item = items.isEmpty() ? new LinkedHashMap<>() : items.get(0);
            if (c.given("FeedbackDictValue") == null) return Reply.data(created(0, "请选择反馈类型", null));
            c.store.list("tireFeedback").add(Json.obj("PartnerCode", Json.str(u, "Code"), "Barcode", item.get("Barcode"),
                    "TireImageURL", item.get("TireImageURL"), "FeedbackContent", item.get("FeedbackContent"),
                    "FeedbackDictValue", c.param("FeedbackDictValue"), "FeedbackDictText", c.param("FeedbackDictText"),
                    "Time", CartApi.now()));
            JsonObject model = Json.obj("CreateTime", CartApi.now(), "ScanType", 1, "OrderType", "FB", "Describe", "反馈",
                    "WarrantyCardItemHistoryViewModel", new JsonArray(), "BarcodeStandardInfos", new JsonArray());
            return Reply.data(created(1, "反馈已提交，感谢您的反馈", model));
        }
        boolean owner = c.intParam("Regformat", 10002) == 10001;
        if (items.isEmpty()) return Reply.data(created(0, "请先扫描轮胎", null));
        if (owner) {
            String phone = c.param("CustPhone", "");
            if (c.param("CustName", "").trim().isEmpty() || !phone.matches("1\\d{10}")) return Reply.data(created(0, "请填写车主姓名和手机号", null));
            if (!c.store.useSms(phone, c.param("ValidateCode"))) return Reply.data(created(0, "验证码错误或已失效", null));
        }
        JsonArray lines = new JsonArray();
        Map<String, Integer> sizes = new LinkedHashMap<>();
        int rewardTires = 0;
        for (Map<String, String> i : items) {
            JsonObject s = serial(c.store, i.get("Barcode"));
            if (s == null) return Reply.data(created(0, "未识别的条码: " + i.get("Barcode"), null));
            if (registered(c.store, i.get("Barcode"))) return Reply.data(created(0, "该轮胎已登记质保卡: " + i.get("Barcode"), null));
            if (Json.bool(s, "IsReward")) rewardTires++;
            lines.add(Json.obj("IsBUMPwarranty", owner, "Is15DayRefund", owner, "Is7DayRefund", owner, "CreateTime", CartApi.now(),
                    "Level", Json.str(s, "Level"), "Barcode", Json.str(s, "Barcode"), "Pattern", Json.str(s, "TirePatten"),
                    "TireSize", Json.str(s, "TireSize"), "RimDiameter", Json.str(s, "RimDiameter"),
                    "UnitPrice", CartApi.parseD(c.param("OrderTotal"), 0) / items.size(), "GetWarrantyCardTime", CartApi.now(),
                    "Brand", Json.str(s, "BrandNameCN"), "TireImageURL", i.get("TireImageURL"), "operationType", i.get("operationType")));
            sizes.merge(Json.str(s, "TireSize") + "|" + Json.str(s, "TirePatten"), 1, Integer::sum);
        }
        JsonArray standard = new JsonArray();
        for (Map.Entry<String, Integer> e : sizes.entrySet()) {
            String[] k = e.getKey().split("\\|", 2);
            standard.add(Json.obj("TireSize", k[0], "Pattern", k[1], "Qty", e.getValue()));
        }
        int id = Integer.parseInt(c.store.nextId(""));
        JsonObject first = lines.get(0).getAsJsonObject();
        JsonObject card = Json.obj("WarrantyCardOrderID", id, "CreateTime", CartApi.now(), "CustName", c.param("CustName", ""),
                "CustPhone", c.param("CustPhone", ""), "CarType", c.param("CarType", ""), "CustBrand", c.param("CustBrand", ""),
                "buyProduct", Json.str(first, "Pattern"), "buyNumber", lines.size(), "Is15DayRefund", owner, "Is7DayRefund", owner,
                "IsBUMPwarranty", owner, "OrderType", owner ? "A1" : "B1", "Describe", owner ? "电子质保卡" : "标签卡",
                "ScanType", c.intParam("ScanType", owner ? 2 : 1), "OrderTotal", CartApi.parseD(c.param("OrderTotal"), 0),
                "IsShowOrderStatusText", rewardTires > 0, "OrderStatusText", rewardTires > 0 ? "销售奖励 " + rewardTires * 5 + " 元" : "",
                "WarrantyCardQrCodeURL", c.store.base + "/files/img/warranty_" + id + ".png",
                "WarrantyCardItemHistoryViewModel", lines, "BarcodeStandardInfos", standard,
                "Barcode", Json.str(first, "Barcode"), "TireSize", Json.str(first, "TireSize"), "Pattern", Json.str(first, "Pattern"),
                "RimDiameter", Json.str(first, "RimDiameter"), "_partner", Json.str(u, "Code"), "_rewardTires", rewardTires,
                "_marketing", c.param("Marketing", ""));
        c.store.list("warrantyCards").add(card);
        return Reply.data(created(1, "质保卡创建成功", Json.open(card)));
    }

    private Reply secondWholesaler(Call c) {
        JsonObject u = c.user();
        return Reply.data(Json.obj("IsSecondWholesaler", Json.bool(u, "_secondWholesaler"),
                "GTMaxScanCodeLimit", Json.num(c.store.section("settings"), "maxScanCodes", 10)));
    }

    /** Sends a code to the car owner's phone; data = whether it went out. */
    private Reply sendOwnerCode(Call c) {
        String phone = c.param("PhoneNumber", "");
        if (!phone.matches("1\\d{10}")) return Reply.json(Json.obj("code", 400, "msg", "手机号不正确", "data", false));
        c.store.sendSms(phone);
        return Reply.json(Json.obj("code", 200, "msg", "验证码已发送", "data", true));
    }

    private Reply carModels(Call c) {
        JsonArray models = c.store.section("carModels").getAsJsonArray(c.param("brandValue", ""));
        return Reply.json(Json.obj("code", "200", "msg", "", "data", models == null ? new JsonArray() : models.deepCopy()));
    }

    /** Cards of PartnerCode whose owner, phone or a barcode holds SearchName, newest first, in pages. */
    private Reply history(Call c) {
        String search = c.param("SearchName", "").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject card : c.store.rows("warrantyCards")) {
            if (!Json.same(Json.str(card, "_partner"), c.param("PartnerCode"))) continue;
            StringBuilder text = new StringBuilder(Json.str(card, "CustName", "") + "|" + Json.str(card, "CustPhone", ""));
            for (JsonObject i : Json.objects(card.get("WarrantyCardItemHistoryViewModel"))) text.append('|').append(Json.str(i, "Barcode"));
            if (!search.isEmpty() && text.indexOf(search) < 0) continue;
            rows.add(0, card);
        }
        return Reply.json(Json.obj("code", "200", "msg", "", "data",
                Json.page(rows, c.intParam("PageIndex", 1), c.intParam("Pagesize", 10))));
    }

    /** Sale reward of a card: 5 yuan per reward tire. */
    private Reply reward(Call c) {
        for (JsonObject card : c.store.rows("warrantyCards")) {
            if (Json.num(card, "WarrantyCardOrderID", -1) == c.intParam("WarrantyCardOrderId", -2)) {
                int tires = Json.num(card, "_rewardTires", 0);
                JsonArray lines = new JsonArray();
                lines.add(Json.obj("DisplayLineName", "奖励轮胎", "DisplayLineValue", tires + " 条", "ImgUrl", c.store.base + "/files/img/reward_tire.png"));
                lines.add(Json.obj("DisplayLineName", "奖励金额", "DisplayLineValue", tires * 5 + " 元", "ImgUrl", c.store.base + "/files/img/reward_money.png"));
                return Reply.ok(Json.obj("Title", "销售奖励", "AlertText", tires > 0 ? "奖励将在次月发放" : "本单没有奖励轮胎",
                        "Remark", "订单类型 " + c.param("OrderType", ""), "SaleRewardLines", lines));
            }
        }
        return Reply.fail("质保卡不存在");
    }

    /** StatusCode 200; Data "true" for signed stores (UserType 1), else "false". */
    private Reply typeResult(Call c) {
        JsonObject u = c.store.userByCode(c.param("retailerCode"));
        if (u == null) return Reply.statusCode(404, "false", "门店不存在");
        return Reply.statusCode(200, String.valueOf(Json.num(u, "UserType", 2) == 1), "");
    }
}
