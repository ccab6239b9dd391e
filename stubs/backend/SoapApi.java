// Part of the stand-in backend (see BackendServer): the SOAP 1.1 warranty web service the claim
// screens call through ksoap2 (.NET style): CheckWarrantyByCode, VerificationWarranty and
// GetAccountByWarranty, on each of the three endpoints (NetworkUrl dpUrllocal, endPointCheck,
// endPointCheck2). The result is JSON text in <{Method}Result>. Cards are the store list
// "warrantyCodes"; the SOAP header user/password is not checked.
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SoapApi implements Api {
    @Override
    public void register(Routes r) {
        r.path("/soap/pcr.asmx", Routes.Auth.OPEN, this::call);
        r.path("/soap/tbr.asmx", Routes.Auth.OPEN, this::call);
        r.path("/soap/pcr2.asmx", Routes.Auth.OPEN, this::call);
    }

    static JsonObject warranty(Store store, String code) {
        for (JsonObject w : store.rows("warrantyCodes")) if (Json.same(Json.str(w, "WarrantyCode"), code)) return w;
        return null;
    }

    private Reply call(Call c) {
        String xml = new String(c.body, StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<(?:[\\w.-]+:)?Body[^>]*>\\s*<(?:[\\w.-]+:)?([\\w]+)([^>]*)>", Pattern.DOTALL).matcher(xml);
        if (!m.find()) return fault("没有 SOAP 方法");
        String method = m.group(1);
        Matcher ns = Pattern.compile("xmlns(?::[\\w.-]+)?=\"([^\"]*)\"").matcher(m.group(2));
        String namespace = ns.find() ? ns.group(1) : "http://tempuri.org/";
        String code = arg(xml, "WarrantyCode");
        JsonObject w = warranty(c.store, code);
        JsonObject result;
        switch (method) {
            case "CheckWarrantyByCode":
                if (w == null) result = Json.obj("Status", "failed", "ErrorMsg", "质保卡不存在", "Data", null);
                else if (Json.bool(w, "_verified")) result = Json.obj("Status", "false", "ErrorMsg", "该质保卡已核销", "Data", null);
                else result = Json.obj("Status", "success", "ErrorMsg", "", "Data", Json.obj("StatusCodeValue", Json.num(w, "StatusCodeValue", 1),
                            "Validdays", Json.str(w, "Validdays"), "StoreCode", Json.str(w, "StoreCode"), "OldBarcode", Json.str(w, "OldBarcode")));
                break;
            case "VerificationWarranty":
                if (w == null) result = Json.obj("Status", "failed", "ErrorMsg", "质保卡不存在", "ErrorCode", "404", "Data", null);
                else if (Json.bool(w, "_verified")) result = Json.obj("Status", "failed", "ErrorMsg", "该质保卡已核销", "ErrorCode", "409", "Data", null);
                else {
                    w.addProperty("_verified", true);
                    w.addProperty("_verifiedBy", arg(xml, "Storecode"));
                    w.addProperty("_reason", arg(xml, "Reason"));
                    result = Json.obj("Status", "success", "ErrorMsg", "", "ErrorCode", "", "Data", "核销成功");
                }
                break;
            case "GetAccountByWarranty":
                if (w == null) result = Json.obj("Status", "failed", "ErrorMsg", "质保卡不存在", "Data", null);
                else result = Json.obj("Status", "success", "ErrorMsg", "", "Data", Json.obj("CustomerName", Json.str(w, "CustomerName"),
                            "CustomerMobilephone", Json.str(w, "CustomerMobilephone"), "new_reason", Json.str(w, "new_reason"),
                            "Validdays", Json.str(w, "Validdays")));
                break;
            default:
                return fault("不支持的方法 " + method);
        }
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body><" + method + "Response xmlns=\"" + namespace + "\"><" + method + "Result>"
                + PageApi.esc(Json.GSON.toJson(result)) + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
        return Reply.text(200, "text/xml; charset=utf-8", body);
    }

    /** Text of the first element with that local name (namespace prefix ignored), unescaped. */
    private static String arg(String xml, String name) {
        Matcher m = Pattern.compile("<(?:[\\w.-]+:)?" + name + "(?:\\s[^>]*)?>([^<]*)</", Pattern.DOTALL).matcher(xml);
        if (!m.find()) return null;
        return m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&").trim();
    }

    private static Reply fault(String msg) {
        return Reply.text(500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                + "<faultcode>soap:Client</faultcode><faultstring>" + PageApi.esc(msg) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
    }
}
