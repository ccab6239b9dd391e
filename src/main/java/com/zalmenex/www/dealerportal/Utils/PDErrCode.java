package com.zalmenex.www.dealerportal.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The text shown on the login screen for the "error_sub_code" of a failed login. The first commit
 * does not hold the server's list, so the codes below are this project's own table: a backend that
 * wants a message shown sends one of them. An unknown or empty code gives "", which the login
 * screens take as "no message".
 */
public class PDErrCode {

    /**
     * A new code needs both a constant here and a line in the static block below.
     */
    public static final String USER_NOT_FOUND = "user_not_found";
    public static final String PASSWORD_ERROR = "password_error";
    public static final String ACCOUNT_LOCKED = "account_locked";
    public static final String ACCOUNT_DISABLED = "account_disabled";
    public static final String PASSWORD_EXPIRED = "password_expired";
    public static final String VERIFY_CODE_ERROR = "verify_code_error";
    public static final String VERIFY_CODE_EXPIRED = "verify_code_expired";
    public static final String NO_PERMISSION = "no_permission";

    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final Map<String, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(USER_NOT_FOUND, "用户名不存在");
        MESSAGES.put(PASSWORD_ERROR, "用户名或密码错误");
        MESSAGES.put(ACCOUNT_LOCKED, "账号已被锁定，请稍后再试或联系我们");
        MESSAGES.put(ACCOUNT_DISABLED, "账号已停用，请联系我们");
        MESSAGES.put(PASSWORD_EXPIRED, "密码已过期，请修改密码");
        MESSAGES.put(VERIFY_CODE_ERROR, "验证码错误");
        MESSAGES.put(VERIFY_CODE_EXPIRED, "验证码已失效，请重新获取");
        MESSAGES.put(NO_PERMISSION, "该账号没有登录此应用的权限");
    }

    /**
     * Case and surrounding blanks of the code are ignored.
     */
    public static String getErrorMSG(String errorSubCode) {
        if (errorSubCode == null) {
            return "";
        }
        // The code is lower-cased before lookup, so every key in the table must stay lower case or
        // it can never match.
        String message = MESSAGES.get(errorSubCode.trim().toLowerCase());
        return message == null ? "" : message;
    }
}
