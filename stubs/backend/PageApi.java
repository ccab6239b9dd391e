// Part of the stand-in backend (see BackendServer): the H5 pages the app opens in WebViews. One
// generic page generator: a title, the user the page is for, and the links and JS-bridge calls
// the app intercepts (ActionID= links, component://ar_f22, window.myObject.xxx() ...). Pages a
// feature area owns (message detail, order success, cart) are registered by that area; pictures
// under /web/, /test/ and /MobileCenter/ are drawn like those of FilesApi.
package backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PageApi implements Api {
    /** ActionID codes of Utils/DPActivityCode with the tile names, and whether a dealer acting for a retailer may use them. */
    private static final Object[][] ACTIONS = {
            {1001, "我的消息", true}, {1004, "积分订单", false}, {1006, "积分商城", false}, {1007, "购物车", true},
            {1008, "轮胎订货", true}, {1009, "线上团购", true}, {1010, "质保理赔", false}, {1012, "门店巡检", false},
            {1014, "代零售商下单", true}, {1015, "经销商活动", true}, {1016, "质保卡扫码", false}, {1017, "星级专区", false},
            {1018, "车主活动", false}, {1019, "佳通头条", true}, {1020, "售后服务", false}, {1021, "备货验收", false},
    };

    /** The group-buy tile's campaign and picture, read by OrderOnlineActivity 4 characters after "ActionPara" and "DetailImage". */
    private static final String GROUP_BUY = "&ActionParaVal=CP2024S&DetailImageUrl=campaign/groupbuy.jpg";

    private static final Map<String, String> TITLES = new LinkedHashMap<>();

    static {
        TITLES.put("home", "首页");
        TITLES.put("update", "应用更新");
        TITLES.put("claim", "质保理赔");
        TITLES.put("afterSale", "售后服务");
        TITLES.put("UserReward", "奖品");
        TITLES.put("feedBack", "意见反馈");
        TITLES.put("headlineUrl1", "最新");
        TITLES.put("headlineUrl2", "资讯");
        TITLES.put("headlineUrl3", "通知");
        TITLES.put("headlineUrl4", "问答");
        TITLES.put("headline5", "视频");
        TITLES.put("UserManagerUrl", "我的客户经理");
        TITLES.put("UserProfileUrlSign", "个人信息");
        TITLES.put("GetOwnerActivityURl", "车主活动");
        TITLES.put("GetClerkManagementURl", "店员管理");
        TITLES.put("GetStarStoneURl", "星级专区");
        TITLES.put("IncentivePolicyUrl", "激励政策");
        TITLES.put("MSGUrl", "公告");
        TITLES.put("TireOrderUrlK1", "早期订单（经销商）");
        TITLES.put("TireOrderUrlK2", "早期订单（零售商）");
        TITLES.put("activity", "活动");
        TITLES.put("action", "功能");
        TITLES.put("Payment", "积分订单支付");
        TITLES.put("Transferpay", "网银转账");
        TITLES.put("OrderPayment", "订单支付");
        TITLES.put("HowGetGrowth", "如何获得成长值");
        TITLES.put("rewardbonus", "奖励");
        TITLES.put("stock_control", "库存管理");
        TITLES.put("input_record", "入库记录");
        TITLES.put("input_detail", "入库详情");
        TITLES.put("AwardRecord", "奖品记录");
    }

    @Override
    public void register(Routes r) {
        r.prefix("/h5/", Routes.Auth.OPEN, this::page);
        r.prefix("/web/", Routes.Auth.OPEN, this::page);
        r.prefix("/stock/", Routes.Auth.OPEN, this::page);
        r.prefix("/test/", Routes.Auth.OPEN, this::page);
        r.prefix("/MobileCenter/", Routes.Auth.OPEN, this::page);
    }

    private Reply page(Call c) {
        if (FilesApi.isImage(c.path)) {
            return Reply.bytes(FilesApi.type(c.path), FilesApi.image(c.path, 160, 100, c.path.toLowerCase().endsWith(".png") ? "png" : "jpg"));
        }
        String name = c.path.replaceAll("/index\\.html$", "").replaceAll("/+$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        String title = TITLES.containsKey(name) ? TITLES.get(name) : name;
        StringBuilder body = new StringBuilder();
        JsonObject user = pageUser(c);
        body.append("<p id=\"user\">").append(user == null ? "未登录" : esc(Json.str(user, "ShopName")) + "（" + esc(Json.str(user, "Code")) + "）")
                .append("</p>\n");
        if (!c.params.isEmpty()) {
            body.append("<ul id=\"params\">");
            for (Map.Entry<String, List<String>> e : c.params.entrySet()) {
                if (e.getKey().equalsIgnoreCase("token")) continue;
                body.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(String.join(",", e.getValue()))).append("</li>");
            }
            body.append("</ul>\n");
        }
        if (name.equals("home")) {
            body.append(tiles(c));
        } else if (name.equals("update")) {
            body.append(link(c.store.base + "/files/" + FilesApi.APK, "下载新版本")).append("\n");
        } else if (c.path.startsWith("/stock/scansale/")) {
            body.append(bridge("myObject", "goToStockInScan", "扫码入库"))
                    .append(bridge("myObject", "goToLastAppPage", "返回"))
                    .append(bridge("myObject", "GetDeviceUUID", "设备号"));
        } else {
            body.append(bridges()).append(actionLinks(c, false));
        }
        body.append(link("component://ar_f22", "AR 轮胎展示"))
                .append(link(c.store.base + "/h5/home?from=app", "返回首页"))
                .append(link("tel:4008208820", "客服电话"));
        return Reply.html(html(title, body.toString()));
    }

    /** The home page: one tile per ActionID, an activity link and a video link. */
    private String tiles(Call c) {
        StringBuilder b = new StringBuilder("<div id=\"tiles\">\n");
        b.append(actionLinks(c, true));
        b.append(link(c.store.base + "/h5/activity?id=1&gatc=新品上市", "新品上市"));
        b.append(link(c.store.base + "/files/video/intro.mp4", "宣传视频"));
        return b.append("</div>\n").toString();
    }

    private String actionLinks(Call c, boolean all) {
        StringBuilder b = new StringBuilder();
        for (Object[] a : ACTIONS) {
            if (!all && (int) a[0] != 1001 && (int) a[0] != 1007 && (int) a[0] != 1019) continue;
            b.append(link(c.store.base + "/h5/action?ActionID=" + a[0] + "&K1ReplaceK2=" + a[2] + ((int) a[0] == 1009 ? GROUP_BUY : ""), (String) a[1]));
        }
        return b.toString();
    }

    /** The JS-bridge calls of WebViewActivity (objects myObject, myObject2, nativeMethod). */
    private String bridges() {
        return bridge("myObject", "goToTopBtn", "回到首页")
                + bridge("myObject", "goToShoppingCart", "购物车")
                + bridge("myObject", "updateShoppingCartCount", "刷新购物车数量")
                + bridge("myObject", "goToTireOrder", "轮胎订单")
                + bridge("myObject", "goToMyCoupons", "我的优惠券")
                + bridge("myObject", "showList", "上传照片")
                + bridge("myObject", "showQRReader", "扫二维码")
                + bridge("myObject", "showBarCodeReader", "扫条形码")
                + bridge("myObject", "gotoBarcode", "扫码回传", "'barcode'")
                + bridge("myObject2", "gotoQuestionAnswer", "问答", "'3'")
                + bridge("myObject", "AppNewWebVCHandle", "新窗口", "'活动','" + "about:blank" + "'")
                + bridge("nativeMethod", "AppNewWebVCHandle", "头条详情", "'头条','about:blank'")
                + bridge("myObject", "goBackApp", "返回应用", "''")
                + bridge("myObject", "onBack", "返回");
    }

    static String bridge(String object, String method, String label, String... args) {
        return "<button id=\"" + object + "-" + method + "\" onclick=\"callNative('" + object + "','" + method + "'"
                + (args.length > 0 ? "," + args[0] : "") + ")\">" + esc(label) + "</button>\n";
    }

    static String link(String href, String label) {
        return "<a href=\"" + esc(href) + "\">" + esc(label) + "</a><br>\n";
    }

    /** The user a page is for: its token (query or bearer) or the DPUSERNAME cookie. */
    static JsonObject pageUser(Call c) {
        String token = c.param("token");
        if (token != null && token.startsWith("Bearer ")) token = token.substring(7).trim();
        Store.Session s = c.store.session(token);
        if (s == null) s = c.session;
        if (s != null) return c.store.user(s.userName);
        String cookie = c.cookie("DPUSERNAME");
        return cookie == null ? null : c.store.user(cookie);
    }

    /** A complete page; the script receives the values the app sends back into the page. */
    static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title>\n<script>\n"
                + "function show(t){var o=document.getElementById('out');if(o){o.textContent=t;}}\n"
                + "function callNative(obj,m){var o=window[obj];if(o&&o[m]){o[m].apply(o,[].slice.call(arguments,2));}else{show('no bridge '+obj+'.'+m);}}\n"
                + "function callbackBarcode(code){show('barcode:'+code);}\n"
                + "function setDeviceUUID(id){show('device:'+id);}\n"
                + "function getPhoto(data){show('photo:'+data.length);}\n"
                + "</script></head>\n<body>\n<h1>" + esc(title) + "</h1>\n" + body + "<div id=\"out\"></div>\n</body></html>\n";
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
