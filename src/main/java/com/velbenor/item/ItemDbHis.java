/*
 * Plain holder filled from one history row. Getters exist only for the fields that are read back;
 * the user name and the saving user's id can be set but not read.
 */
package com.velbenor.item;

/**
 * One row of the history table ("favourite"): a meeting the user was in.
 */
public class ItemDbHis {

    /**
     * DbAutoId is the row's own key, which removeFavouriteById takes; DbId is the meeting id, and
     * DbTotalTime holds the seconds spent, stored as text. Every field is a String.
     */
    private String DbId, DbAutoId, DbTotalTime, DbUserName, DbDate, DbTodayDate, DbSaveUserId;

    public String getDbId() {
        return DbId;
    }

    public void setDbId(String dbId) {
        DbId = dbId;
    }

    public String getDbAutoId() {
        return DbAutoId;
    }

    public void setDbAutoId(String dbAutoId) {
        DbAutoId = dbAutoId;
    }

    public String getDbTotalTime() {
        return DbTotalTime;
    }

    public void setDbTotalTime(String dbTotalTime) {
        DbTotalTime = dbTotalTime;
    }

    public void setDbUserName(String dbUserName) {
        DbUserName = dbUserName;
    }

    public String getDbDate() {
        return DbDate;
    }

    public void setDbDate(String dbDate) {
        DbDate = dbDate;
    }

    public String getDbTodayDate() {
        return DbTodayDate;
    }

    public void setDbTodayDate(String dbTodayDate) {
        DbTodayDate = dbTodayDate;
    }

    public void setDbSaveUserId(String dbSaveUserId) {
        DbSaveUserId = dbSaveUserId;
    }
}
