// Part of the stand-in backend (see BackendServer): the legacy native points mall (bare JSON,
// Volley; jobs J64-J66): goods and categories, checkout check, point orders and paying them
// with the account's points. Orders are kept in the store list "pointOrders".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class PointsMallApi implements Api {
    @Override
    public void register(Routes r) {
        r.api("GetProductTypesUrl", Routes.Auth.TOKEN_IF_SENT, c -> Reply.json(c.store.list("pointProductTypes").deepCopy()));
        r.api("SearchProductByCategoryOrName", Routes.Auth.TOKEN_IF_SENT, this::search);
        r.api("SearchProductDetailById", Routes.Auth.TOKEN_IF_SENT, this::detail);
        r.api("CartCheckOutUrl", Routes.Auth.TOKEN_IF_SENT, this::checkOut);
        r.api("CreateOrderUrl", Routes.Auth.TOKEN_IF_SENT, this::createOrder);
        r.api("PayOrder", Routes.Auth.TOKEN_IF_SENT, this::pay);
        r.api("GetPointOrderUrl", Routes.Auth.TOKEN_IF_SENT, this::orders);
        r.api("GetPointOrderDetailUrl", Routes.Auth.TOKEN_IF_SENT, this::orderDetail);
    }

    private static JsonObject product(Store store, String id) {
        for (JsonObject p : store.rows("pointProducts")) if (Json.same(Json.str(p, "Id"), id)) return p;
        return null;
    }

    /** Goods whose Name holds Name, of Category ("" = all), one page (PageIndex from 1). */
    private Reply search(Call c) {
        String name = c.param("Name", "");
        String category = c.param("Category", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : c.store.rows("pointProducts")) {
            if (Json.str(p, "Name", "").contains(name) && (category.isEmpty() || Json.same(Json.str(p, "_category"), category))) rows.add(p);
        }
        return Reply.json(Json.page(rows, c.intParam("PageIndex", 1), c.intParam("PageSize", 10)));
    }

    private Reply detail(Call c) {
        JsonObject p = product(c.store, c.param("ID"));
        return p == null ? Reply.status(404, "商品不存在") : Reply.json(Json.open(p));
    }

    /** {IsSuccess, ErrorItems:[{ErrorCode, ProductName}]} for CartItems [{Pid, Num, Type, Warehouse}]. */
    private Reply checkOut(Call c) {
        JsonArray errors = new JsonArray();
        for (JsonObject item : Json.objects(c.json().get("CartItems"))) {
            JsonObject p = product(c.store, Json.str(item, "Pid"));
            int num = Json.num(item, "Num", 1);
            if (p == null) errors.add(Json.obj("ErrorCode", "ProductNotFound", "ProductName", Json.str(item, "Pid")));
            else if (num < Json.num(p, "MOQ", 1)) errors.add(Json.obj("ErrorCode", "MOQError", "ProductName", Json.str(p, "Name")));
            else if (num > Json.num(p, "CurrentInventoryCount", 0)) errors.add(Json.obj("ErrorCode", "PrepareInventoryError", "ProductName", Json.str(p, "Name")));
        }
        return Reply.json(Json.obj("IsSuccess", errors.size() == 0, "ErrorItems", errors));
    }

    /** Point type of an account: 2 (TBR points) for TBR accounts, else 1 (PCR points). */
    private static int pointType(JsonObject u) {
        return Json.num(u, "TireCategory", 1) == 2 ? 2 : 1;
    }

    /** A new order (WaitForPayment) of currentUserName for CartItems: {OID}. */
    private Reply createOrder(Call c) {
        JsonObject u = c.store.user(c.param("currentUserName"));
        if (u == null) return Reply.status(400, "用户不存在");
        if (c.param("OrderAddress", "").trim().isEmpty()) return Reply.status(400, "没有收货地址");
        JsonArray items = new JsonArray();
        int points = 0;
        for (JsonObject item : Json.objects(c.json().get("CartItems"))) {
            JsonObject p = product(c.store, Json.str(item, "Pid"));
            int num = Json.num(item, "Num", 1);
            if (p == null || num < 1 || num > Json.num(p, "CurrentInventoryCount", 0)) return Reply.status(400, "商品不可购买");
            int price = (int) Json.dbl(p, "SellPointPrice", 0);
            points += price * num;
            items.add(Json.obj("Product", Json.open(p), "Quantity", num, "SellPoints", price));
        }
        if (items.size() == 0) return Reply.status(400, "没有商品");
        for (JsonObject item : Json.objects(items)) {
            JsonObject p = product(c.store, Json.str(item.getAsJsonObject("Product"), "Id"));
            p.addProperty("CurrentInventoryCount", Json.num(p, "CurrentInventoryCount", 0) - Json.num(item, "Quantity", 0));
        }
        String oid = c.store.nextId("PT");
        c.store.list("pointOrders").add(Json.obj("Id", oid, "OID", oid, "PointTotal", points, "RMBTotal", 0, "RMBAmount", 0,
                "OrderAddress", c.param("OrderAddress"), "CreateDate", CartApi.now(), "Notes", c.param("Notes", ""),
                "Status", "WaitForPayment", "PointDiscount", 0, "PointType", pointType(u), "Items", items,
                "_partner", Json.str(u, "Code"), "_checkType", c.param("CheckType"), "_paymentType", c.param("PaymentType")));
        return Reply.json(Json.obj("OID", oid));
    }

    private static JsonObject order(Store store, String oid) {
        for (JsonObject o : store.rows("pointOrders")) if (Json.same(Json.str(o, "OID"), oid)) return o;
        return null;
    }

    /** Pays an order with the owner's points: {Success, ErrorMsg}. */
    private Reply pay(Call c) {
        JsonObject o = order(c.store, c.param("orderNumber"));
        if (o == null) return Reply.json(Json.obj("Success", false, "ErrorMsg", "订单不存在"));
        if (!"WaitForPayment".equals(Json.str(o, "Status"))) return Reply.json(Json.obj("Success", false, "ErrorMsg", "订单不是待付款状态"));
        JsonObject points = Json.child(c.store.userByCode(Json.str(o, "_partner")), "_points");
        int need = Json.num(o, "PointTotal", 0);
        boolean tbr = Json.num(o, "PointType", 1) == 2;
        int have = tbr ? Json.num(points, "TBRPoint", 0) : Json.num(points, "PCRPoint", 0) + Json.num(points, "DJPoint", 0);
        if (have < need) return Reply.json(Json.obj("Success", false, "ErrorMsg", "积分不足"));
        if (tbr) {
            points.addProperty("TBRPoint", have - need);
        } else {
            int dj = Math.min(Json.num(points, "DJPoint", 0), need);
            points.addProperty("DJPoint", Json.num(points, "DJPoint", 0) - dj);
            points.addProperty("PCRPoint", Json.num(points, "PCRPoint", 0) - (need - dj));
        }
        o.addProperty("Status", "WaitForShipping");
        return Reply.json(Json.obj("Success", true, "ErrorMsg", ""));
    }

    /** {"results":[Order]} of partnerCode; orderType 0 all, 1 paid, 2 cancelled; newest first. */
    private Reply orders(Call c) {
        int type = c.intParam("orderType", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : c.store.rows("pointOrders")) {
            if (!Json.same(Json.str(o, "_partner"), c.param("partnerCode"))) continue;
            String s = Json.str(o, "Status", "");
            boolean cancelled = s.equals("Cancel") || s.equals("AdminCancel");
            boolean paid = !cancelled && !s.equals("WaitForPayment") && !s.equals("BackenCheck");
            if (type == 1 && !paid || type == 2 && !cancelled) continue;
            JsonObject row = Json.open(o);
            row.remove("Items");
            rows.add(0, row);
        }
        JsonArray page = new JsonArray();
        int size = c.intParam("pageSize", 10);
        int from = (Math.max(1, c.intParam("page", 1)) - 1) * size;
        for (int i = from; i < Math.min(rows.size(), from + size); i++) page.add(rows.get(i));
        return Reply.json(Json.obj("results", page));
    }

    private Reply orderDetail(Call c) {
        JsonObject o = order(c.store, c.param("OID"));
        if (o == null) return Reply.status(404, "订单不存在");
        JsonObject d = Json.pick(o, "OID", "Status", "CreateDate", "Items", "PointTotal", "PointType");
        for (JsonElement e : d.getAsJsonArray("Items")) e.getAsJsonObject().add("Product", Json.open(e.getAsJsonObject().getAsJsonObject("Product")));
        return Reply.json(d);
    }
}
