/*
 * Plain holder filled from one schedule row. Every field except the saving user's id has a getter,
 * and that id can only be set.
 */
package com.velbenor.item;

/**
 * One row of the schedule table: a planned meeting.
 */
public class ItemDbSchedule {

    /**
     * ScAutoId is the row key that removeFavouriteById takes, and ScMid is the meeting id. The
     * tests store ScDate as dd-MM-yyyy and ScTime as text such as "9 : 30 AM".
     */
    private String ScAutoId, ScTitle, ScDate, ScTime, ScMid, ScSaveUserId;

    public String getScAutoId() {
        return ScAutoId;
    }

    public void setScAutoId(String scAutoId) {
        ScAutoId = scAutoId;
    }

    public String getScTitle() {
        return ScTitle;
    }

    public void setScTitle(String scTitle) {
        ScTitle = scTitle;
    }

    public String getScDate() {
        return ScDate;
    }

    public void setScDate(String scDate) {
        ScDate = scDate;
    }

    public String getScTime() {
        return ScTime;
    }

    public void setScTime(String scTime) {
        ScTime = scTime;
    }

    public String getScMid() {
        return ScMid;
    }

    public void setScMid(String scMid) {
        ScMid = scMid;
    }

    public void setScSaveUserId(String scSaveUserId) {
        ScSaveUserId = scSaveUserId;
    }
}
