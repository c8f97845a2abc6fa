package com.qualetia.objectivemathematics;

/**
 * One child of "AdNetwork" in the Firebase database. The field names are the child's keys.
 */
public class Model {

    private String gsdkID, gbannerID, gfsID, fbbannerID, fbfsID, isGAds;

    public Model() {
    }

    public String getGsdkID() {
        return gsdkID;
    }

    public String getGbannerID() {
        return gbannerID;
    }

    public String getGfsID() {
        return gfsID;
    }

    public String getFbbannerID() {
        return fbbannerID;
    }

    public String getFbfsID() {
        return fbfsID;
    }

    public String getIsGAds() {
        return isGAds;
    }
}
