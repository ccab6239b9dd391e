// Part of the stand-in backend (see BackendServer): store inspection (jobs J104-J106): periods,
// starting a job, the 16 photo slots (upload, reference pictures), submitting and the result.
// Answers have the {"result":{...}} shape; every call carries key = settings.inspectionKey.
// Jobs are the store list "inspectionJobs": JobStatus 1 started, 2 submitted (waiting for
// review), 4 reviewed (a test may set "Result" and JobStatus 4).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

final class InspectionApi implements Api {
    /** The photo slots, in the order of the app's tiles (itemId 0-15). */
    static final String[] SLOTS = {"PositivePanorama", "WorkClothes", "RestingArea1-1", "RestingArea1-2", "Facade1-1", "Facade1-2",
            "Facade2-1", "Facade2-2", "Facade3-1", "Facade3-2", "Facade4-1", "Facade4-2", "Facade5-1", "Facade5-2", "Facade6-1", "Facade6-2"};

    @Override
    public void register(Routes r) {
        r.api("GetJobListForApp", Routes.Auth.TOKEN_IF_SENT, this::jobs);
        r.api("StartJobForApp", Routes.Auth.TOKEN_IF_SENT, this::start);
        r.api("GetJobImagesForApp", Routes.Auth.TOKEN_IF_SENT, this::images);
        r.api("GetJobReferImagesForApp", Routes.Auth.TOKEN_IF_SENT, this::referImages);
        r.api("UploadForApp", Routes.Auth.USER, this::upload);
        r.api("SubmitForApp", Routes.Auth.TOKEN_IF_SENT, this::submit);
        r.api("GetJobresultsForApp", Routes.Auth.TOKEN_IF_SENT, this::result);
        r.prefix(PHOTOS, Routes.Auth.OPEN, this::photo);
    }

    /** Each slot's photo has one address, which the app loads again after an upload: PHOTOS + jobId/slot.jpg. */
    private static final String PHOTOS = "/files/inspect/job/";

    private static String photoPath(JsonObject j, String slot) {
        return PHOTOS + Json.num(j, "JobId", 0) + "/" + slot + ".jpg";
    }

    /** The uploaded photo of a slot; 404 while the slot has none. */
    private Reply photo(Call c) throws Exception {
        for (JsonObject j : c.store.rows("inspectionJobs")) {
            for (String s : SLOTS) {
                if (photoPath(j, s).equals(c.path) && !Json.str(j.getAsJsonObject("Images"), s, "").isEmpty()) {
                    return Reply.bytes("image/jpeg", Files.readAllBytes(c.store.filesDir.resolve(c.path.substring("/files/".length()))));
                }
            }
        }
        return Reply.status(404, "没有这个文件");
    }

    private static boolean keyOk(Call c) {
        return Json.same(Json.str(c.store.section("settings"), "inspectionKey"), c.param("key"));
    }

    private static Reply refused(String msg) {
        return Reply.result(Json.obj("Success", 0, "Msg", msg));
    }

    private static JsonObject job(Store store, int jobId) {
        for (JsonObject j : store.rows("inspectionJobs")) if (Json.num(j, "JobId", -1) == jobId) return j;
        return null;
    }

    private static JsonObject jobOf(Store store, String userName, int periodId) {
        for (JsonObject j : store.rows("inspectionJobs")) {
            if (Json.same(Json.str(j, "_userName"), userName) && Json.num(j, "PeriodId", -1) == periodId) return j;
        }
        return null;
    }

