/*
 * Exercises point orders, point goods bought with points or cash, transfers paid through the ABC
 * bank app, and a dealer's review of retailer orders. Each test opens activities straight from
 * intents, taps views by id, then checks both screen text and the backend's JSON data.
 * BankABCCaller's test switch decides whether the bank app counts as installed. It is switched off
 * after every test, so a test that turns it on cannot leak into the next. tapRow clicks a ListView
 * row by data index, past any headers. pageText reads a view by id while skipping list rows, so a
 * page total is not confused with a row field of the same id.
 */
package com.zalmenex.www.dealerportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.caller.BankABCCaller;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.zalmenex.www.dealerportal.Activity.Main.PointHomeActivity;
import com.zalmenex.www.dealerportal.Activity.OnlineBankTransfer.CheckTransferRecordActivity;
import com.zalmenex.www.dealerportal.Activity.OnlineBankTransfer.OnlineBankTransferActivity;
import com.zalmenex.www.dealerportal.Activity.OnlineBankTransfer.PaySuccessActivity;
import com.zalmenex.www.dealerportal.Activity.Order.OrderCommitActivity;
import com.zalmenex.www.dealerportal.Activity.Order.UserOrderDetialActivity;
import com.zalmenex.www.dealerportal.Activity.PointRecharge.InvoiceInfoActivity;
import com.zalmenex.www.dealerportal.Activity.PointRecharge.RechargePointActivity;
import com.zalmenex.www.dealerportal.Activity.Product.ProductDetailActivity;
import com.zalmenex.www.dealerportal.Activity.TireOrder.ModifyOrderActivity;
import com.zalmenex.www.dealerportal.Activity.TireOrder.OrderDetailActivity;
import com.zalmenex.www.dealerportal.Activity.TireOrder.TireOrderActivity;
import com.zalmenex.www.dealerportal.Activity.TireOrder.VerifyReceiptCountActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Model.Sales.Sales;
import com.zalmenex.www.dealerportal.Utils.DPActivityCode;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** J64-J76: point goods and point orders, bank transfers through the ABC app, the dealer's handling of retailer orders. */
public class OrderJobsTest extends JobTest {

    @After
    public void bankAppGone() {
        // Runs after each test whether it passed or failed, leaving the bank app absent for the
        // next.
        BankABCCaller.setBankABCInstalledForTest(false);
    }

    @Test
    public void listsPointOrdersAndOpensOne() {
        login("retailer01", "retail123");
        // Opens the point order list through the app's own activity dispatcher rather than an
        // explicit intent.
        DPActivityCode.loadActivity(app.top(), DPActivityCode.PointOrder, null, null);
        app.settle();
        assertEquals("PT0900", text("item_OID"));
        assertEquals("已发货", text("item_orderStatus"));
        // Tapping the first row opens its detail screen for the same order number.
        tapRow("order_listView", 0);
        assertTrue(app.top() instanceof UserOrderDetialActivity);
        assertEquals("PT0900", text("detail_orderNumber"));
        assertEquals("400", text("detail_OrderCount"));
    }

