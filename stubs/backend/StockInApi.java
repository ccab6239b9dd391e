// Part of the stand-in backend (see BackendServer): stock-in acceptance of scanned tires (jobs
// J90-J92), called through Retrofit on NetworkUrl.STOCK: {"code":200,"msg","data"} answers.
// Accepted tires are kept in the store list "stockIns" and marked "_stockedIn" on their serial.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class StockInApi implements Api {
    @Override
    public void register(Routes r) {
        r.path("/stock/k2inv/api/K2StockIn/StockInScanTire", Routes.Auth.TOKEN_IF_SENT, this::scan);
        r.path("/stock/k2inv/api/K2StockIn/SubmitStockInTires", Routes.Auth.TOKEN_IF_SENT, this::submit);
    }

    /** ScanCodeBean of barCode: known and not yet in stock; unknown (isValid with isAppeal: a photo may be sent); or stocked (not valid). */
    private Reply scan(Call c) {
        String barcode = c.param("barCode", "").trim();
        JsonObject s = WarrantyApi.serial(c.store, barcode);
        JsonObject bean = Json.obj("barCode", barcode, "operationType", c.intParam("operationType", 1));
        if (s == null) {
            bean.addProperty("isValid", true);
            bean.addProperty("isAppeal", true);
            bean.addProperty("displayErrMsg", "无效胎号，可拍照申诉");
            bean.addProperty("tireName", "未知轮胎");
            bean.addProperty("spec", "");
            bean.addProperty("pattern", "");
            bean.addProperty("tireImgURL", "");
            bean.addProperty("isReward", false);
            bean.addProperty("noRewardDescribe", "");
        } else {
            boolean stocked = Json.bool(s, "_stockedIn");
            bean.addProperty("isValid", !stocked);
            bean.addProperty("isAppeal", false);
            bean.addProperty("displayErrMsg", stocked ? "该胎号已入库" : "");
            bean.addProperty("tireName", Json.str(s, "BrandNameCN") + " " + Json.str(s, "TirePatten"));
            bean.addProperty("spec", Json.str(s, "TireSize"));
            bean.addProperty("pattern", Json.str(s, "TirePatten"));
            bean.addProperty("tireImgURL", Json.str(s, "TireImageURL", ""));
            bean.addProperty("isReward", Json.bool(s, "IsReward"));
            bean.addProperty("noRewardDescribe", Json.bool(s, "IsReward") ? "" : "该轮胎不参与入库奖励");
        }
        return Reply.json(Json.obj("code", 200, "msg", "", "data", bean));
    }

    /** Stocks in tireItems [{barCode, operationType, tireImgURL}]: data {type, purchaseOrderID}. */
    private Reply submit(Call c) {
        JsonObject body = c.json();
        JsonArray items = body.has("tireItems") && body.get("tireItems").isJsonArray() ? body.getAsJsonArray("tireItems") : new JsonArray();
        if (items.size() == 0) return Reply.json(Json.obj("code", 400, "msg", "请先扫描胎号再确认入库", "data", null));
        int appeals = 0;
        for (JsonObject i : Json.objects(items)) {
            JsonObject s = WarrantyApi.serial(c.store, Json.str(i, "barCode"));
            if (s == null) {
                if (Json.str(i, "tireImgURL", "").isEmpty()) {
                    return Reply.json(Json.obj("code", 400, "msg", "无效胎号需要拍照申诉: " + Json.str(i, "barCode"), "data", null));
                }
                appeals++;
            } else if (Json.bool(s, "_stockedIn")) {
                return Reply.json(Json.obj("code", 400, "msg", "该胎号已入库: " + Json.str(i, "barCode"), "data", null));
            }
        }
        for (JsonObject i : Json.objects(items)) {
            JsonObject s = WarrantyApi.serial(c.store, Json.str(i, "barCode"));
            if (s != null) s.addProperty("_stockedIn", true);
        }
        String id = c.store.nextId("PUR");
        String type = appeals > 0 ? "2" : "1";
        JsonObject user = c.user();
        c.store.list("stockIns").add(Json.obj("purchaseOrderID", id, "type", type, "systemEntryId", Json.num(body, "systemEntryId", 0),
                "longitude", Json.dbl(body, "longitude", 0), "latitude", Json.dbl(body, "latitude", 0), "tireItems", items.deepCopy(),
                "_partner", user == null ? null : Json.str(user, "Code"), "_time", CartApi.now()));
        return Reply.json(Json.obj("code", 200, "msg", "入库成功", "data", Json.obj("type", type, "purchaseOrderID", id)));
    }
}
