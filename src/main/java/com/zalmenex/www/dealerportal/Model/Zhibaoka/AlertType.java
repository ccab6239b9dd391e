/*
 * Alert flags from the server, with a message: whether to show the alert and whether the user may
 * continue.
 */
package com.zalmenex.www.dealerportal.Model.Zhibaoka;

public class AlertType {
    /**
     * IsAlert : true
     * AlertType : 1
     * IsAllowContinue : true
     * Message : strings
     */

    boolean IsAlert;
    /**
     * Boxed, so it is null when the key is absent, while the two booleans default to false.
     */
    Integer AlertType;
    boolean IsAllowContinue;
    String Message;

    public boolean isAlert() {
        return IsAlert;
    }

    public void setAlert(boolean alert) {
        IsAlert = alert;
    }

    public Integer getAlertType() {
        return AlertType;
    }

    public void setAlertType(Integer alertType) {
        AlertType = alertType;
    }

    public boolean isAllowContinue() {
        return IsAllowContinue;
    }

    public void setAllowContinue(boolean allowContinue) {
        IsAllowContinue = allowContinue;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
