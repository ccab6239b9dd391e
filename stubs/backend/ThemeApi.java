// Part of the stand-in backend (see BackendServer): the theme (AppTheme) the app loads after
// login and after a category switch (jobs J9, J11, J16-J18).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class ThemeApi implements Api {
    @Override
    public void register(Routes r) {
        r.api("GetThemeStytle", Routes.Auth.USER, this::theme);
    }

    /**
     * Theme GITI when an authorised brand is of type GITI, else PW (the themes of the store,
     * PersonalCenterType 2 and 1). The function entries are those for PartnerType (K0, K1, K2);
     * StarInfo carries the star level of the account (K2Code for K2, K1Code for K1).
     */
    private Reply theme(Call c) {
        String partnerType = c.given("PartnerType");
        String category = c.given("TireCategory");
        if (partnerType == null || category == null) return Reply.fail("参数错误");
        boolean giti = false;
        boolean pw = false;
        for (Map<String, String> b : c.rows("AuthorizedBrands")) {
            giti |= "GITI".equalsIgnoreCase(b.get("Type"));
            pw |= "PW".equalsIgnoreCase(b.get("Type"));
        }
        String key = giti || !pw ? "GITI" : "PW";
        JsonObject theme = Json.child(c.store.section("themes"), key).deepCopy();
        JsonObject setting = Json.child(theme, "PersonalSetting");
        for (JsonObject group : Json.objects(setting.get("Groups"))) {
            group.add("Funcs", forPartner(group.getAsJsonArray("Funcs"), partnerType));
        }
        theme.add("PersonalMidFuncs", forPartner(theme.getAsJsonArray("PersonalMidFuncs"), partnerType));
        theme.add("PersonalBottomFuncs", forPartner(theme.getAsJsonArray("PersonalBottomFuncs"), partnerType));

        String code = "K2".equals(partnerType) ? c.param("K2Code") : "K1".equals(partnerType) ? c.param("K1Code") : null;
        JsonObject account = code == null ? c.user() : c.store.userByCode(code);
        if (account == null) account = c.user();
        JsonObject star = Json.child(setting, "StarInfo");
        star.add("StarLevelDetail", starLevelDetail(c.store, account));
        return Reply.ok(theme);
    }

    /** The star level of an account, with the level ladder (StarLevelModelLists). */
    static JsonObject starLevelDetail(Store store, JsonObject account) {
        JsonObject s = Json.child(account, "_star");
        JsonObject detail = s == null ? new JsonObject() : s.deepCopy();
        detail.add("StarLevelModelLists", store.list("starLevels").deepCopy());
        return detail;
    }

    /** The entries whose "_partnerTypes" (if any) holds the partner type, without that key. */
    private static JsonArray forPartner(JsonArray funcs, String partnerType) {
        JsonArray out = new JsonArray();
        if (funcs == null) return out;
        for (JsonElement e : funcs) {
            JsonObject f = e.getAsJsonObject();
            JsonArray only = f.getAsJsonArray("_partnerTypes");
            boolean fits = only == null;
            if (only != null) for (JsonElement p : only) fits |= p.getAsString().equalsIgnoreCase(partnerType);
            if (fits) out.add(Json.open(f));
        }
        return out;
    }
}
