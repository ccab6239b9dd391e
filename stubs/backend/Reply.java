// Part of the stand-in backend (see BackendServer): one HTTP answer, with builders for the
// answer shapes ("envelopes") the app parses. The letters are those of /work/shared/backend.md.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Reply {
    static final String JSON = "application/json; charset=utf-8";

    final int status;
    final String type;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    static Reply text(int status, String type, String text) {
        return new Reply(status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    /** B: a bare JSON value. */
    static Reply json(JsonElement value) {
        return text(200, JSON, Json.GSON.toJson(value));
    }

    static Reply json(int status, JsonElement value) {
        return text(status, JSON, Json.GSON.toJson(value));
    }

    /** A: {"code":200,"msg":"成功","data":...}. */
    static Reply ok(Object data) {
        return json(Json.obj("code", 200, "msg", "成功", "data", data));
    }

    /** A, refused: {"code":400,"msg":msg,"data":null}. */
    static Reply fail(String msg) {
        return json(Json.obj("code", 400, "msg", msg, "data", null));
    }

    /** A′: {"data":...} (the callers do not look at a code, one is sent anyway). */
    static Reply data(Object data) {
        return ok(data);
    }

    /** C: {"Status":"success","Data":...,"ErrorMsg":"","ErrorCode":""}. */
    static Reply success(Object data) {
        return json(Json.obj("Status", "success", "Data", data, "ErrorMsg", "", "ErrorCode", ""));
    }

    /** C, refused: {"Status":"failed","Data":null,"ErrorMsg":msg,"ErrorCode":"400"}. */
    static Reply failed(String msg) {
        return json(Json.obj("Status", "failed", "Data", null, "ErrorMsg", msg, "ErrorCode", "400"));
    }

    /** D: {"StatusCode":200,"Data":...,"ErrorMsg":""}; any other status code with ErrorMsg. */
    static Reply statusCode(int code, Object data, String errorMsg) {
        return json(Json.obj("StatusCode", code, "Data", data, "ErrorMsg", errorMsg));
    }

    /** E: {"result":{...}}. */
    static Reply result(JsonObject result) {
        return json(Json.obj("result", result));
    }

    /** G: a plain-text body such as true. */
    static Reply plain(String text) {
        return text(200, "text/plain; charset=utf-8", text);
    }

    static Reply html(String html) {
        return text(200, "text/html; charset=utf-8", html);
    }

    static Reply bytes(String type, byte[] body) {
        return new Reply(200, type, body);
    }

    /** An HTTP error status with a small JSON body {"code":status,"msg":msg}. */
    static Reply status(int status, String msg) {
        return json(status, Json.obj("code", status, "msg", msg, "Message", msg));
    }
}
