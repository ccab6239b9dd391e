/*
 * Covers tire search, the tire cart, checkout with coupons or a delivery address, and the campaign
 * and group-buy screens, all end to end against the in-process backend. Tests seed retailer01's
 * cart by copying backend tire records with inCart, open the tire cart through the points mall's
 * cart tab, and then act on rows. Rows are reached through row(), which scrolls a ListView so that
 * the row has a child view. Each read or write of backend().data() here holds the backend object's
 * monitor. Results are checked both on screen and in the backend's carts and salesOrders arrays.
 */
package com.zalmenex.www.dealerportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalmenex.www.dealerportal.Activity.Main.MainActivity;
import com.zalmenex.www.dealerportal.Activity.React.MyReactActivity;
import com.zalmenex.www.dealerportal.Activity.Search.SearchMainActivity;
import com.zalmenex.www.dealerportal.Activity.ShopCart.ChooseAddressActivity;
import com.zalmenex.www.dealerportal.Activity.ShopCart.CommitOrderActivity;
import com.zalmenex.www.dealerportal.Activity.ShopCart.ConfirmTireOrderActivity;
import com.zalmenex.www.dealerportal.Activity.ShopCart.OrderOnlineActivity;
import com.zalmenex.www.dealerportal.Model.Search.ResultProject;
import com.zalmenex.www.dealerportal.Model.ShopCart.TireShopCart;
import com.zalmenex.www.dealerportal.CustomView.Search.ByPcrFormatView;
import com.zalmenex.www.dealerportal.CustomView.ShopCart.TiresOrderView;
import com.zalmenex.www.dealerportal.Network.NetworkUrl;
import com.zalmenex.www.dealerportal.Network.PermissionUtil;

import com.zalmenex.www.dealerportal.Activity.DealerCampaign.DealerCampaignActivity;
import com.zalmenex.www.dealerportal.Activity.WebViewActivity;
import com.zalmenex.www.dealerportal.Utils.DPActivityCode;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** J107-J112: tire search and cart, ordering, campaigns. */
public class TireCartJobsTest extends JobTest {

    @Test
    public void dealerOpensACampaignOfItsOwn() {
        login("dealer01", "dealer123");
        // The campaign request checked below is expected with Marketing=pcr once this tab is
        // chosen.
        app.tap("page_type_ChengYong");
        // Opens the campaign screen directly by its activity code instead of through a home screen
        // tile.
        DPActivityCode.loadActivity(app.top(), DPActivityCode.DealerCompaginActivity, null, null);
        app.settle();
        assertTrue(app.top() instanceof DealerCampaignActivity);
        // The expected text keeps a leading space, as the screen shows it.
        assertEquals(" 夏季订货会", ((TextView) app.find("campagin_name")).getText().toString());
        assertEquals(" 06-01 至 08-31", text("campagin_time_zone"));
        // A request log entry has a space after the url, so this prefix match pins the whole query
        // string, including the empty K2Code.
        assertTrue(backend.BackendServer.start().requests().stream()
                .anyMatch(r -> r.startsWith("GET /api/GetDealerCompagin?K1Code=K1001&K2Code=&Marketing=pcr ")));
        ListView list = (ListView) app.find("list");
        // The first campaign row comes right after the header views; getChildAt(position) works
        // here only because the list has not been scrolled.
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        app.settle();
        assertTrue(app.top() instanceof WebViewActivity);
        String url = app.top().getIntent().getStringExtra("urlString");
        assertTrue(url, url.endsWith("/K2Order/Campaign/Summer?Campaignid=PB-2024-01&K1ReplaceK2=true"));
    }

