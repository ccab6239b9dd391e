// Part of the stand-in backend (see BackendServer): the Home tab's promotion layer (J20), the scan
// switch and the banner lists of the to-do, order-home and owner pages (J36, J114).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class HomeApi implements Api {
    @Override
    public void register(Routes r) {
        r.api("HomeActivityData", Routes.Auth.USER, this::activityLayer);
        r.api("ShowScan", Routes.Auth.USER, this::showScan);
        r.api("HomeBannerURL", Routes.Auth.TOKEN_IF_SENT, this::banners);
    }

    /**
     * The first enabled home activity for PartnerType (dealer/retailer/manager), TireCategory and
     * ThemeKey; Type 2 is a video, else a picture layer. None: IsShow false.
     */
    private Reply activityLayer(Call c) {
        String partner = c.param("PartnerType", "");
        String category = c.param("TireCategory", "");
        String theme = c.param("ThemeKey", "");
        for (JsonObject a : c.store.rows("homeActivities")) {
            if (Json.bool(a, "Enable") && holds(a, "_partnerTypes", partner) && holds(a, "_categories", category)
                    && holds(a, "_themes", theme)) {
                return Reply.ok(Json.open(a));
            }
        }
        return Reply.ok(Json.obj("ID", "", "Type", 1, "IsShow", false, "IsShowFlag", false, "Enable", false,
                "URL", "", "imgURL", "", "ImgWidth", "0", "ImgHeight", "0", "CampaignName", ""));
    }

    /** True when the list key is missing or holds value (any case). */
    static boolean holds(JsonObject o, String key, String value) {
        JsonArray list = o.getAsJsonArray(key);
        if (list == null) return true;
        for (JsonElement e : list) if (e.getAsString().equalsIgnoreCase(value)) return true;
        return false;
    }

    private Reply showScan(Call c) {
        JsonObject s = c.store.section("showScan").deepCopy();
        s.addProperty("Marketing", c.param("Marketing", ""));
        s.addProperty("PartnerType", c.param("PartnerType", ""));
        s.addProperty("Theme", c.param("theme", ""));
        return Reply.ok(s);
    }

    /**
     * Bare array of banners of pageType (1 to-do, 2 order home, 3 owner) whose PartnerType list
     * is empty or holds partnerType (pcrk1, pcrk2, tbrk1, tbrk2, manager).
     */
    private Reply banners(Call c) {
        int pageType = c.intParam("pageType", 0);
        String partner = c.param("partnerType", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : c.store.rows("banners")) {
            String types = Json.str(b, "PartnerType", "");
            if (Json.num(b, "PageType", 0) == pageType
                    && (types.isEmpty() || Arrays.asList(types.split(",")).contains(partner))) {
                out.add(b);
            }
        }
        return Reply.json(Json.page(out, 1, 0));
    }
}
