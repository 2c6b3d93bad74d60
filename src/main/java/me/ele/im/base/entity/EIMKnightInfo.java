/*
 * Holds a knight id and join time, mapped by Gson from the JSON keys knightId and joinInTime.
 */
package me.ele.im.base.entity;

import com.google.gson.annotations.SerializedName;

public class EIMKnightInfo {

    @SerializedName("knightId")
    private String knightId;
    /**
     * A primitive long, so a missing JSON key leaves it at 0.
     */
    @SerializedName("joinInTime")
    private long joinInTime;



    public String getKnightId() {
        return knightId;
    }

    public void setKnightId(String knightId) {
        this.knightId = knightId;
    }

    public long getJoinInTime() {
        return joinInTime;
    }

    public void setJoinInTime(long joinInTime) {
        this.joinInTime = joinInTime;
    }

    /**
     * Prints joinInTime inside quotes, like the string field.
     */
    @Override
    public String toString() {
        return "EIMKnightInfo{" +
                "knightId='" + knightId + '\'' +
                ", joinInTime='" + joinInTime + '\'' +
                '}';
    }
}
