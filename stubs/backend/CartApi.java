// Part of the stand-in backend (see BackendServer): the retailer's tire cart (native and H5),
// delivery addresses, checkout coupons, order placement and the online-payment pages (jobs J19,
// J22, J28, J30, J99, J107-J110). Cart lines live in the store list "carts", coupons in
// "coupons", payments of the H5 cart in "payOrders"; orders go to "salesOrders".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class CartApi implements Api {
    static final String UNUSED = "100000002";
    static final String USED = "100000003";
    static final String EXPIRED = "100000004";

    @Override
    public void register(Routes r) {
        r.api("getShoppingCartCount", Routes.Auth.USER, this::count);
        r.api("addProject", Routes.Auth.USER, this::add);
        r.api("getPartnerShoppingCart", Routes.Auth.USER, this::lines);
        r.api("deleteProject", Routes.Auth.USER, this::deleteOne);
        r.api("deleteProjectList", Routes.Auth.USER, this::deleteMany);
        r.api("updateProjectList", Routes.Auth.USER, this::update);
        r.api("getAccountAddress", Routes.Auth.USER, this::addresses);
        r.api("PlaceOrder", Routes.Auth.USER, c -> placeOrder(c, false));
        r.api("PlaceOrderWithCoupon", Routes.Auth.USER, c -> placeOrder(c, true));
        r.api("couponListUrl", Routes.Auth.USER, this::usableCoupons);
        r.api("couponMaxUrl", Routes.Auth.USER, this::bestCoupons);
        r.api("couponcheckUrl", Routes.Auth.USER, this::checkCoupons);
        r.api("MyCouponsList", Routes.Auth.USER, this::myCoupons);
        r.path("/h5/OrderSuccess", Routes.Auth.OPEN, this::orderSuccessPage);
        r.path("/stock/dp-payment/Cart/index.html", Routes.Auth.OPEN, this::cartPage);
        r.path("/stock/dp-payment/AffirmOrder/index.html", Routes.Auth.OPEN, this::affirmPage);
        r.path("/stock/dp-payment/pay", Routes.Auth.OPEN, this::pay);
        r.path("/stock/payment/api/v1/CheckPayStatus", Routes.Auth.USER, this::payStatus);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** May the caller use the cart of partner code? Its own, or (a dealer) one of its retailers'. */
    private static boolean mayUse(Call c, String partner) {
        JsonObject u = c.user();
        if (u == null || partner == null) return false;
        if (Json.same(Json.str(u, "Code"), partner)) return true;
        String dealer = LoginApi.dealerCode(c);
        return dealer != null && c.store.retailersOf(dealer).contains(c.store.userByCode(partner));
    }

    private static List<JsonObject> cartOf(Store store, String partner, String primaryK1, String marketing) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : store.rows("carts")) {
            if (Json.same(Json.str(l, "_partner"), partner)
                    && (primaryK1 == null || primaryK1.isEmpty() || Json.same(Json.str(l, "_primaryK1"), primaryK1))
                    && (marketing == null || marketing.isEmpty() || "all".equalsIgnoreCase(marketing)
                    || marketing.equalsIgnoreCase(Json.str(l, "Marketing")))) {
                out.add(l);
            }
        }
        return out;
    }

    private static JsonObject line(Store store, int id) {
        for (JsonObject l : store.rows("carts")) if (Json.num(l, "ID", -1) == id) return l;
        return null;
    }

    private Reply count(Call c) {
        String partner = c.param("Partnercode");
        if (!mayUse(c, partner)) return Reply.fail("无权查看该购物车");
        return Reply.ok(cartOf(c.store, partner, null, null).size());
    }

    /** Adds ProductId to the cart of PartnerCode (same tire: quantities add up). */
    private Reply add(Call c) {
        String partner = c.given("PartnerCode");
        if (!mayUse(c, partner)) return Reply.fail("无权操作该购物车");
        JsonObject tire = ProductApi.tire(c.store, c.intParam("ProductId", -1));
        if (tire == null) return Reply.fail("商品不存在");
        int qty = c.intParam("Quantity", 1);
        if (qty < 1) return Reply.fail("数量必须大于0");
        for (JsonObject l : cartOf(c.store, partner, c.param("PrimaryK1Code"), null)) {
            if (Json.num(l, "ProductId", -2) == Json.num(tire, "ProductId", -1)) {
                l.addProperty("Quantity", Json.num(l, "Quantity", 0) + qty);
                return Reply.ok(Json.num(l, "ID", 0));
            }
        }
        JsonObject l = Json.open(tire);
        int id = Integer.parseInt(c.store.nextId(""));
        l.addProperty("ID", id);
        l.addProperty("Quantity", qty);
        l.addProperty("_partner", partner);
        l.addProperty("_primaryK1", c.param("PrimaryK1Code", ""));
        l.addProperty("BusinessType", c.param("BusinessType", "1"));
        l.addProperty("_addedAt", now());
        c.store.list("carts").add(l);
        return Reply.ok(id);
    }

    private Reply lines(Call c) {
        String partner = c.param("PartnerCode");
        if (!mayUse(c, partner)) return Reply.fail("无权查看该购物车");
        return Reply.ok(Json.page(cartOf(c.store, partner, c.param("PrimaryK1Code"), c.param("Marketing")), 1, 0));
    }

    private Reply deleteOne(Call c) {
        JsonObject l = line(c.store, c.intParam("Id", -1));
        if (l == null) return Reply.fail("购物车中没有该商品");
        if (!mayUse(c, Json.str(l, "_partner"))) return Reply.fail("无权操作该购物车");
        c.store.list("carts").remove(l);
        return Reply.ok(true);
    }

    /** Removes ProductIds[i].ID; ids already gone are fine (the order placement removed them). */
    private Reply deleteMany(Call c) {
        for (Map<String, String> row : c.rows("ProductIds")) {
            JsonObject l = line(c.store, parse(row.get("ID")));
            if (l != null && mayUse(c, Json.str(l, "_partner"))) c.store.list("carts").remove(l);
        }
        return Reply.ok(true);
    }

    private Reply update(Call c) {
        List<Map<String, String>> rows = c.rows("ProductIds");
        for (Map<String, String> row : rows) {
            JsonObject l = line(c.store, parse(row.get("ID")));
            if (l == null || !mayUse(c, Json.str(l, "_partner"))) return Reply.fail("购物车中没有该商品");
            int qty = parse(row.get("Quantity"));
            if (qty < 1) return Reply.fail("数量必须大于0");
            l.addProperty("Quantity", qty);
        }
        return Reply.ok(rows.size());
    }

    static int parse(String s) {
        try {
            return s == null ? -1 : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Delivery addresses of an account; both success markers (code and Status) are sent. */
    private Reply addresses(Call c) {
        JsonObject u = c.store.userByCode(c.param("code"));
        if (u == null) return Reply.json(Json.obj("code", 400, "Status", "failed", "msg", "账号不存在", "data", null));
        JsonArray list = u.has("_deliveryAddresses") ? u.getAsJsonArray("_deliveryAddresses").deepCopy() : new JsonArray();
        return Reply.json(Json.obj("code", 200, "Status", "success", "msg", "", "ErrorMsg", "", "data", Json.obj("Data", list)));
    }

    /**
     * A sales order from SalesLine[i] for the retailer CustAccount at its dealer; the cart lines
     * (ShoppingCartId) leave the cart and coupons (CouponList[i].code) are used up. data = SalesId.
     */
    private Reply placeOrder(Call c, boolean withCoupons) {
        JsonObject retailer = c.store.userByCode(c.param("CustAccount"));
        if (retailer == null || !mayUse(c, Json.str(retailer, "Code"))) return Reply.fail("下单账号不正确");
        List<Map<String, String>> lines = c.rows("SalesLine");
        if (lines.isEmpty()) return Reply.fail("请选择要购买的轮胎");
        JsonObject crm = Json.child(retailer, "CustomerInfoAndMasterK1");
        String salesId = c.store.nextId("SO");
        JsonArray salesLines = new JsonArray();
        int totalQty = 0;
        double total = 0;
        int n = 0;
        for (Map<String, String> l : lines) {
            JsonObject tire = ProductApi.tireByNumber(c.store, l.get("ItemId"));
            int qty = parse(l.get("Qty"));
            if (tire == null || qty < 1) return Reply.fail("商品或数量不正确: " + l.get("ItemId"));
            double price = parseD(l.get("Price"), Json.num(tire, "SalePrice", 0));
            totalQty += qty;
            total += price * qty;
            salesLines.add(SalesOrderApi.salesLine(salesId, ++n, tire, qty, price, l));
        }
        JsonArray coupons = new JsonArray();
        double discount = 0;
        if (withCoupons) {
            for (Map<String, String> k : c.rows("CouponList")) {
                JsonObject coupon = coupon(c.store, Call.again(k.get("code")), crm);
                if (coupon == null) return Reply.fail("优惠券不可用: " + Call.again(k.get("code")));
                discount += Json.dbl(coupon, "Money", 0);
                coupons.add(Json.obj("Code", Json.str(coupon, "PrizeCode"), "Type", Json.str(coupon, "PrizeType"),
                        "Name", Json.str(coupon, "DisplayName"), "Amount", Json.str(coupon, "Money"),
                        "SubActivityId", Json.str(coupon, "SubActivityId")));
            }
            for (JsonObject k : Json.objects(coupons)) {
                JsonObject coupon = coupon(c.store, Json.str(k, "Code"), crm);
                coupon.addProperty("_status", USED);
                coupon.addProperty("OrderStatus", salesId);
            }
        }
        JsonObject order = Json.obj("SalesId", salesId, "CustName", Json.str(retailer, "ShopName"),
                "CustAccount", Json.str(retailer, "Code"), "CRMCustAccount", Json.str(crm, "AccountId"),
                "CRMAddressId", c.param("CRMAddressId", ""), "AddressName", c.param("AddressName", ""),
                "Address", c.param("Address", "").isEmpty() ? Json.str(Json.child(retailer, "_address"), "Address") : c.param("Address"),
                "AppointmentDate", c.param("AppointmentDate", ""), "AppointmentType", c.param("AppointmentType", "0"),
                "AppointmentStore", Json.str(crm, "K2MasterId"), "AppointmentConfirmDate", "", "Mark", c.param("Mark", ""),
                "OrderCreatedBy", c.param("OrderCreatedBy", Json.str(retailer, "UserName")), "IsDispatch", c.param("IsDispatch", "0"),
                "TotalDiscAmount", money(discount), "LineAmount", money(total - discount), "OrigTotalAmount", money(total),
                "CustPackingSlipNumber", "", "SalesStatus", "0", "Qty", String.valueOf(totalQty),
                "IsPlaceOrder", c.param("IsPlaceOrder", "false"), "SalesLine", salesLines, "CouponList", coupons,
                "_k1Code", Json.str(crm, "K2MasterCode"), "_createdAt", now(), "_market", marketOf(c.store, salesLines));
        c.store.list("salesOrders").add(order);
        for (Map<String, String> l : lines) {
            JsonObject cart = line(c.store, parse(l.get("ShoppingCartId")));
            if (cart != null && Json.same(Json.str(cart, "_partner"), Json.str(retailer, "Code"))) c.store.list("carts").remove(cart);
        }
        return Reply.ok(salesId);
    }

    static String marketOf(Store store, JsonArray salesLines) {
        for (JsonObject l : Json.objects(salesLines)) {
            JsonObject t = ProductApi.tireByNumber(store, Json.str(l, "ItemId"));
            if (t != null) return Json.str(t, "Marketing");
        }
        return "pcr";
    }

    static double parseD(String s, double dflt) {
        try {
            return s == null || s.trim().isEmpty() ? dflt : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static String money(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.ROOT, "%.2f", d);
    }

    /** An unused, unexpired coupon of the account (by CRM id) with that prize code. */
    private static JsonObject coupon(Store store, String prizeCode, JsonObject crm) {
        for (JsonObject k : store.rows("coupons")) {
            if (Json.same(Json.str(k, "PrizeCode"), prizeCode) && Json.same(Json.str(k, "_customerId"), Json.str(crm, "AccountId"))
                    && UNUSED.equals(Json.str(k, "_status")) && !"prize".equals(Json.str(k, "_kind"))) {
                return k;
            }
        }
        return null;
    }

    private static double orderTotal(Call c) {
        double total = 0;
        for (Map<String, String> o : c.rows("OrderList")) {
            double line = parseD(o.get("TotalAmount"), -1);
            total += line >= 0 ? line : parseD(o.get("UnitPrice"), 0) * parse(o.get("Count"));
        }
        return total;
    }

    /** The caller's unused coupons whose minimum amount the order (OrderList[i]) reaches. */
    private static List<JsonObject> usable(Call c) {
        JsonObject u = c.user();
        JsonObject crm = Json.child(u, "CustomerInfoAndMasterK1");
        double total = orderTotal(c);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : c.store.rows("coupons")) {
            if (Json.same(Json.str(k, "_customerId"), Json.str(crm, "AccountId")) && UNUSED.equals(Json.str(k, "_status"))
                    && !"prize".equals(Json.str(k, "_kind")) && total >= Json.dbl(k, "_minAmount", 0)) {
                out.add(k);
            }
        }
        return out;
    }

    private Reply usableCoupons(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject k : usable(c)) out.add(couponRow(k));
        return Reply.statusCode(200, out, "");
    }

    /** The one usable coupon worth most. */
    private Reply bestCoupons(Call c) {
        JsonObject best = null;
        for (JsonObject k : usable(c)) if (best == null || Json.dbl(k, "Money", 0) > Json.dbl(best, "Money", 0)) best = k;
        JsonArray details = new JsonArray();
        if (best != null) details.add(couponRow(best));
        return Reply.statusCode(200, Json.obj("CouponQty", details.size(), "CouponDetails", details), "");
    }

    /** StatusCode 200 when every PrizeCodes[i] is usable for this order and at most one per activity. */
    private Reply checkCoupons(Call c) {
        List<JsonObject> ok = usable(c);
        List<String> activities = new ArrayList<>();
        for (Map<String, String> p : c.rows("PrizeCodes")) {
            String code = p.get("");
            JsonObject found = null;
            for (JsonObject k : ok) if (Json.same(Json.str(k, "PrizeCode"), code)) found = k;
            if (found == null) return Reply.statusCode(400, null, "优惠券 " + code + " 不可用于本订单");
            String activity = Json.str(found, "SubActivityId", "");
            if (activities.contains(activity)) return Reply.statusCode(400, null, "同一活动的优惠券只能使用一张");
            activities.add(activity);
        }
        return Reply.statusCode(200, true, "");
    }

    static JsonObject couponRow(JsonObject k) {
        JsonObject r = Json.open(k);
        String status = Json.str(k, "_status");
        r.addProperty("Status", status);
        r.addProperty("StatusEnum", UNUSED.equals(status) ? "未使用" : USED.equals(status) ? "已使用" : "已过期");
        if (!r.has("OrderStatus") || r.get("OrderStatus").isJsonNull()) r.addProperty("OrderStatus", "");
        return r;
    }

    /** Coupons (and prizes) of customerId in one status: 100000002 unused, 100000003 used, 100000004 expired. */
    private Reply myCoupons(Call c) {
        String customer = c.param("customerId", "");
        String status = c.param("status", UNUSED);
        JsonArray out = new JsonArray();
        for (JsonObject k : c.store.rows("coupons")) {
            if (Json.same(Json.str(k, "_customerId"), customer) && status.equals(Json.str(k, "_status"))) out.add(couponRow(k));
        }
        return Reply.ok(Json.obj("Status", "success", "ErrorMsg", out.size() == 0 ? "暂无优惠券" : "", "K2CampaignPrizeRecords", out));
    }

    private Reply orderSuccessPage(Call c) {
        JsonObject order = SalesOrderApi.order(c.store, c.param("sn"));
        if (order == null) return Reply.text(404, "text/html; charset=utf-8", PageApi.html("下单失败", "<p>订单不存在</p>"));
        String body = "<p id=\"order\">订单号 " + PageApi.esc(Json.str(order, "SalesId")) + "</p>\n<p>共 " + Json.str(order, "Qty")
                + " 条，金额 " + Json.str(order, "LineAmount") + " 元</p>\n"
                + PageApi.bridge("myObject", "goToTireOrder", "查看订单") + PageApi.bridge("myObject", "goToTopBtn", "返回首页");
        return Reply.html(PageApi.html("下单成功", body));
    }

    // ---------------------------------------------------------------- H5 cart and online payment

    /** The H5 cart of partner: its lines and a checkout button (nativeMethod.skipToOrder). */
    private Reply cartPage(Call c) {
        String partner = c.param("partner", "");
        List<JsonObject> lines = cartOf(c.store, partner, null, c.param("marketing"));
        StringBuilder body = new StringBuilder("<ul id=\"lines\">");
        JsonArray orderLines = new JsonArray();
        for (JsonObject l : lines) {
            body.append("<li>").append(PageApi.esc(Json.str(l, "TireSize"))).append(' ').append(PageApi.esc(Json.str(l, "Pattern")))
                    .append(" × ").append(Json.num(l, "Quantity", 0)).append("</li>");
            orderLines.add(Json.obj("cartId", Json.num(l, "ID", 0), "tireSize", Json.str(l, "TireSize"),
                    "pattern", Json.str(l, "Pattern"), "qty", Json.num(l, "Quantity", 0), "price", Json.num(l, "SalePrice", 0)));
        }
        body.append("</ul>\n");
        if (lines.isEmpty()) {
            body.append("<p id=\"empty\">购物车是空的</p>\n");
        } else {
            JsonObject pay = pendingPayment(c.store, partner, orderLines);
            String data = Json.GSON.toJson(orderLines).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "&quot;");
            body.append(PageApi.bridge("nativeMethod", "skipToOrder", "去结算",
                    "'1','" + data + "','" + Json.str(pay, "orderFlowNo") + "'"));
        }
        body.append(PageApi.bridge("nativeMethod", "GetDeviceUUID", "设备号"));
        return Reply.html(PageApi.html("购物车", body.toString()));
    }

    /** The open payment of partner for these lines (a new one when the lines changed). */
    private static JsonObject pendingPayment(Store store, String partner, JsonArray orderLines) {
        for (JsonObject p : store.rows("payOrders")) {
            if (Json.same(Json.str(p, "_partner"), partner) && Json.num(p, "status", 0) == 0 && p.get("_lines").equals(orderLines)) return p;
        }
        JsonObject p = Json.obj("orderFlowNo", store.nextId("PF"), "orderNo", "", "orderTime", now(), "status", 0,
                "_partner", partner, "_lines", orderLines);
        store.list("payOrders").add(p);
        return p;
    }

    private static JsonObject payment(Store store, String flowNo) {
        for (JsonObject p : store.rows("payOrders")) if (Json.same(Json.str(p, "orderFlowNo"), flowNo)) return p;
        return null;
    }

    /** Order confirmation: the lines of orderFlowNo and a pay link. */
    private Reply affirmPage(Call c) {
        JsonObject p = payment(c.store, c.param("orderFlowNo"));
        if (p == null) return Reply.text(404, "text/html; charset=utf-8", PageApi.html("确认订单", "<p>支付单不存在</p>"));
        StringBuilder body = new StringBuilder("<ul id=\"lines\">");
        for (JsonObject l : Json.objects(p.get("_lines"))) {
            body.append("<li>").append(PageApi.esc(Json.str(l, "tireSize"))).append(" × ").append(Json.str(l, "qty")).append("</li>");
        }
        body.append("</ul>\n").append(PageApi.link(c.store.base + "/stock/dp-payment/pay?orderFlowNo=" + Json.str(p, "orderFlowNo"), "确认支付"));
        return Reply.html(PageApi.html("确认订单", body.toString()));
    }

    /** Pays orderFlowNo: status 1, an order number, and its lines leave the cart. */
    private Reply pay(Call c) {
        JsonObject p = payment(c.store, c.param("orderFlowNo"));
        if (p == null) return Reply.text(404, "text/html; charset=utf-8", PageApi.html("支付失败", "<p>支付单不存在</p>"));
        if (Json.num(p, "status", 0) == 0) {
            p.addProperty("status", 1);
            p.addProperty("orderNo", c.store.nextId("PO"));
            p.addProperty("orderTime", now());
            for (JsonObject l : Json.objects(p.get("_lines"))) {
                JsonObject cart = line(c.store, Json.num(l, "cartId", -1));
                if (cart != null) c.store.list("carts").remove(cart);
            }
        }
        return Reply.html(PageApi.html("支付成功", "<p id=\"orderNo\">" + PageApi.esc(Json.str(p, "orderNo")) + "</p>"));
    }

    /** OrderBean of orderFlowno: status 0 unpaid, 1 paid; with the lines and recommended items. */
    private Reply payStatus(Call c) {
        JsonObject p = payment(c.store, c.param("orderFlowno"));
        if (p == null) return Reply.fail("支付单不存在");
        JsonArray lines = new JsonArray();
        for (JsonObject l : Json.objects(p.get("_lines"))) {
            lines.add(Json.obj("tireSize", Json.str(l, "tireSize"), "pattern", Json.str(l, "pattern"), "qty", Json.num(l, "qty", 0)));
        }
        JsonArray recommended = c.store.list("payRecommendations").deepCopy();
        return Reply.ok(Json.obj("orderNo", Json.str(p, "orderNo"), "orderTime", Json.str(p, "orderTime"),
                "status", Json.num(p, "status", 0), "orderLin", lines, "couponList", recommended));
    }
}
