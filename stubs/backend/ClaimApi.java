// Part of the stand-in backend (see BackendServer): warranty claims and write-off records, REST
// part (jobs J85-J88; the SOAP part is SoapApi). Answers have the {"Status","Data","ErrorMsg"}
// shape. Claims are the store list "claims": Status "1" approved, "2" rejected, "3" waiting.
// A rejected claim may carry "_rewrite": ["Reason","Mileage","PatternDepth"].
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ClaimApi implements Api {
    @Override
    public void register(Routes r) {
        r.api("checkQuaCode", Routes.Auth.TOKEN_IF_SENT, this::tireQuality);
        r.api("getCardCodeMessage", Routes.Auth.TOKEN_IF_SENT, this::records);
        r.api("getCardCodeDetaulsDp", Routes.Auth.TOKEN_IF_SENT, this::detail);
        r.api("claimCheckAgain", Routes.Auth.TOKEN_IF_SENT, this::rewrite);
        r.api("uploadErrorPicAndReason", Routes.Auth.TOKEN_IF_SENT, c -> upload(c, 2));
        r.api("uploadErrorPicAndReason2", Routes.Auth.TOKEN_IF_SENT, c -> upload(c, 1));
    }

    /** Brand, axle, size and pattern of a tire serial (from the store list "serials"). */
    private Reply tireQuality(Call c) {
        JsonObject s = WarrantyApi.serial(c.store, c.param("serialnumber", "").trim());
        if (s == null) return Reply.failed("未查询到该轮胎信息");
        return Reply.success(Json.obj("ItemBrand", Json.str(s, "BrandNameEN"), "ItemAxle", Json.num(s, "ItemAxle", 1),
                "ItemSpec", Json.str(s, "TireSize"), "FLOWER_PATTERN", Json.str(s, "TirePatten")));
    }

    private static JsonObject claim(Store store, int id) {
        for (JsonObject k : store.rows("claims")) if (Json.num(k, "ID", -1) == id) return k;
        return null;
    }

    /** Claims of store Code, filtered by couponnumber, createdate (yyyy-MM-dd prefix), pcortb; PageCount on row 0. */
    private Reply records(Call c) {
        String code = c.param("Code", "");
        String coupon = c.param("couponnumber", "");
        String date = c.param("createdate", "");
        String pcortb = c.param("pcortb", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject k : c.store.rows("claims")) {
            if (!Json.same(Json.str(k, "Code"), code)) continue;
            if (!coupon.isEmpty() && !Json.str(k, "CouponNumber", "").contains(coupon)) continue;
            if (!date.isEmpty() && !Json.str(k, "CreateDate", "").startsWith(date)) continue;
            if (!pcortb.isEmpty() && !pcortb.equals(Json.str(k, "pcortb"))) continue;
            rows.add(0, k);
        }
        int size = Math.max(1, c.intParam("pagesize", 10));
        JsonArray page = new JsonArray();
        int from = (Math.max(1, c.intParam("pagenumber", 1)) - 1) * size;
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            JsonObject k = rows.get(i);
            page.add(Json.obj("CreateDate", Json.str(k, "CreateDate"), "CouponNumber", Json.str(k, "CouponNumber"), "ID", Json.num(k, "ID", 0),
                    "Numbers", Json.num(k, "Numbers", 1), "Status", Json.str(k, "Status"), "PageCount", (rows.size() + size - 1) / size));
        }
        return Reply.success(page);
    }

    private Reply detail(Call c) {
        JsonObject k = claim(c.store, c.intParam("ID", -1));
        if (k == null) return Reply.failed("理赔记录不存在");
        return Reply.success(Json.obj("Reason", Json.str(k, "Reason"), "Status", Json.str(k, "Status"), "SerialNumber", Json.str(k, "SerialNumber"),
                "CouponActivityName", Json.str(k, "CouponActivityName"), "CouponActivityNumber", Json.str(k, "CouponActivityNumber"),
                "Remark", Json.str(k, "Remark"), "Opnion", Json.str(k, "Opnion", ""), "mile", Json.str(k, "mile", "")));
    }

    /** What a rejected claim of card id must write again. */
    private Reply rewrite(Call c) {
        JsonObject found = null;
        for (JsonObject k : c.store.rows("claims")) {
            if (Json.same(Json.str(k, "CouponNumber"), c.param("id")) && "2".equals(Json.str(k, "Status"))) found = k;
        }
        if (found == null) return Reply.failed("没有需要重新提交的理赔");
        JsonArray rewrite = found.has("_rewrite") ? found.getAsJsonArray("_rewrite") : new JsonArray();
        return Reply.success(Json.obj("Reason", Json.obj("NeedRewrite", contains(rewrite, "Reason")),
                "Mileage", Json.obj("NeedRewrite", contains(rewrite, "Mileage")),
                "PatternDepth", Json.obj("NeedRewrite", contains(rewrite, "PatternDepth")),
                "Images", found.has("Images") ? found.get("Images").deepCopy() : new JsonArray()));
    }

    private static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) if (e.getAsString().equals(v)) return true;
        return false;
    }

    /**
     * A claim with its photos (multipart, any part names) for warranty card CouponNumber; a second
     * check (IfSecondCheck=true) replaces the rejected claim of that card. Data true, or false
     * with ErrorMsg.
     */
    private Reply upload(Call c, int pcortb) throws Exception {
        String card = c.param("CouponNumber", "").trim();
        JsonObject warranty = SoapApi.warranty(c.store, card);
        if (warranty == null) return Reply.json(Json.obj("Status", "success", "Data", false, "ErrorMsg", "质保卡不存在", "ErrorCode", "404"));
        if (c.files.isEmpty()) return Reply.json(Json.obj("Status", "success", "Data", false, "ErrorMsg", "请上传照片", "ErrorCode", "400"));
        if (c.param("SerialNumber", "").trim().isEmpty()) return Reply.json(Json.obj("Status", "success", "Data", false, "ErrorMsg", "请填写轮胎条码", "ErrorCode", "400"));
        JsonArray images = new JsonArray();
        for (Map.Entry<String, byte[]> f : c.files.entrySet()) images.add(FilesApi.keepUpload(c, "claim", c.fileNames.get(f.getKey()), f.getValue()));
        JsonObject k = null;
        if ("true".equalsIgnoreCase(c.param("IfSecondCheck"))) {
            for (JsonObject x : c.store.rows("claims")) if (Json.same(Json.str(x, "CouponNumber"), card) && "2".equals(Json.str(x, "Status"))) k = x;
        }
        if (k == null) {
            k = Json.obj("ID", Integer.parseInt(c.store.nextId("")), "CouponNumber", card, "Numbers", 1);
            c.store.list("claims").add(k);
        }
        k.addProperty("Code", c.param("Code", Json.str(warranty, "StoreCode")));
        k.addProperty("CreateDate", CartApi.now().replace('T', ' '));
        k.addProperty("Status", "3");
        k.addProperty("pcortb", String.valueOf(pcortb));
        for (String f : new String[]{"CouponActivityName", "CouponActivityNumber", "SerialNumber", "Reason", "Remark"}) k.addProperty(f, c.param(f, ""));
        k.addProperty("mile", c.param("Mile", ""));
        k.addProperty("Patterndepth", c.param("Patterndepth", ""));
        k.add("Images", images);
        k.remove("_rewrite");
        return Reply.success(true);
    }
}
