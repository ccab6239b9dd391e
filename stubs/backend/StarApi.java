// Part of the stand-in backend (see BackendServer): star level, benefits, growth values and
// rewards (jobs J54, J94-J98). The records are the store list "growth":
// {_account, Kind growth|reward, Day yyyy-MM-dd, Type, TypeName, Number (+ earned, - used), remark}.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class StarApi implements Api {
    @Override
    public void register(Routes r) {
        r.api("GetUserStarInfo", Routes.Auth.USER, this::starInfo);
        r.api("GetUserStarBenefit", Routes.Auth.USER, this::benefits);
        r.api("GetStarGrowType", Routes.Auth.USER, this::types);
        r.api("GetStarGrowValueSum", Routes.Auth.USER, c -> months(c, "growth", false));
        r.api("GetStarGrowValueDetail", Routes.Auth.USER, c -> months(c, "growth", true));
        r.api("GetStarRewardSum", Routes.Auth.USER, c -> months(c, "reward", false));
        r.api("GetStarRewardDetail", Routes.Auth.USER, c -> months(c, "reward", true));
        r.api("GetStarGrowValeOrReward", Routes.Auth.USER, this::total);
        r.api("GetStarReward", Routes.Auth.USER, this::reward);
    }

    /** The star benefits, owned when the level reaches the benefit's minimum level. */
    private static JsonArray benefitList(Store store, int levelId) {
        JsonArray out = new JsonArray();
        for (JsonObject b : store.rows("starBenefits")) {
            JsonObject row = Json.open(b);
            row.addProperty("IsOwnedInterests", levelId >= Json.num(b, "_minLevel", 99));
            out.add(row);
        }
        return out;
    }

    private Reply starInfo(Call c) {
        JsonObject account = MineApi.account(c, "PartnerCode");
        JsonObject detail = ThemeApi.starLevelDetail(c.store, account);
        int level = Json.num(detail, "StarLevelID", 1);
        return Reply.ok(Json.obj("StarInfo", detail,
                "BenefitIcon", Json.obj("StarLevelInterestsImage", "/img/star/benefit_" + level + ".png", "ImageWidht", 690, "ImageHeight", 300),
                "InterestsesList", benefitList(c.store, level), "StarLevelRule", c.store.list("starLevels").deepCopy(),
                "activityUrl", c.store.base + "/h5/GetStarStoneURl"));
    }

    private Reply benefits(Call c) {
        int level = c.intParam("StarLevelID", 1);
        return Reply.ok(Json.obj("StarLevelID", level, "StarLevelInterestsImage", "/img/star/benefit_" + level + ".png",
                "InterestsList", benefitList(c.store, level)));
    }

    /** Kinds of growth (TradeType 1) or reward (TradeType 2) records: [{Value, Text}]. */
    private Reply types(Call c) {
        JsonArray list = c.store.section("growTypes").getAsJsonArray(c.intParam("TradeType", 1) == 2 ? "reward" : "growth");
        return Reply.ok(list == null ? new JsonArray() : list.deepCopy());
    }

    private static List<JsonObject> records(Call c, String kind, int year, int month, int type) {
        JsonObject u = c.user();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : c.store.rows("growth")) {
            String day = Json.str(g, "Day", "");
            if (!Json.same(Json.str(g, "_account"), Json.str(u, "Code")) || !kind.equals(Json.str(g, "Kind"))) continue;
            if (year > 0 && !day.startsWith(String.format("%04d-%02d", year, month))) continue;
            if (type >= 0 && Json.num(g, "Type", -1) != type) continue;
            out.add(g);
        }
        out.sort((a, b) -> Json.str(b, "Day", "").compareTo(Json.str(a, "Day", "")));
        return out;
    }

    /** [one month of Year/Month]: totals and per-day sums, or (detail) every record of the month. */
    private Reply months(Call c, String kind, boolean detail) {
        int year = c.intParam("Year", 0);
        int month = c.intParam("Month", 0);
        List<JsonObject> rows = records(c, kind, year, month, c.intParam("Type", -1));
        int got = 0;
        int used = 0;
        Map<String, int[]> days = new TreeMap<>((a, b) -> b.compareTo(a));
        JsonArray details = new JsonArray();
        for (JsonObject g : rows) {
            int n = Json.num(g, "Number", 0);
            int[] d = days.computeIfAbsent(Json.str(g, "Day"), k -> new int[2]);
            if (n >= 0) {
                got += n;
                d[0] += n;
            } else {
                used -= n;
                d[1] -= n;
            }
            details.add(Json.obj("Day", Json.str(g, "Day"), "Type", Json.num(g, "Type", 0), "TypeName", Json.str(g, "TypeName"),
                    "RewardNumber", String.valueOf(n), "remark", Json.str(g, "remark", "")));
        }
        JsonObject m = Json.obj("Year", year, "Month", month, "GetNumber", String.valueOf(got), "UseNumber", String.valueOf(used));
        if (detail) {
            m.add("DayDetailHistorys", details);
        } else {
            JsonArray sums = new JsonArray();
            for (Map.Entry<String, int[]> d : days.entrySet()) {
                sums.add(Json.obj("Day", d.getKey(), "SumGetNumber", String.valueOf(d.getValue()[0]), "SumUseNumber", String.valueOf(d.getValue()[1])));
            }
            m.add("MonthDetailHistorys", sums);
        }
        JsonArray out = new JsonArray();
        out.add(m);
        return Reply.ok(out);
    }

    private static int sum(Call c, String kind) {
        int total = 0;
        for (JsonObject g : records(c, kind, 0, 0, -1)) total += Json.num(g, "Number", 0);
        return total;
    }

    /** Current growth value (Type 1) or reward balance (Type 2). */
    private Reply total(Call c) {
        return Reply.ok(sum(c, c.intParam("Type", 1) == 2 ? "reward" : "growth"));
    }

    /** The reward page: per-day sums, last month's growth, the exchange link and rule lines. */
    private Reply reward(Call c) {
        List<JsonObject> rows = records(c, "reward", 0, 0, c.intParam("Type", -1));
        JsonArray days = new JsonArray();
        for (JsonObject g : rows) {
            int n = Json.num(g, "Number", 0);
            days.add(Json.obj("Day", Json.str(g, "Day"), "SumGetNumber", String.valueOf(Math.max(n, 0)), "SumUseNumber", String.valueOf(Math.max(-n, 0))));
        }
        int balance = sum(c, "reward");
        JsonObject star = Json.child(c.user(), "_star");
        JsonArray rules = c.store.list("rewardRules").deepCopy();
        return Reply.ok(Json.obj("MonthDetailHistorys", days, "LastGrowthValue", Json.num(star, "LastGrowthValue", 0),
                "UseRewardMoneyText", "可兑换 " + balance + " 元", "UseRewardLink", c.store.base + "/h5/IncentivePolicyUrl",
                "CanUseReward", balance > 0, "StarLevelPageTitleTexts", rules));
    }
}
