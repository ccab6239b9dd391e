/*
 * Holds the personal center's list of CenterGroupModel groups plus a StarInfo object; both stay
 * null until set.
 */
package com.zalmenex.www.dealerportal.Model.User;

import java.util.List;

public class PersonalCenterSetting {
    List<CenterGroupModel> Groups;
    StarInfo StarInfo;

    public StarInfo getStarInfo() {
        return StarInfo;
    }

    public void setStarInfo(StarInfo starInfo) {
        StarInfo = starInfo;
    }

    public List<CenterGroupModel> getGroups() {
        return Groups;
    }

    public void setGroups(List<CenterGroupModel> groups) {
        Groups = groups;
    }
}