    /** The periods with the user's job in each (JobId 0 = not started), in pages. */
    private Reply jobs(Call c) {
        if (!keyOk(c)) return refused("key 错误");
        String user = c.param("userName", "");
        if (c.store.user(user) == null) return refused("用户不存在");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : Json.objects(c.store.section("inspection").get("periods"))) {
            JsonObject j = jobOf(c.store, user, Json.num(p, "PeriodId", 0));
            boolean closed = Json.bool(p, "IsClosed");
            JsonObject row = Json.open(p);
            row.addProperty("JobId", j == null ? 0 : Json.num(j, "JobId", 0));
            row.addProperty("JobStatus", j == null ? 0 : Json.num(j, "JobStatus", 0));
            row.addProperty("Operation", j == null ? (closed ? 1 : 3) : 2);
            rows.add(row);
        }
        int size = Math.max(1, c.intParam("pageSize", 10));
        return Reply.result(Json.obj("CurrentPage", c.intParam("page", 1), "PageCount", (rows.size() + size - 1) / size, "PageSize", size,
                "RowCount", rows.size(), "Results", Json.page(rows, c.intParam("page", 1), size)));
    }

    /** Starts the user's job of periodId; Msg = the new JobId. */
    private Reply start(Call c) {
        if (!keyOk(c)) return refused("key 错误");
        String user = c.param("userName", "");
        int period = c.intParam("periodId", -1);
        JsonObject p = null;
        for (JsonObject x : Json.objects(c.store.section("inspection").get("periods"))) if (Json.num(x, "PeriodId", -2) == period) p = x;
        if (c.store.user(user) == null || p == null) return refused("巡检周期不存在");
        if (Json.bool(p, "IsClosed")) return refused("本次店检已过期");
        JsonObject j = jobOf(c.store, user, period);
        if (j == null) {
            JsonObject images = new JsonObject();
            for (String s : SLOTS) images.addProperty(s, "");
            j = Json.obj("JobId", Integer.parseInt(c.store.nextId("")), "PeriodId", period, "JobStatus", 1, "_userName", user, "Images", images);
            c.store.list("inspectionJobs").add(j);
        }
        return Reply.result(Json.obj("Success", 1, "Msg", String.valueOf(Json.num(j, "JobId", 0))));
    }

    private Reply images(Call c) {
        if (!keyOk(c)) return refused("key 错误");
        JsonObject j = job(c.store, c.intParam("jobId", -1));
        if (j == null) return refused("任务不存在");
        JsonObject images = new JsonObject();
        for (String s : SLOTS) images.addProperty(s, c.store.base + photoPath(j, s));
        return Reply.result(Json.obj("Images", images));
    }

    /** The reference pictures, paths under NetworkUrl.PREFIX. */
    private Reply referImages(Call c) {
        if (!keyOk(c)) return refused("key 错误");
        JsonObject refer = new JsonObject();
        for (String s : SLOTS) refer.addProperty(s, "refer/" + s + ".jpg");
        return Reply.result(refer);
    }

    /** Keeps the photo (part filename) of slot itemId of jobId. */
    private Reply upload(Call c) throws Exception {
        if (!keyOk(c)) return refused("key 错误");
        JsonObject j = job(c.store, c.intParam("jobId", -1));
        int item = c.intParam("itemId", -1);
        if (j == null || item < 0 || item >= SLOTS.length) return refused("任务或位置不存在");
        if (Json.num(j, "JobStatus", 0) != 1) return refused("任务已提交");
        if (c.files.isEmpty()) return refused("没有收到照片");
        String key = c.files.containsKey("filename") ? "filename" : c.files.keySet().iterator().next();
        Path p = c.store.filesDir.resolve(photoPath(j, SLOTS[item]).substring("/files/".length()));
        Files.createDirectories(p.getParent());
        Files.write(p, c.files.get(key));
        String url = c.store.base + photoPath(j, SLOTS[item]);
        j.getAsJsonObject("Images").addProperty(SLOTS[item], url);
        return Reply.result(Json.obj("Success", 1, "Msg", url));
    }

    /** Submits a job whose 16 slots all hold a photo. */
    private Reply submit(Call c) {
        if (!keyOk(c)) return refused("key 错误");
        JsonObject j = job(c.store, c.intParam("jobId", -1));
        if (j == null || !Json.same(Json.str(j, "_userName"), c.param("username"))) return refused("任务不存在");
        if (Json.num(j, "JobStatus", 0) != 1) return refused("任务已提交");
        for (String s : SLOTS) if (Json.str(j.getAsJsonObject("Images"), s, "").isEmpty()) return refused("请先上传全部照片");
        j.addProperty("JobStatus", 2);
        return Reply.result(Json.obj("Success", 1, "Msg", "提交成功"));
    }

    /** The review of a job: its "Result", else a pending one listing the slots. */
    private Reply result(Call c) {
        if (!keyOk(c)) return refused("key 错误");
        JsonObject j = job(c.store, c.intParam("jobId", -1));
        if (j == null) return refused("任务不存在");
        if (j.has("Result")) return Reply.result(j.getAsJsonObject("Result").deepCopy());
        JsonArray list = new JsonArray();
        for (String s : SLOTS) list.add(Json.obj("Name", s, "QualifiedBySalesRep", 0, "QualifiedByHQ", 0));
        return Reply.result(Json.obj("SalesRating", "待评", "HQRating", "待评", "ResultName", "审核中", "JobResultForAppList", list));
    }
}