    @Test
    public void transfersToTheDealerThroughTheBankApp() {
        login("retailer01", "retail123");
        app.open(intent(OnlineBankTransferActivity.class));
        assertEquals("50000条", text("credit_order_num"));
        // The pay button stays disabled until a dealer is picked and orders are selected.
        assertFalse("nothing to pay yet", app.find("ensure_account_btn").isEnabled());
        app.tap("select_dealer_button");
        // Picking the first dealer fills in its name and the amount owed to it.
        tapRow("list", 0);
        assertEquals("上海华通轮胎经销有限公司", text("dealer_name_text"));
        assertEquals("6480", text("input_edit"));
        app.tap("selected_payorder_btn");
        // Index 1 is the second data row. The summary line then counts one order totalling 4800.
        tapRow("list", 1);
        assertEquals("已选 1 笔，合计 ¥4800", text("selected_total"));
        app.tap("ensure_btn");
        assertEquals("共计：1笔", text("selected_order_num"));
        // With the bank app missing, the press shows a notice and stores no transfer in the
        // backend.
        app.tap("ensure_account_btn");
        assertTrue(app.screen().contains("没有安装农行掌银app"));
        assertEquals(0, backend().data().getAsJsonArray("transfers").size());

        // Once the app counts as installed, the same press stores the transfer and calls the bank
        // app. In getLastCall, index 2 holds the action and index 3 the ABC order number, which
        // must equal the stored AbcOrderNo.
        BankABCCaller.setBankABCInstalledForTest(true);
        app.tap("ensure_account_btn");
        JsonObject transfer = backend().data().getAsJsonArray("transfers").get(0).getAsJsonObject();
        assertEquals("4800", transfer.get("Amount").getAsString());
        assertEquals("SO0001", transfer.getAsJsonArray("SalesOrderList").get(0).getAsJsonObject().get("SalesId").getAsString());
        String[] call = BankABCCaller.getLastCall();
        assertEquals("pay", call[2]);
        assertEquals(transfer.get("AbcOrderNo").getAsString(), call[3]);
        // Coming back from the bank app is mimicked by a pause and a resume. The stored transfer
        // is still unpaid, so the result screen shows the unpaid message.
        returnFromBankApp();
        assertTrue(app.top() instanceof PaySuccessActivity);
        assertEquals("the bank app paid nothing", "未支付，请重新支付！", text("pay_fail_msg"));
    }

    @Test
    public void transfersTheExactSumOfOrdersWithCents() {
        // The two order amounts are changed while holding the backend's lock.
        synchronized (backend()) {
            backend().data().getAsJsonArray("salesOrders").get(0).getAsJsonObject().addProperty("LineAmount", "99999.99");
            backend().data().getAsJsonArray("salesOrders").get(1).getAsJsonObject().addProperty("LineAmount", "0.02");
        }
        login("retailer01", "retail123");
        payBothOrdersInTheBankApp();
        JsonObject transfer = backend().data().getAsJsonArray("transfers").get(0).getAsJsonObject();
        // 99999.99 plus 0.02 must be stored as exactly "100000.01", so the sum has to keep the
        // cents without rounding or extra digits.
        assertEquals("100000.01", transfer.get("Amount").getAsString());
    }

    @Test
    public void cancelsAnOpenTransferAndListsTheBalances() {
        login("retailer01", "retail123");
        payBothOrdersInTheBankApp();
        // Opens the list of unfinished transfers as the app does, with request status 13, auto
        // refresh and its title.
        app.open(intent(CheckTransferRecordActivity.class).putExtra("RequestStatus", "13")
                .putExtra("AutoRefresh", true).putExtra("Title", "未完成支付订单"));
        assertEquals("等待付款", text("header_status"));
        assertEquals("共2笔订单", text("detail_total_count"));
        app.tap("bottom_cancel_button");
        assertTrue(app.screen().contains("订单取消成功"));
        JsonObject transfer = backend().data().getAsJsonArray("transfers").get(0).getAsJsonObject();
        // Cancelling sets the stored transfer's PayOrderState to 12. The refreshed list is then
        // empty.
        assertEquals("12", transfer.get("PayOrderState").getAsString());
        assertEquals("您还没有转账记录", text("center_text"));

        app.open(intent(OnlineBankTransferActivity.class));
        app.tap("lookup_pay_record");
        // The cancelled transfer counts as nothing paid: the paid total is ¥0 and the owed total
        // equals the full ¥6480.
        assertEquals("￥6480", text("totalMoney_tv"));
        assertEquals("￥0", text("payMoney_tv"));
        assertEquals("￥6480", text("oweMoney_tv"));
    }

