// Part of the stand-in backend (see BackendServer): the tire catalogue and its search (brands,
// patterns, series, sizes, free text, campaign lists; job J107, J111).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

final class ProductApi implements Api {
    @Override
    public void register(Routes r) {
        r.api("GetProjectBrands", Routes.Auth.USER, c -> names(tires(c, c.param("Marketing")), "Brand", null, null));
        r.api("GetPattenByBrand", Routes.Auth.USER, c -> names(tires(c, c.param("Marketing")), "Pattern", "Brand", c.param("Name")));
        r.api("GetProjectSeries", Routes.Auth.USER, c -> names(tires(c, c.param("Marketing")), "_series", null, null));
        r.api("GetPattenBySeries", Routes.Auth.USER, c -> names(tires(c, c.param("Marketing")), "Pattern", "_series", c.param("Name")));
        r.api("GetTireSizes", Routes.Auth.USER, c -> names(tires(c, c.param("Marketing")), "TireSize", null, null));
        r.api("GetPCRTireSizes", Routes.Auth.USER, this::pcrSizes);
        r.api("GetPCRLeverTireSizes", Routes.Auth.USER, this::pcrSizeTree);
        r.api("getProjectListBySearch", Routes.Auth.USER, this::search);
        r.api("getProjectListByCampaignId", Routes.Auth.USER, this::byCampaign);
    }

    /** The tires of a marketing (pcr/tbr; blank or all = every tire). */
    static List<JsonObject> tires(Call c, String marketing) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : c.store.rows("tires")) {
            if (marketing == null || marketing.isEmpty() || "all".equalsIgnoreCase(marketing)
                    || marketing.equalsIgnoreCase(Json.str(t, "Marketing"))) {
                out.add(t);
            }
        }
        return out;
    }

    static JsonObject tire(Store store, int productId) {
        for (JsonObject t : store.rows("tires")) if (Json.num(t, "ProductId", -1) == productId) return t;
        return null;
    }

    static JsonObject tireByNumber(Store store, String number) {
        for (JsonObject t : store.rows("tires")) if (Json.same(Json.str(t, "TireNumber"), number)) return t;
        return null;
    }

    /** [{Name}] of the distinct values of field, among rows whose filterField equals filterValue. */
    private static Reply names(List<JsonObject> rows, String field, String filterField, String filterValue) {
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject t : rows) {
            if (filterField == null || Json.same(Json.str(t, filterField), filterValue)) names.add(Json.str(t, field));
        }
        JsonArray out = new JsonArray();
        for (String n : names) out.add(Json.obj("Name", n));
        return Reply.ok(out);
    }

    private Reply pcrSizes(Call c) {
        Set<String> w = new LinkedHashSet<>();
        Set<String> a = new LinkedHashSet<>();
        Set<String> d = new LinkedHashSet<>();
        for (JsonObject t : tires(c, c.param("Marketing"))) {
            w.add(Json.str(t, "NominalSectionWidth"));
            a.add(Json.str(t, "NominalAspectRatio"));
            d.add(Json.str(t, "RimDiameter"));
        }
        return Reply.ok(Json.obj("NominalSectionWidths", nameList(w), "NominalAspectRatios", nameList(a), "RimDiameters", nameList(d)));
    }

    private static JsonArray nameList(Set<String> names) {
        JsonArray out = new JsonArray();
        for (String n : names) out.add(Json.obj("Name", n));
        return out;
    }

    /** Section width, then aspect ratios, then rim diameters, as a tree. */
    private Reply pcrSizeTree(Call c) {
        Map<String, Map<String, Set<String>>> tree = new TreeMap<>();
        for (JsonObject t : tires(c, c.param("strMarketing"))) {
            tree.computeIfAbsent(Json.str(t, "NominalSectionWidth"), k -> new TreeMap<>())
                    .computeIfAbsent(Json.str(t, "NominalAspectRatio"), k -> new LinkedHashSet<>()).add(Json.str(t, "RimDiameter"));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Map<String, Set<String>>> w : tree.entrySet()) {
            JsonArray ratios = new JsonArray();
            for (Map.Entry<String, Set<String>> a : w.getValue().entrySet()) {
                JsonArray rims = new JsonArray();
                for (String d : a.getValue()) rims.add(Json.obj("RimDiameterName", d));
                ratios.add(Json.obj("AspectRatioName", a.getKey(), "RimDiameters", rims));
            }
            out.add(Json.obj("SectionWidthName", w.getKey(), "NominalAspectRatios", ratios));
        }
        return Reply.ok(out);
    }

    /**
     * Tires matching SearchKey and AddSearchQuery ("%" is a wildcard, words must all match) in
     * brand, pattern, series, size, item number, level or campaign; {rows:[...]} of one page.
     */
    private Reply search(Call c) {
        List<Pattern> terms = new ArrayList<>();
        for (String key : new String[]{c.param("SearchKey", ""), c.param("AddSearchQuery", "")}) {
            for (String word : key.trim().split("\\s+")) {
                if (word.replace("%", "").isEmpty()) continue;
                StringBuilder re = new StringBuilder();
                for (String part : word.split("%", -1)) re.append(re.length() > 0 || word.startsWith("%") ? ".*" : "").append(Pattern.quote(part.toLowerCase(Locale.ROOT)));
                terms.add(Pattern.compile(re.toString()));
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : tires(c, c.param("Marketing"))) {
            String text = String.join("|", Json.str(t, "Brand", ""), Json.str(t, "Pattern", ""), Json.str(t, "_series", ""),
                    Json.str(t, "TireSize", ""), Json.str(t, "TireNumber", ""), Json.str(t, "Level", ""), Json.str(t, "CampaignName", ""))
                    .toLowerCase(Locale.ROOT);
            boolean all = true;
            for (Pattern p : terms) all &= p.matcher(text).find();
            if (all) rows.add(t);
        }
        return Reply.ok(Json.obj("total", rows.size(), "rows", Json.page(rows, c.intParam("PageIndex", 1), c.intParam("PageSize", 10))));
    }

    /** Tires of a group-buy campaign (CampaignId). */
    private Reply byCampaign(Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : tires(c, c.param("Marketing"))) {
            if (Json.bool(t, "IsCampaign") && Json.same(Json.str(t, "_campaignId"), c.param("CampaignId"))) rows.add(t);
        }
        return Reply.ok(Json.obj("total", rows.size(), "rows", Json.page(rows, c.intParam("PageIndex", 1), c.intParam("PageSize", 10))));
    }
}
