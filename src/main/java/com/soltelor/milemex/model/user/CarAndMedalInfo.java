/*
 * Holder for a list of CarModel and a list of MedalModel. Neither field carries @Expose, unlike
 * the element classes, and both stay null until set.
 */
package com.soltelor.milemex.model.user;

import java.util.List;

public class CarAndMedalInfo {

    private List<CarModel> memberCarList;
    private List<MedalModel> memberMedalList;

    public List<CarModel> getMemberCarList() {
        return memberCarList;
    }

    public void setMemberCarList(List<CarModel> memberCarList) {
        this.memberCarList = memberCarList;
    }

    public List<MedalModel> getMemberMedalList() {
        return memberMedalList;
    }

    public void setMemberMedalList(List<MedalModel> memberMedalList) {
        this.memberMedalList = memberMedalList;
    }
    
}
