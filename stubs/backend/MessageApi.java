// Part of the stand-in backend (see BackendServer): message categories, messages, the unread count
// and the message detail page, which marks a message read (jobs J21, J31-J33).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class MessageApi implements Api {
    @Override
    public void register(Routes r) {
        r.api("GetMessageClassifyList", Routes.Auth.USER, this::classifies);
        r.api("GetMessageList", Routes.Auth.USER, this::messages);
        r.api("GetMessageCountUrl", Routes.Auth.TOKEN_IF_SENT, this::unreadCount);
        r.path("/h5/Message_Detail", Routes.Auth.OPEN, this::detail);
    }

    /** Who a message list is for: receiver type 0/1/2, marketing all/pcr/tbr, company giti/pw, K1 code. */
    static final class Audience {
        final String type;
        final String marketing;
        final String belong;
        final String k1Code;

        Audience(String type, String marketing, String belong, String k1Code) {
            this.type = type;
            this.marketing = marketing == null || marketing.isEmpty() ? "all" : marketing;
            this.belong = belong;
            this.k1Code = k1Code;
        }

        /** The audience a user belongs to by its stored profile. */
        static Audience of(JsonObject u) {
            String partner = Json.str(u, "PartnerType", "");
            String type = "retailer".equals(partner) ? "2" : "dealer".equals(partner) ? "1" : "0";
            int category = Json.num(u, "TireCategory", 3);
            boolean giti = false;
            for (JsonObject b : Json.objects(u.get("AuthorizedBrands"))) giti |= "GITI".equalsIgnoreCase(Json.str(b, "Type"));
            JsonObject crm = Json.child(u, "CustomerInfoAndMasterK1");
            String k1 = "dealer".equals(partner) ? Json.str(u, "Code") : "retailer".equals(partner) ? Json.str(crm, "K2MasterCode") : "";
            return new Audience(type, category == 1 ? "pcr" : category == 2 ? "tbr" : "all", giti ? "giti" : "pw", k1);
        }

        boolean sees(JsonObject m) {
            if (!MessageApi.holds(m, "_receiverTypes", type)) return false;
            String mk = Json.str(m, "Marketing", "all");
            if (!"all".equalsIgnoreCase(marketing) && !"all".equalsIgnoreCase(mk) && !mk.equalsIgnoreCase(marketing)) return false;
            if (belong != null && !belong.isEmpty() && !MessageApi.holds(m, "_belong", belong)) return false;
            String only = Json.str(m, "_k1Code");
            return only == null || Json.same(only, k1Code);
        }
    }

    static boolean holds(JsonObject o, String key, String value) {
        JsonArray list = o.getAsJsonArray(key);
        if (list == null) return true;
        for (JsonElement e : list) if (e.getAsString().equalsIgnoreCase(value)) return true;
        return false;
    }

    /** Messages of a category the audience sees, newest first. */
    private static List<JsonObject> visible(Store store, Audience a, int classify) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.rows("messages")) {
            if ((classify < 0 || Json.num(m, "_classify", 0) == classify) && a.sees(m)) out.add(m);
        }
        out.sort((x, y) -> Json.str(y, "CreateTime", "").compareTo(Json.str(x, "CreateTime", "")));
        return out;
    }

    private static JsonObject row(JsonObject m) {
        JsonObject r = Json.open(m);
        r.addProperty("ReadCount", m.getAsJsonArray("_readers").size());
        return r;
    }

    private Reply classifies(Call c) {
        Audience a = new Audience(c.param("AccountType", "0"), c.param("Marketing"), c.param("PartnerBelong"), c.param("K1Code"));
        JsonArray out = new JsonArray();
        for (JsonObject k : c.store.rows("messageClassifies")) {
            JsonObject row = Json.open(k);
            List<JsonObject> list = visible(c.store, a, Json.num(k, "ClassifyID", 0));
            row.addProperty("latestMessageID", list.isEmpty() ? "" : Json.str(list.get(0), "MessageID"));
            row.addProperty("latestMessageTitle", list.isEmpty() ? "" : Json.str(list.get(0), "MessageTitle"));
            out.add(row);
        }
        return Reply.ok(out);
    }

    private Reply messages(Call c) {
        Audience a = new Audience(c.param("MessageReceiverType", "0"), c.param("Marketing"), c.param("PartnerBelong"), c.param("K1Code"));
        List<JsonObject> list = visible(c.store, a, c.intParam("MessageClassifyID", -1));
        JsonArray page = new JsonArray();
        int size = c.intParam("pageSize", 10);
        int from = (Math.max(1, c.intParam("pageIndex", 1)) - 1) * size;
        for (int i = from; i < Math.min(list.size(), from + size); i++) page.add(row(list.get(i)));
        return Reply.ok(page);
    }

    /** Bare {MsgCount}: messages the user sees and has not opened. */
    private Reply unreadCount(Call c) {
        JsonObject u = MineApi.account(c, "username");
        if (u == null) return Reply.status(404, "用户不存在");
        int unread = 0;
        for (JsonObject m : visible(c.store, Audience.of(u), -1)) {
            if (!holdsReader(m, Json.str(u, "UserName"))) unread++;
        }
        return Reply.json(Json.obj("MsgCount", unread));
    }

    private static boolean holdsReader(JsonObject m, String userName) {
        for (JsonElement e : m.getAsJsonArray("_readers")) if (e.getAsString().equalsIgnoreCase(userName)) return true;
        return false;
    }

    /** The message page (?id=); the reader (token, session or DPUSERNAME cookie) is marked as having read it. */
    private Reply detail(Call c) {
        int id = c.intParam("id", -1);
        for (JsonObject m : c.store.rows("messages")) {
            if (Json.num(m, "MessageID", 0) == id) {
                JsonObject reader = PageApi.pageUser(c);
                if (reader != null && !holdsReader(m, Json.str(reader, "UserName"))) {
                    m.getAsJsonArray("_readers").add(Json.str(reader, "UserName"));
                }
                String body = "<p id=\"time\">" + PageApi.esc(Json.str(m, "StrCreateTime")) + "</p>\n<div id=\"content\">"
                        + PageApi.esc(Json.str(m, "MessageContent")) + "</div>\n";
                return Reply.html(PageApi.html(Json.str(m, "MessageTitle"), body));
            }
        }
        return Reply.text(404, "text/html; charset=utf-8", PageApi.html("消息不存在", "<p>消息不存在或已删除</p>"));
    }
}