    @Test
    public void dealerApprovesAndShipsARetailerOrder() {
        login("dealer01", "dealer123");
        app.tap("page_type_ChengYong");
        // Opens the dealer's order list on the tab given as the string "0" in the position extra.
        app.open(intent(TireOrderActivity.class).putExtra("position", "0"));
        assertEquals("SO0001", text("number_text"));
        app.tap("receipt_layout");
        tapRow("receipt_list", 0);
        assertEquals("4800.00", text("total_text"));
        // Approval removes the order from this tab. In the backend it sets SalesStatus to 2 and
        // adds two take-delivery items.
        app.tap("approve_pass");
        assertTrue(app.top() instanceof TireOrderActivity);
        assertEquals("暂无订单", text("center_text"));
        JsonObject order = backend().data().getAsJsonArray("salesOrders").get(0).getAsJsonObject();
        assertEquals("SO0001", order.get("SalesId").getAsString());
        assertEquals("2", order.get("SalesStatus").getAsString());
        assertEquals(2, order.getAsJsonArray("TakeDeliveryOrderListItems").size());
    }

    @Test
    public void buysPointGoodsAndPaysTheMissingPointsOnline() {
        login("retailer01", "retail123");
        app.open(intent(PointHomeActivity.class));
        // Row 2 is a 3,000-point product, more than the retailer's points, so committing asks
        // whether to pay the rest in cash.
        tapRow("product_listView", 2);
        assertTrue(app.top() instanceof ProductDetailActivity);
        assertEquals("门店灯箱", text("product_detail_Name_TV"));
        assertEquals("3,000", text("product_total_point"));
        app.tap("product_detail_Create");
        assertTrue(app.top() instanceof OrderCommitActivity);
        assertEquals("李店长", text("receive_Name"));
        assertEquals("合计：3,000积分", text("allPoint"));
        app.tap("Commit_Btn");
        assertEquals("是否使用现金支付剩余部分？", text("tv_msg"));
        app.tap("btn_pos");
        assertTrue(app.top() instanceof RechargePointActivity);
        // The order created here is read at index 1, after the entry already at index 0. It waits
        // for payment.
        JsonObject order = backend().data().getAsJsonArray("pointOrders").get(1).getAsJsonObject();
        assertEquals("WaitForPayment", order.get("Status").getAsString());
        assertEquals(3000, order.get("PointTotal").getAsInt());
        // Per the message: 1,500 points are missing from 3,000, and at 10 points a yuan that is
        // 150 yuan.
        assertEquals("1500 points are missing, at 10 a yuan", "150", text("point_pay_money"));
        // The log must show that both checkout and order creation succeeded, and that no point
        // payment was sent.
        String log = String.join("\n", requests());
        assertTrue(log, log.contains("CartCheckOutUrl -> 200") && log.contains("CreateOrderUrl -> 200"));
        assertFalse("nothing is paid with points", log.contains("/PayOrder?"));

        app.tap("invoice_info_edit");
        assertTrue(app.top() instanceof InvoiceInfoActivity);
        // Choosing a normal invoice fills in the store as receiver. It is later sent in the
        // payment URL as InvoicedType=1.
        app.tap("normal_invoice_button");
        assertEquals("徐汇佳通轮胎店", text("invoice_receiver_name"));
        app.tap("selected_invoice_ensure");
        assertTrue(app.top() instanceof RechargePointActivity);
        assertEquals("普通发票", text("invoice_detail_desc"));
        app.tap("recharge_pay_btn");
        assertTrue(app.top() instanceof WebViewActivity);
        // The payment page URL carries the order id, the 150 yuan fee and Alipay as the pay type.
        String url = app.top().getIntent().getStringExtra("urlString");
        assertTrue(url, url.contains("/K2Order/IntegralRecharge/Payment?payOrder.OID=" + order.get("OID").getAsString()
                + "&payOrder.TotalFee=150&payOrder.PayType=Alipay"));
        assertTrue(url, url.contains("&payOrder.InvoicedType=1&"));
        assertEquals("积分订单支付", app.top().getIntent().getStringExtra("kTitle"));
    }

