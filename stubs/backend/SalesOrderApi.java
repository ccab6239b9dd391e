// Part of the stand-in backend (see BackendServer): the tire sales orders between a dealer (K1)
// and its retailers (K2): lists, detail, cancel, edit, approve-and-ship, confirm receipt
// (jobs J74-J76). SalesStatus: 0 waiting for approval, 2 shipped (waiting for receipt),
// 3 received, 4 cancelled; 99 in a query means all.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SalesOrderApi implements Api {
    @Override
    public void register(Routes r) {
        r.api("getOrderListByKiCode", Routes.Auth.USER, this::listByDealer);
        r.api("GetSalesOrderList", Routes.Auth.USER, this::listByStore);
        r.api("GetSalesOrderInfo", Routes.Auth.USER, this::info);
        r.api("CancelOrder", Routes.Auth.USER, this::cancel);
        r.api("confirmAndShip", Routes.Auth.USER, this::ship);
        r.api("confirmReceiptOrder", Routes.Auth.USER, this::receive);
        r.api("UpdateOrder", Routes.Auth.USER, this::update);
        r.api("K2searchUrl", Routes.Auth.USER, this::searchRetailers);
    }

    /** One order line (all values are strings, as the Sales model has them). */
    static JsonObject salesLine(String salesId, int number, JsonObject tire, int qty, double price, Map<String, String> sent) {
        String transId = salesId + "-" + number;
        return Json.obj("SalesId", salesId, "LineNumber", String.valueOf(number), "ItemId", Json.str(tire, "TireNumber"),
                "ItemName", Json.str(tire, "Brand") + " " + Json.str(tire, "Pattern") + " " + Json.str(tire, "TireSize"),
                "Brand", Json.str(tire, "Brand"), "Pattern", Json.str(tire, "Pattern"), "Specification", Json.str(tire, "TireSize"),
                "Level", Json.str(tire, "Level"), "Qty", String.valueOf(qty), "RequireQty", String.valueOf(qty),
                "Price", CartApi.money(price), "OrigSalesPrice", CartApi.money(Json.num(tire, "SalePrice", 0)),
                "LineAmount", CartApi.money(price * qty), "DiscAmt", value(sent, "DiscAmt", "0"), "LineDiscAmount", "0",
                "Mark", value(sent, "Mark", ""), "DiscPriceJournalNum", value(sent, "DiscPriceJournalNum", Json.str(tire, "BuyPriceBookNo")),
                "DiscPriceLineNum", value(sent, "DiscPriceLineNum", Json.str(tire, "BuyPriceBookItemId")),
                "DiscPriceType", value(sent, "DiscPriceType", Json.str(tire, "BuyPriceBookType")),
                "K1AllowModifyPrice", value(sent, "K1AllowModifyPrice", "1"), "K1AllowModifyQty", value(sent, "K1AllowModifyQty", "1"),
                "ShoppingCartId", value(sent, "ShoppingCartId", ""), "TransId", transId, "OrigSalesInventTransId", transId,
                "CouponName", "");
    }

    private static String value(Map<String, String> sent, String key, String dflt) {
        String v = sent == null ? null : sent.get(key);
        return v == null || v.isEmpty() ? dflt : v;
    }

    static JsonObject order(Store store, String salesId) {
        for (JsonObject o : store.rows("salesOrders")) if (Json.same(Json.str(o, "SalesId"), salesId)) return o;
        return null;
    }

    /** Dealer code the caller sees orders of (dealer: itself), or null for a retailer. */
    private static String dealerOf(Call c) {
        return LoginApi.dealerCode(c) != null && c.session.actingDealer == null ? LoginApi.dealerCode(c) : null;
    }

    /** Is the order one the caller may see: its dealer's, or its own (retailer)? */
    private static boolean sees(Call c, JsonObject o) {
        String dealer = dealerOf(c);
        if (dealer != null) return Json.same(Json.str(o, "_k1Code"), dealer);
        JsonObject u = c.user();
        return u != null && Json.same(Json.str(o, "CustAccount"), Json.str(u, "Code"));
    }

    private static List<JsonObject> select(Call c, String status, String market, String retailer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : c.store.rows("salesOrders")) {
            if (!sees(c, o)) continue;
            if (status != null && !"99".equals(status) && !status.isEmpty() && !status.equals(Json.str(o, "SalesStatus"))) continue;
            if (market != null && !market.isEmpty() && !"all".equalsIgnoreCase(market) && !market.equalsIgnoreCase(Json.str(o, "_market"))) continue;
            if (retailer != null && !retailer.isEmpty() && !Json.str(o, "CustAccount", "").contains(retailer)
                    && !Json.str(o, "CustName", "").contains(retailer)) continue;
            out.add(o);
        }
        out.sort((a, b) -> Json.str(b, "_createdAt", "").compareTo(Json.str(a, "_createdAt", "")));
        return out;
    }

    private static JsonObject view(JsonObject o) {
        JsonObject v = Json.open(o);
        v.add("SalesLines", o.get("SalesLine").deepCopy());
        if (!v.has("TakeDeliveryOrderListItems")) v.add("TakeDeliveryOrderListItems", new JsonArray());
        return v;
    }

    private static JsonArray views(List<JsonObject> rows, int page, int size) {
        JsonArray out = new JsonArray();
        int from = (Math.max(page, 1) - 1) * Math.max(size, 1);
        for (int i = from; i < Math.min(rows.size(), from + Math.max(size, 1)); i++) out.add(view(rows.get(i)));
        return out;
    }

    private Reply listByDealer(Call c) {
        List<JsonObject> rows = select(c, c.param("SalesStatus"), c.param("Market"), c.param("K2Code"));
        return Reply.ok(views(rows, c.intParam("PageIndex", 1), c.intParam("PageSize", 10)));
    }

    private Reply listByStore(Call c) {
        List<JsonObject> rows = select(c, c.param("SalesStatus"), c.param("Market"), null);
        return Reply.ok(views(rows, 1, Math.max(rows.size(), 1)));
    }

    private Reply info(Call c) {
        JsonObject o = order(c.store, c.param("SalesId"));
        if (o == null || !sees(c, o)) return Reply.fail("订单不存在");
        return Reply.ok(view(o));
    }

    /** Cancels an order that is still waiting for approval. */
    private Reply cancel(Call c) {
        JsonObject o = order(c.store, c.param("SalesId"));
        if (o == null || !sees(c, o)) return Reply.fail("订单不存在");
        if (!"0".equals(Json.str(o, "SalesStatus"))) return Reply.fail("订单已审核，不能取消");
        o.addProperty("SalesStatus", "4");
        return Reply.ok(true);
    }

    /** The dealer approves and ships SalesOrderDeliveryItems[i] (LineNumber, ItemId, Qty). */
    private Reply ship(Call c) {
        JsonObject o = order(c.store, c.param("SalesId"));
        if (o == null || dealerOf(c) == null || !sees(c, o)) return Reply.fail("订单不存在或无权审核");
        if (!"0".equals(Json.str(o, "SalesStatus"))) return Reply.fail("订单不是待审核状态");
        JsonArray delivered = new JsonArray();
        for (Map<String, String> d : c.rows("SalesOrderDeliveryItems")) {
            for (JsonObject l : Json.objects(o.get("SalesLine"))) {
                if (Json.same(Json.str(l, "LineNumber"), d.get("LineNumber"))) {
                    JsonObject item = l.deepCopy();
                    item.addProperty("Qty", d.get("Qty") == null ? Json.str(l, "Qty") : d.get("Qty"));
                    delivered.add(item);
                }
            }
        }
        if (delivered.size() == 0) delivered = o.getAsJsonArray("SalesLine").deepCopy();
        o.add("TakeDeliveryOrderListItems", delivered);
        o.addProperty("SalesStatus", "2");
        o.addProperty("CustPackingSlipNumber", c.store.nextId("PS"));
        o.addProperty("AppointmentConfirmDate", CartApi.now());
        return Reply.ok(true);
    }

    /** The retailer confirms receipt of the packing slip CustPackingSlipNumber (TakeDeliveryItems[i].Qty). */
    private Reply receive(Call c) {
        JsonObject found = null;
        for (JsonObject o : c.store.rows("salesOrders")) {
            if (Json.same(Json.str(o, "CustPackingSlipNumber"), c.param("CustPackingSlipNumber")) && sees(c, o)) found = o;
        }
        if (found == null || !"2".equals(Json.str(found, "SalesStatus"))) return Reply.fail("没有待收货的发货单");
        for (Map<String, String> t : c.rows("TakeDeliveryItems")) {
            for (JsonObject l : Json.objects(found.get("TakeDeliveryOrderListItems"))) {
                if (Json.same(Json.str(l, "OrigSalesInventTransId"), t.get("OrigSalesInventTransId"))) l.addProperty("ReceivedQty", t.get("Qty"));
            }
        }
        found.addProperty("SalesStatus", "3");
        found.addProperty("_allDelivered", c.param("AllDelivered", "1"));
        return Reply.ok(true);
    }

    /** The dealer edits quantities, prices and remarks of an order waiting for approval. */
    private Reply update(Call c) {
        JsonObject o = order(c.store, c.param("SalesId"));
        if (o == null || dealerOf(c) == null || !sees(c, o)) return Reply.fail("订单不存在或无权修改");
        if (!"0".equals(Json.str(o, "SalesStatus"))) return Reply.fail("订单不是待审核状态");
        int totalQty = 0;
        double total = 0;
        for (Map<String, String> s : c.rows("SalesLine")) {
            for (JsonObject l : Json.objects(o.get("SalesLine"))) {
                if (!Json.same(Json.str(l, "LineNumber"), s.get("LineNumber"))) continue;
                int qty = CartApi.parse(s.get("Qty"));
                if (qty < 0) return Reply.fail("数量不正确");
                // the app sends the edited unit price as OrigSalesPrice, the line's old one as Price
                double price = CartApi.parseD(s.get("OrigSalesPrice"), Json.dbl(l, "OrigSalesPrice", 0));
                l.addProperty("Qty", String.valueOf(qty));
                l.addProperty("Price", CartApi.money(price));
                l.addProperty("OrigSalesPrice", CartApi.money(price));
                l.addProperty("LineAmount", CartApi.money(price * qty));
                if (s.get("Mark") != null) l.addProperty("Mark", s.get("Mark"));
            }
        }
        for (JsonObject l : Json.objects(o.get("SalesLine"))) {
            totalQty += Json.num(l, "Qty", 0);
            total += Json.dbl(l, "LineAmount", 0);
        }
        o.addProperty("Qty", String.valueOf(totalQty));
        o.addProperty("OrigTotalAmount", CartApi.money(total));
        o.addProperty("LineAmount", CartApi.money(total - Json.dbl(o, "TotalDiscAmount", 0)));
        if (c.param("Mark") != null) o.addProperty("Mark", c.param("Mark"));
        return Reply.ok(true);
    }

    /** The caller's retailers whose code or name holds SearchText: [{K2Code, K2Name}]. */
    private Reply searchRetailers(Call c) {
        String dealer = LoginApi.dealerCode(c);
        if (dealer == null) return Reply.fail("只有经销商可以查询零售商");
        String text = c.param("SearchText", "").trim();
        JsonArray out = new JsonArray();
        for (JsonObject u : c.store.retailersOf(dealer)) {
            if (text.isEmpty() || Json.str(u, "Code").contains(text) || Json.str(u, "ShopName").contains(text)) {
                out.add(Json.obj("K2Code", Json.str(u, "Code"), "K2Name", Json.str(u, "ShopName")));
            }
        }
        return Reply.ok(out);
    }
}
