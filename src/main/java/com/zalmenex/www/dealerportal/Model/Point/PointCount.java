/*
 * Holds three point totals, read from JSON under the keys PCRPoint, TBRPoint and DJPoint. It picks
 * which of them to report from the current user's tire category held by UserManager.
 */
package com.zalmenex.www.dealerportal.Model.Point;

import android.content.Context;

import com.zalmenex.www.dealerportal.Model.User.UserManager;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 积分总数
 */

public class PointCount {

    @SerializedName("PCRPoint")
    @Expose
    private int PCRPoint;
    @SerializedName("TBRPoint")
    @Expose
    private int TBRPoint;
    @SerializedName("DJPoint")
    @Expose
    private int DJPoint;

    public void setPCRPoint(int PCRpoint) {
        this.PCRPoint = PCRpoint;
    }

    public int getPCRPoint() {
        return this.PCRPoint;
    }

    public void setTBRPoint(int TBRpoint) {
        this.TBRPoint = TBRpoint;
    }

    public int getTBRPoint() {
        return this.TBRPoint;
    }

    public void setDJPoint(int DJpoint) {
        this.DJPoint = DJpoint;
    }

    public int getDJPoint() {
        return this.DJPoint;
    }

    /**
     * Returns 0 when there is no user. Category 2 returns TBRPoint and category 1 returns PCRPoint
     * plus DJPoint, so 120 and 30 give 150. Any other category returns 0.
     */
    public int getPointCount(Context context) {
        if (UserManager.getInstance().getUser() == null) {
            return 0;
        }

        if (UserManager.getInstance(context).getUser().getCurrentTireCategory() == 2) {
            return TBRPoint;
        } else if (UserManager.getInstance(context).getUser().getCurrentTireCategory() == 1) {
            return PCRPoint + DJPoint;
        } else {
            return 0;
        }
    }
}
