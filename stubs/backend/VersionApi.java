// Part of the stand-in backend (see BackendServer): app version check (job J3: newer version,
// same version, or "maintenance" = HTTP 404) and crash reports.
package backend;

import com.google.gson.JsonObject;

final class VersionApi implements Api {
    @Override
    public void register(Routes r) {
        r.api("GetAPPVersionUrl", Routes.Auth.OPEN, c -> version(c, false));
        r.api("GetAPPVersionAndTxtUrl", Routes.Auth.OPEN, c -> version(c, true));
        r.api("PostErrorLogUrl", Routes.Auth.OPEN, this::errorLog);
    }

    /**
     * The published version (store "version"); Url is the update page for the start-up check and
     * the APK itself for the Mine tab. While settings.maintenance is true the answer is HTTP 404,
     * which the app shows as "系统维护升级中".
     */
    private Reply version(Call c, boolean withText) {
        if (Json.bool(c.store.section("settings"), "maintenance")) return Reply.status(404, "系统维护升级中");
        if (!"android".equalsIgnoreCase(c.param("type", "android"))) return Reply.fail("不支持的客户端类型");
        JsonObject v = c.store.section("version");
        JsonObject data = Json.obj("Major", Json.str(v, "Major"), "Minor", Json.str(v, "Minor"), "Build", Json.str(v, "Build"),
                "Url", Json.str(v, withText ? "DownloadUrl" : "Url"));
        if (withText) data.addProperty("UpdateContent", Json.str(v, "UpdateContent"));
        return Reply.data(data);
    }

    /** Keeps the report (ErrorMSG, Model, SDK) in the store list "errorLogs". */
    private Reply errorLog(Call c) {
        c.store.list("errorLogs").add(Json.obj("ErrorMSG", c.param("ErrorMSG", ""), "Model", c.param("Model", ""),
                "SDK", c.param("SDK", "").trim(), "Time", System.currentTimeMillis()));
        return Reply.plain("true");
    }
}