    @Test
    public void aSecondPieceAddedOnTheOrderScreenIsOrderedAndCharged() {
        login("retailer01", "retail123");
        app.open(intent(PointHomeActivity.class));
        tapRow("product_listView", 2);
        app.tap("product_detail_Create");
        // The plus button raises the count to 2, so the total becomes 6,000 points. With 1,500
        // points available, 4,500 are missing, which at 10 a yuan is 450.
        app.tap("product_plus_btn");
        assertEquals("2", text("product_count"));
        app.tap("Commit_Btn");
        app.tap("btn_pos");
        assertTrue(app.top() instanceof RechargePointActivity);
        JsonObject order = backend().data().getAsJsonArray("pointOrders").get(1).getAsJsonObject();
        assertEquals(2, order.getAsJsonArray("Items").get(0).getAsJsonObject().get("Quantity").getAsInt());
        assertEquals(6000, order.get("PointTotal").getAsInt());
        assertEquals("4500 points are missing, at 10 a yuan", "450", text("point_pay_money"));
    }

    @Test
    public void paysPointGoodsWithPointsWhenThereAreEnough() {
        login("retailer01", "retail123");
        app.open(intent(PointHomeActivity.class));
        // Row 0 costs few enough points to pay entirely with them, so the commit succeeds at once
        // and the order waits for shipping.
        tapRow("product_listView", 0);
        app.tap("product_detail_Create");
        app.tap("Commit_Btn");
        assertTrue(app.top() instanceof OrderCommitActivity);
        assertTrue(app.find("commit_success_layout").isShown());
        // The point balances are read from the second user record's _points object in the backend
        // data.
        JsonObject points = backend().data().getAsJsonArray("users").get(1).getAsJsonObject().getAsJsonObject("_points");
        assertEquals("800 points, the 200 shop-check points first", 900, points.get("PCRPoint").getAsInt());
        assertEquals(0, points.get("DJPoint").getAsInt());
        JsonObject order = backend().data().getAsJsonArray("pointOrders").get(1).getAsJsonObject();
        assertEquals("WaitForShipping", order.get("Status").getAsString());
    }

    @Test
    public void dealerEditsARetailerOrder() {
        login("dealer01", "dealer123");
        app.tap("page_type_ChengYong");
        app.open(intent(TireOrderActivity.class).putExtra("position", "0"));
        app.tap("receipt_layout");
        tapRow("receipt_list", 0);
        // Opens the edit screen for the first receipt of the first retailer order.
        app.tap("order_change");
        assertTrue(app.top() instanceof ModifyOrderActivity);
        assertEquals("12", pageText("count"));
        // One tap on the delete control lowers the first row's count by one, to 7, and the page
        // total from 12 to 11.
        app.tap("iv_delete_layout");
        assertEquals("7", text("count"));
        assertEquals("11", pageText("count"));
        // After the new sale price of 400 is confirmed, the detail screen shows a total of
        // 4240.00. The backend order stores the new quantity, price and total, and its SalesStatus
        // is 0.
        app.type("sale_price", "400");
        app.tap("confirm_btn");
        assertTrue(app.top() instanceof OrderDetailActivity);
        assertEquals("11", pageText("count"));
        assertEquals("4240.00", text("total_text"));
        JsonObject order = backend().data().getAsJsonArray("salesOrders").get(0).getAsJsonObject();
        assertEquals("SO0001", order.get("SalesId").getAsString());
        assertEquals("7", order.getAsJsonArray("SalesLine").get(0).getAsJsonObject().get("Qty").getAsString());
        assertEquals("400", order.getAsJsonArray("SalesLine").get(0).getAsJsonObject().get("OrigSalesPrice").getAsString());
        assertEquals("4240", order.get("OrigTotalAmount").getAsString());
        assertEquals("0", order.get("SalesStatus").getAsString());
    }

