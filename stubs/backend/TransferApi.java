// Part of the stand-in backend (see BackendServer): a retailer pays its dealer for sales orders by
// bank transfer (ABC bank app or bank web page; jobs J39, J67-J73). Transfers are kept in the
// store list "transfers". PayOrderState: 11 waiting for payment, 10 paid, 12 cancelled; the
// query value 13 means "not finished" (11). Bank status (getABCTransgerOrderState): 01 unpaid,
// 04 paid. Paying happens on the bank page WEB/k2Order/ABC/OrderPayment?OID=... (link "付款"),
// or in a test by setting PayOrderState to "10" in the store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TransferApi implements Api {
    static final String PAID = "10";
    static final String WAITING = "11";
    static final String CANCELLED = "12";

    @Override
    public void register(Routes r) {
        r.api("getPaymentDealerList", Routes.Auth.USER, this::banks);
        r.api("getPaymentOrderList", Routes.Auth.USER, this::unpaidOrders);
        r.api("getCreditAvaible", Routes.Auth.USER, this::credit);
        r.api("creatTransgerOrder", Routes.Auth.USER, this::create);
        r.api("getTransferRecord", Routes.Auth.USER, this::records);
        r.api("getTransgerOrderTokenID", Routes.Auth.USER, this::token);
        r.api("cancelTransferOrder", Routes.Auth.USER, this::cancel);
        r.api("getABCTransgerOrderState", Routes.Auth.USER, this::bankState);
        r.api("getTranferRecords", Routes.Auth.USER, this::balances);
        r.path("/web/k2Order/ABC/OrderPayment", Routes.Auth.OPEN, this::bankPage);
        r.path("/web/k2Order/ABC/pay", Routes.Auth.OPEN, this::bankPay);
    }

    private static JsonObject byCrm(Store store, String crmId) {
        for (JsonObject u : store.rows("users")) {
            if (Json.same(Json.str(Json.child(u, "CustomerInfoAndMasterK1"), "AccountId"), crmId)) return u;
        }
        return null;
    }

    private static JsonObject bankRecord(JsonObject u) {
        JsonObject b = Json.child(u, "_bank");
        return Json.obj("CRMId", Json.str(Json.child(u, "CustomerInfoAndMasterK1"), "AccountId"), "Name", Json.str(u, "ShopName"),
                "ExternalCustId", Json.str(u, "Code"), "IsDefault", "1", "IsValidate", Json.str(b, "IsValidate", "0"),
                "BankAccount", Json.str(b, "BankAccount"), "BankName", Json.str(b, "BankName"),
                "BankCreatedName", Json.str(b, "BankCreatedName"), "BankId", Json.str(b, "BankId"), "Template", Json.str(b, "Template"));
    }

    /** The retailer's own bank record, with its dealer's (the payee) in BankInfos. */
    private Reply banks(Call c) {
        JsonObject retailer = byCrm(c.store, c.param("CRMId"));
        if (retailer == null || !"retailer".equals(Json.str(retailer, "PartnerType"))) return Reply.fail("只有零售商可以转账");
        JsonObject dealer = c.store.userByCode(Json.str(Json.child(retailer, "CustomerInfoAndMasterK1"), "K2MasterCode"));
        JsonObject record = bankRecord(retailer);
        JsonArray payees = new JsonArray();
        if (dealer != null) payees.add(bankRecord(dealer));
        record.add("BankInfos", payees);
        return Reply.ok(record);
    }

    private static boolean paidFor(Store store, String salesId) {
        for (JsonObject t : store.rows("transfers")) {
            if (!CANCELLED.equals(Json.str(t, "PayOrderState"))) {
                for (JsonObject o : Json.objects(t.get("SalesOrderList"))) if (Json.same(Json.str(o, "SalesId"), salesId)) return true;
            }
        }
        return false;
    }

    /** The retailer's orders (not cancelled) that no transfer covers yet. */
    private Reply unpaidOrders(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject o : c.store.rows("salesOrders")) {
            if (!Json.same(Json.str(o, "CRMCustAccount"), c.param("K2CRMId")) || "4".equals(Json.str(o, "SalesStatus"))
                    || paidFor(c.store, Json.str(o, "SalesId"))) {
                continue;
            }
            JsonArray lines = new JsonArray();
            for (JsonObject l : Json.objects(o.get("SalesLine"))) {
                lines.add(Json.obj("ItemId", Json.str(l, "ItemId"), "ItemName", Json.str(l, "ItemName"), "Qty", Json.str(l, "Qty"),
                        "RequiredQty", Json.str(l, "RequireQty"), "Price", Json.str(l, "Price"), "LineAmount", Json.str(l, "LineAmount"),
                        "PriceJournal", Json.str(l, "DiscPriceJournalNum"), "DiscAmt", Json.str(l, "DiscAmt"), "Mark", Json.str(l, "Mark"),
                        "DiscPriceType", Json.str(l, "DiscPriceType"), "K1AllowModifyQty", Json.str(l, "K1AllowModifyQty"),
                        "K1AllowModifyPrice", Json.str(l, "K1AllowModifyPrice"), "ShoppingCartId", Json.str(l, "ShoppingCartId")));
            }
            JsonObject retailer = c.store.userByCode(Json.str(o, "CustAccount"));
            out.add(Json.obj("CRMCustAccount", Json.str(o, "CRMCustAccount"), "DPId", Json.str(o, "SalesId"),
                    "CustName", Json.str(o, "CustName"), "SalesId", Json.str(o, "SalesId"), "OrderDateTime", Json.str(o, "_createdAt"),
                    "SOPaymentStatus", "0", "ContactName", Json.str(Json.child(retailer, "_address"), "PrimaryContact"),
                    "ContactPhone", Json.str(retailer, "_phone"), "Address", Json.str(o, "Address"), "Mark", Json.str(o, "Mark"),
                    "SalesType", "1", "TotalAmt", Json.str(o, "LineAmount"), "TotalQty", Json.str(o, "Qty"), "Lines", lines));
        }
        return Reply.ok(out);
    }

    private Reply credit(Call c) {
        JsonObject retailer = byCrm(c.store, c.param("K2CRMId"));
        if (retailer == null) return Reply.fail("账号不存在");
        return Reply.ok(Json.obj("AvailableCredit", Json.str(retailer, "_credit", "0")));
    }

    /** A transfer of TransferAmount from K2CRMId to K1CRMId for SalesOrderList[i].SalesId. */
    private Reply create(Call c) {
        JsonObject retailer = byCrm(c.store, c.param("K2CRMId"));
        JsonObject dealer = byCrm(c.store, c.param("K1CRMId"));
        JsonObject me = c.user();
        if (retailer == null || dealer == null || me == null || !Json.same(Json.str(me, "Code"), Json.str(retailer, "Code"))) {
            return Reply.fail("转账账户不正确");
        }
        double amount = CartApi.parseD(c.param("TransferAmount"), 0);
        if (amount <= 0) return Reply.fail("转账金额必须大于0");
        JsonArray orders = new JsonArray();
        int qty = 0;
        double total = 0;
        for (Map<String, String> s : c.rows("SalesOrderList")) {
            JsonObject o = SalesOrderApi.order(c.store, s.get("SalesId"));
            if (o == null || !Json.same(Json.str(o, "CustAccount"), Json.str(retailer, "Code"))) return Reply.fail("订单不存在: " + s.get("SalesId"));
            if (paidFor(c.store, s.get("SalesId"))) return Reply.fail("订单已在转账中: " + s.get("SalesId"));
            qty += Json.num(o, "Qty", 0);
            total += Json.dbl(o, "LineAmount", 0);
            orders.add(Json.obj("SalesId", Json.str(o, "SalesId"), "OrderDateTime", Json.str(o, "_createdAt"),
                    "Qty", Json.str(o, "Qty"), "LineAmount", Json.str(o, "LineAmount")));
        }
        JsonObject t = Json.obj("PayOrderNo", c.store.nextId("PAY"), "AbcOrderNo", c.store.nextId("ABC"),
                "PayToCrmId", Json.str(Json.child(dealer, "CustomerInfoAndMasterK1"), "AccountId"), "Amount", CartApi.money(amount),
                "TransDate", CartApi.now(), "PayOrderState", WAITING, "Template", c.param("Template", ""),
                "SalesTotalQty", String.valueOf(qty), "SalesTotalAmount", CartApi.money(total), "SalesOrderList", orders,
                "_from", Json.str(retailer, "Code"), "_to", Json.str(dealer, "Code"), "_remark", c.param("Remark", ""));
        c.store.list("transfers").add(t);
        return Reply.ok(Json.obj("AbcOrderNo", Json.str(t, "AbcOrderNo"), "PayOrderNo", Json.str(t, "PayOrderNo")));
    }

    private static JsonObject transfer(Store store, String payOrderNo) {
        for (JsonObject t : store.rows("transfers")) if (Json.same(Json.str(t, "PayOrderNo"), payOrderNo)) return t;
        return null;
    }

    private Reply records(Call c) {
        String state = c.param("PayOrderState", "");
        String no = c.param("PayOrderNo", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : c.store.rows("transfers")) {
            JsonObject retailer = c.store.userByCode(Json.str(t, "_from"));
            if (!Json.same(Json.str(Json.child(retailer, "CustomerInfoAndMasterK1"), "AccountId"), c.param("K2CRMId"))) continue;
            String s = Json.str(t, "PayOrderState");
            if ("13".equals(state) ? PAID.equals(s) || CANCELLED.equals(s) : !state.isEmpty() && !state.equals(s)) continue;
            if (!no.isEmpty() && !no.equals(Json.str(t, "PayOrderNo"))) continue;
            out.add(t);
        }
        return Reply.ok(Json.page(out, 1, 0));
    }

    /** A new bank token (AbcOrderNo) for a waiting transfer OID. */
    private Reply token(Call c) {
        JsonObject t = transfer(c.store, c.param("OID"));
        if (t == null || !WAITING.equals(Json.str(t, "PayOrderState"))) return Reply.fail("付款单不存在或不能支付");
        t.addProperty("AbcOrderNo", c.store.nextId("ABC"));
        return Reply.ok(Json.obj("AbcOrderNo", Json.str(t, "AbcOrderNo")));
    }

    private Reply cancel(Call c) {
        JsonObject t = transfer(c.store, c.param("PayOrderNo"));
        if (t == null) return Reply.fail("付款单不存在");
        if (!WAITING.equals(Json.str(t, "PayOrderState"))) return Reply.ok(false);
        t.addProperty("PayOrderState", CANCELLED);
        return Reply.ok(true);
    }

    private Reply bankState(Call c) {
        JsonObject t = transfer(c.store, c.param("PayOrderNo"));
        if (t == null) return Reply.fail("付款单不存在");
        JsonObject dealer = c.store.userByCode(Json.str(t, "_to"));
        String date = Json.str(t, "TransDate", "");
        return Reply.ok(Json.obj("PayTypeID", "ImmediatePay", "OrderNo", Json.str(t, "AbcOrderNo"),
                "OrderDate", date.length() >= 10 ? date.substring(0, 10).replace('-', '/') : date,
                "OrderTime", date.length() >= 19 ? date.substring(11, 19) : "", "OrderAmount", Json.str(t, "Amount"),
                "Status", PAID.equals(Json.str(t, "PayOrderState")) ? "04" : "01",
                "ReceiveAccount", Json.str(Json.child(dealer, "_bank"), "BankAccount"), "ReceiveAccName", Json.str(dealer, "ShopName")));
    }

    /** Per dealer: total of the retailer's orders, paid and still to pay (code is the string "200"). */
    private Reply balances(Call c) {
        JsonObject retailer = byCrm(c.store, c.param("K2CrmId"));
        if (retailer == null) return Reply.json(Json.obj("code", "400", "msg", "账号不存在", "data", new JsonArray()));
        double orders = 0;
        for (JsonObject o : c.store.rows("salesOrders")) {
            if (Json.same(Json.str(o, "CustAccount"), Json.str(retailer, "Code")) && !"4".equals(Json.str(o, "SalesStatus"))) {
                orders += Json.dbl(o, "LineAmount", 0);
            }
        }
        double paid = 0;
        for (JsonObject t : c.store.rows("transfers")) {
            if (Json.same(Json.str(t, "_from"), Json.str(retailer, "Code")) && PAID.equals(Json.str(t, "PayOrderState"))) {
                paid += Json.dbl(t, "Amount", 0);
            }
        }
        JsonObject crm = Json.child(retailer, "CustomerInfoAndMasterK1");
        JsonObject dealer = c.store.userByCode(Json.str(crm, "K2MasterCode"));
        JsonArray data = new JsonArray();
        data.add(Json.obj("K1CrmId", Json.str(crm, "K2MasterId"), "K1Name", Json.str(dealer, "ShopName"),
                "K1ExternalCustId", Json.str(crm, "K2MasterCode"), "Paid", CartApi.money(paid),
                "Balance", CartApi.money(Math.max(0, orders - paid)), "OrderTotalValue", CartApi.money(orders),
                "K2CrmId", Json.str(crm, "AccountId"), "K2Name", Json.str(retailer, "ShopName"), "K2ExternalCustId", Json.str(retailer, "Code")));
        return Reply.json(Json.obj("code", "200", "msg", "", "data", data));
    }

    /** The bank's payment page for transfer OID with a "付款" link. */
    private Reply bankPage(Call c) {
        JsonObject t = transfer(c.store, c.param("OID"));
        if (t == null) return Reply.text(404, "text/html; charset=utf-8", PageApi.html("订单支付", "<p>付款单不存在</p>"));
        String body = "<p id=\"amount\">" + PageApi.esc(Json.str(t, "Amount")) + " 元</p>\n"
                + PageApi.link(c.store.base + "/web/k2Order/ABC/pay?OID=" + Json.str(t, "PayOrderNo"), "付款");
        return Reply.html(PageApi.html("订单支付", body));
    }

    private Reply bankPay(Call c) {
        JsonObject t = transfer(c.store, c.param("OID"));
        if (t == null || !WAITING.equals(Json.str(t, "PayOrderState"))) {
            return Reply.text(404, "text/html; charset=utf-8", PageApi.html("支付失败", "<p>付款单不存在或不能支付</p>"));
        }
        // In this stub, one request with only the OID moves a waiting transfer straight to paid
        // (10), and no account is checked or charged; the real bank page takes the payment itself
        // before the state changes.
        t.addProperty("PayOrderState", PAID);
        return Reply.html(PageApi.html("支付成功", "<p id=\"paid\">" + PageApi.esc(Json.str(t, "PayOrderNo")) + "</p>"));
    }
}
