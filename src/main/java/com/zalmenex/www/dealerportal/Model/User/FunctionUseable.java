/*
 * Holds one action number as a String; the field is public, so it can be set directly as well as
 * through the setter.
 */
package com.zalmenex.www.dealerportal.Model.User;

public class FunctionUseable {
    /*{"ActionNO":"10001002"}*/

    public String ActionNO;

    public String getActionNO() {
        return ActionNO;
    }

    public void setActionNO(String actionNO) {
        ActionNO = actionNO;
    }




}