    @Test
    public void retailerChecksTheReceivedCounts() {
        login("retailer01", "retail123");
        // the caller, CommercialWaitingForReceiptAdapter, passes the shipped order as Gson JSON
        JsonObject shipped = backend().data().getAsJsonArray("salesOrders").get(1).getAsJsonObject();
        // A round trip through Sales gives the extra exactly the fields that Sales serializes.
        Sales sales = new Gson().fromJson(shipped, Sales.class);
        app.open(intent(VerifyReceiptCountActivity.class).putExtra("sales", new Gson().toJson(sales)));
        assertEquals("SO0002", text("number_text"));
        assertEquals("4", pageText("count"));
        // The same delete control lowers the only line from 4 to 3, and the total becomes 1260.00.
        app.tap("iv_delete_layout");
        assertEquals("3", text("count"));
        assertEquals("3", pageText("count"));
        assertEquals("1260.00", text("total_text"));
        app.tap("confirm_btn");
        assertTrue(app.top() instanceof TireOrderActivity);
        // Confirming returns to the order list on the tab given as "3", with mCounts holding the
        // one received count.
        assertEquals("3", app.top().getIntent().getStringExtra("position"));
        assertEquals(Arrays.asList(3), ((TireOrderActivity) app.top()).mCounts);
    }

    /** On the transfer screen: picks the dealer, keeps both open orders and pays in the bank app. */
    private void payBothOrdersInTheBankApp() {
        // No order is selected by hand, so both open orders stay selected. The bank switch is set
        // before the press so that a transfer is stored and the bank app is called.
        app.open(intent(OnlineBankTransferActivity.class));
        app.tap("select_dealer_button");
        tapRow("list", 0);
        BankABCCaller.setBankABCInstalledForTest(true);
        app.tap("ensure_account_btn");
    }

    /**
     * A pause and resume of the top activity stand in for leaving to the bank app and coming back.
     * The transfer screen reacts to this resume by showing the result screen, as the calling test
     * checks.
     */
    private void returnFromBankApp() {
        Activity a = app.top();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        app.settle();
    }

    /**
     * Builds an explicit intent from the application context; app.open then starts it.
     */
    private Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** Taps a row of a list: the row's own click listener, or the list's item click. */
    private void tapRow(String listId, int index) {
        ListView list = (ListView) app.find(listId);
        // The index counts data rows only. Header views shift adapter positions, so they are
        // added.
        int position = index + list.getHeaderViewsCount();
        // getChildAt takes an index among the laid-out rows, so the first visible position is
        // subtracted. A row that is off screen gives null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        ListAdapter adapter = list.getAdapter();
        // A row that is not laid out is built from the adapter, so there is still a view to click.
        if (row == null) {
            row = adapter.getView(position, null, list);
        }
        // A row with its own listener would not react to the list's item click, so it is clicked
        // directly.
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            list.performItemClick(row, position, adapter.getItemId(position));
        }
        app.settle();
    }

    /** The text of the view with this id on the top screen, outside the rows of its lists. */
    private String pageText(String id) {
        Activity top = app.top();
        // The id name is resolved at run time in the app's package. getIdentifier returns 0 for an
        // unknown name, and then only a view whose id is 0 would match.
        return pageText(top.getWindow().getDecorView(), top.getResources().getIdentifier(id, "id", top.getPackageName()));
    }

    /**
     * Depth-first search in child order that never enters a ListView, so row views sharing the id
     * are ignored. A match must be a TextView or the cast throws. It returns null when nothing
     * matches.
     */
    private static String pageText(View v, int id) {
        if (v.getId() == id) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup && !(v instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String text = pageText(((ViewGroup) v).getChildAt(i), id);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * Returns every request line logged by the shared backend server, in the form the point tests
     * search, such as "CreateOrderUrl -> 200".
     */
    private static List<String> requests() {
        return backend.BackendServer.start().requests();
    }

}