    @Test
    public void retailerSearchesATireBySizeTextAndAddsItToTheCart() {
        login("retailer01", "retail123");
        PermissionUtil.StartTireOrderIntent(app.top());
        app.settle();
        assertTrue(app.screen(), app.top() instanceof SearchMainActivity);
        app.type("search_edit", "Comfort");
        app.tap("search_btn");
        ListView list = (ListView) only(ByPcrFormatView.class).findViewById(R.id.shop_list);
        // The adapter count includes header and footer views, so both are subtracted; two tires
        // must match "Comfort".
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        list.performItemClick(null, 1, 1);
        app.settle();
        assertEquals("205/55R16", ((TextView) app.find("tire")).getText().toString());
        // The picker starts at 1, so one tap on plus makes the quantity 2, which the saved cart
        // line must then carry.
        app.top().findViewById(R.id.pick_view).findViewById(R.id.iv_add_layout).performClick();
        app.tap("confirm_btn");
        assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast());
        JsonObject line = cartLines().get(0);
        assertEquals(1, line.get("ProductId").getAsInt());
        assertEquals(2, line.get("Quantity").getAsInt());
        // The new line must be saved under partner K2001, the code these tests use for retailer01.
        assertEquals("K2001", line.get("_partner").getAsString());
        // The header badge counts cart lines, not units: one line with quantity 2 shows 1.
        assertEquals("1", ((TextView) app.find("headershopping_cart_count")).getText().toString());
    }

    @Test
    public void retailerSelectsChangesQuantitiesAndDeletesInTheTireCart() {
        // Product 1 with quantity 2 plus product 2 with quantity 1 makes the total of 3 items
        // expected below.
        inCart(1, 2, 9001);
        inCart(2, 1, 9002);
        openTireCart();
        assertEquals("购物车共3件商品", text("count_text"));
        TiresOrderView cart = only(TiresOrderView.class);
        row(cart, 0).findViewById(R.id.select).performClick();
        app.settle();
        assertEquals("合计 ￥840", text("total_text"));
        row(cart, 0).findViewById(R.id.iv_add_layout).performClick();
        app.settle();
        assertEquals("合计 ￥1260", text("total_text"));
        assertEquals("下单(3条)", text("order_text"));
        // Edit mode turns the order button into a delete button.
        app.tap("edit_layout");
        assertEquals("删除", text("order_text"));
        row(cart, 1).findViewById(R.id.select).performClick();
        app.tap("order_text");
        app.tap("btn_pos");
        assertEquals(1, cartLines().size());
        assertEquals(9001, cartLines().get(0).get("ID").getAsInt());
        assertEquals("购物车共2件商品", text("count_text"));
    }

    @Test
    public void tireCartLineAt99GoesTo100WithThePlusButton() {
        // The starting quantity of 99 checks that the plus button has no cap at 99: after it, 100
        // × 420 = 42000.
        inCart(1, 99, 9001);
        openTireCart();
        TiresOrderView cart = only(TiresOrderView.class);
        row(cart, 0).findViewById(R.id.select).performClick();
        row(cart, 0).findViewById(R.id.iv_add_layout).performClick();
        app.settle();
        assertEquals("100", ((TextView) row(cart, 0).findViewById(R.id.count)).getText().toString());
        assertEquals("合计 ￥42000", text("total_text"));
    }

    @Test
    public void retailerConfirmsATireOrderWithTheBestCouponAndPlacesIt() {
        // 3 × 420 = 1260 meets the 1000 threshold of the only coupon; choosing it takes off 50, so
        // 1260 − 50 = 1210 is expected to be paid.
        inCart(1, 3, 9001);
        openTireCart();
        checkOutFirstLine();
        assertTrue(app.screen(), app.top() instanceof ConfirmTireOrderActivity);
        assertEquals("满1000减50,1张", text("confirm_coupons_details"));
        app.tap("confirm_coupons_select");
        assertTrue(app.screen(), app.screen().contains("coupons_time: 有效期截止2030年12月31日 23:59:59"));
        assertEquals("1210", text("confirm_actual_amount"));
        app.tap("confirm_order_button");
        JsonObject order = lastOrder();
        // The saved order must carry the discount, the discounted amount and the code of the
        // chosen coupon.
        assertEquals("50", order.get("TotalDiscAmount").getAsString());
        assertEquals("1210", order.get("LineAmount").getAsString());
        assertEquals("CPN001", order.getAsJsonArray("CouponList").get(0).getAsJsonObject().get("Code").getAsString());
        assertOrderSuccessPage(order);
        // Placing the order must also empty the backend cart.
        assertEquals(0, cartLines().size());
    }

    @Test
    public void retailerOfBusinessType2PicksADeliveryAddressAndPlacesTheOrder() {
        // With BusinessType 2, checkout goes to CommitOrderActivity with an address instead of the
        // coupon screen; the user record is changed under the backend's monitor.
        synchronized (backend()) {
            backend().user("retailer01").addProperty("BusinessType", 2);
        }
        inCart(1, 3, 9001);
        openTireCart();
        checkOutFirstLine();
        assertTrue(app.screen(), app.top() instanceof CommitOrderActivity);
        assertEquals("合计 1260", text("total_text"));
        assertEquals("上海市徐汇区漕溪北路200号", text("address_text"));
        app.tap("chooseAddress");
        assertTrue(app.screen(), app.top() instanceof ChooseAddressActivity);
        ListView addresses = (ListView) app.find("addressListView");
        // Position 1 of the address list is expected to be the warehouse address, whose id is A2
        // in the saved order.
        addresses.performItemClick(null, 1, 1);
        app.settle();
        assertTrue(app.screen(), app.top() instanceof CommitOrderActivity);
        assertEquals("上海市徐汇区龙华路88号仓库", text("address_text"));
        app.tap("order_text");
        JsonObject order = lastOrder();
        assertEquals("3", order.get("Qty").getAsString());
        assertEquals("1260", order.get("LineAmount").getAsString());
        assertEquals("A2", order.get("CRMAddressId").getAsString());
        assertEquals("上海市徐汇区龙华路88号仓库", order.get("Address").getAsString());
        // The order must be sent with a non-empty appointment date, although the test never sets
        // one.
        assertFalse(order.get("AppointmentDate").getAsString().isEmpty());
        assertOrderSuccessPage(order);
        assertEquals(0, cartLines().size());
    }

    @Test
    public void groupBuyTileListsTheCampaignTiresAndPutsOneInTheLocalCart() {
        login("retailer01", "retail123");
        WebView home = (WebView) app.find("webView");
        // Action 1009 on the home page opens the group-buy list; ActionParaVal carries the
        // campaign id, which the list request must then send as CampaignId.
        shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, BackendServer.start().base()
                + "/h5/action?ActionID=1009&K1ReplaceK2=true&ActionParaVal=CP2024S&DetailImageUrl=campaign/groupbuy.jpg");
        app.settle();
        assertTrue(app.screen(), app.top() instanceof OrderOnlineActivity);
        assertTrue(BackendServer.start().requests().stream().anyMatch(r -> r.startsWith("GET /api/getProjectListByCampaignId?")
                && r.contains("CampaignId=CP2024S")));
        ListView list = (ListView) app.find("shop_list");
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        row(list, 0).findViewById(R.id.shop_cart_img).performClick();
        app.settle();
        assertEquals("225/45R17", text("tire"));
        // One tap on plus makes the quantity 2, as checked on the saved line below.
        app.tap("iv_add_layout");
        app.tap("confirm_btn");
        assertEquals("1", text("shopping_cart_count"));
        // Group-buy picks go into the local TireShopCart singleton, not into the backend cart.
        ResultProject picked = TireShopCart.getInstance().getmOrders().get(0);
        assertEquals("P2254517S1", picked.getTireNumber());
        assertEquals(2, picked.getQuantity());
        // picking the same tire again adds to its line: 2 + 1
        row(list, 0).findViewById(R.id.shop_cart_img).performClick();
        app.settle();
        app.tap("confirm_btn");
        assertEquals("1", text("shopping_cart_count"));
        assertEquals(3, TireShopCart.getInstance().getmOrders().get(0).getQuantity());
        // another tire of the campaign is a line of its own
        row(list, 1).findViewById(R.id.shop_cart_img).performClick();
        app.settle();
        app.tap("confirm_btn");
        assertEquals("2", text("shopping_cart_count"));
        assertEquals("P2055516PS890", TireShopCart.getInstance().getmOrders().get(1).getTireNumber());
        // the cart icon opens the cart tab
        app.tap("shop_layout");
        assertTrue(app.screen(), app.top() instanceof MainActivity);
        // Tab position 1 of the bottom bar is the tab the cart icon is expected to open.
        assertEquals(1, ((MainActivity) app.top()).mFragment.mBottomBar.getCurrentItemPosition());
    }

    @Test
    public void tireCartRefusesAnOutOfStockLineAndCampaignTiresOrderedWithOthers() {
        inCart(1, 2, 9001);
        inCart(3, 1, 9003);
        inCart(2, 1, 9002);
        synchronized (backend()) {
            // Index 2 is the third line added, 9002; cartLines() returns the live backend objects,
            // so this marks that line out of stock in the backend itself.
            cartLines().get(2).addProperty("K1StoreState", "0");
        }
        openTireCart();
        TiresOrderView cart = only(TiresOrderView.class);
        // The request log is cleared here, so the final check proves the refusal made no request
        // at all.
        BackendServer.start().clearRequests();
        row(cart, 2).findViewById(R.id.select).performClick();
        app.settle();
        assertTrue(app.screen(), app.screen().contains("商品暂时缺货中"));
        // btn_pos closes the out-of-stock dialog.
        app.tap("btn_pos");
        row(cart, 0).findViewById(R.id.select).performClick();
        row(cart, 1).findViewById(R.id.select).performClick();
        app.settle();
        assertEquals("the out-of-stock line is not selected", "下单(3条)", text("order_text"));
        app.tap("order_text");
        // The two selected lines are expected to mix a campaign product with a non-campaign one,
        // so the order is refused before any screen opens.
        assertTrue(app.screen(), app.screen().contains("活动和非活动产品不可同时下单！"));
        assertFalse(app.top() instanceof ConfirmTireOrderActivity);
        assertEquals(new ArrayList<String>(), BackendServer.start().requests());
        assertEquals(3, cartLines().size());
    }

    /** Selects the first cart line and taps 下单. */
    private void checkOutFirstLine() {
        row(only(TiresOrderView.class), 0).findViewById(R.id.select).performClick();
        app.settle();
        app.tap("order_text");
    }

    /**
     * Returns the most recently added sales order; this throws if no order has been saved yet.
     */
    private static JsonObject lastOrder() {
        synchronized (backend()) {
            com.google.gson.JsonArray orders = backend().data().getAsJsonArray("salesOrders");
            return orders.get(orders.size() - 1).getAsJsonObject();
        }
    }

    private void assertOrderSuccessPage(JsonObject order) {
        assertTrue(app.screen(), app.top() instanceof WebViewActivity);
        // The success page url is NetworkUrl.OrderSuccess followed directly by the saved order's
        // SalesId.
        assertEquals(NetworkUrl.OrderSuccess + order.get("SalesId").getAsString(), app.top().getIntent().getStringExtra("urlString"));
        assertEquals("下单成功", app.top().getIntent().getStringExtra("kTitle"));
    }

    /** The tire cart tab: the points mall (ActionID 1006 on the home page), its cart tab, the tire orders. */
    private void openTireCart() {
        // Takes the same path as opening the points mall, then uses the mall's cart tab and its
        // tire orders entry.
        login("retailer01", "retail123");
        WebView home = (WebView) app.find("webView");
        shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home,
                BackendServer.start().base() + "/h5/action?ActionID=1006&K1ReplaceK2=false");
        app.settle();
        assertTrue(app.screen(), app.top() instanceof MyReactActivity);
        tapText("购物车");
        tapText("轮胎订单");
    }

    private View row(TiresOrderView cart, int i) {
        return row(cart.mListView, i);
    }

    /** Row i of a list (after its header), scrolled into sight. */
    private View row(ListView list, int i) {
        // setSelection scrolls the row into the laid-out children, and getChildAt counts only
        // visible children, so the first visible position is subtracted. Example: with 1 header, i
        // = 5 and first visible position 3, this returns child 3.
        list.setSelection(list.getHeaderViewsCount() + i);
        app.settle();
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    /** Puts a line of tire productId into retailer01's cart on the backend. */
    private static void inCart(int productId, int quantity, int id) {
        synchronized (backend()) {
            for (JsonElement t : backend().data().getAsJsonArray("tires")) {
                if (t.getAsJsonObject().get("ProductId").getAsInt() == productId) {
                    JsonObject line = t.getAsJsonObject().deepCopy();
                    line.addProperty("ID", id);
                    line.addProperty("Quantity", quantity);
                    line.addProperty("_partner", "K2001");
                    line.addProperty("_primaryK1", "K1001");
                    backend().data().getAsJsonArray("carts").add(line);
                }
            }
        }
    }

    /**
     * The list is a snapshot, but its elements are the backend's own objects, so changes made to
     * them reach the backend.
     */
    private static List<JsonObject> cartLines() {
        List<JsonObject> lines = new ArrayList<>();
        synchronized (backend()) {
            for (JsonElement l : backend().data().getAsJsonArray("carts")) {
                lines.add(l.getAsJsonObject());
            }
        }
        return lines;
    }

    /** The one view of this class on the top screen. */
    private <T extends View> T only(Class<T> type) {
        List<View> found = new ArrayList<>();
        collect(app.top().getWindow().getDecorView(), v -> type.isInstance(v), found);
        assertEquals(app.screen(), 1, found.size());
        return type.cast(found.get(0));
    }

    /**
     * Depth-first walk in pre-order, including v itself; it adds every view that passes the test,
     * in tree order.
     */
    private static void collect(View v, java.util.function.Predicate<View> match, List<View> found) {
        if (match.test(v)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), match, found);
            }
        }
    }

}
