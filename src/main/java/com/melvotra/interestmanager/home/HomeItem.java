package com.melvotra.interestmanager.home;

/**
 * One member card: the name shown, the avatar's drawable id and the status, "open" or "close".
 */
public class HomeItem {
    private String desc;
    private int id;
    private String status;

    /**
     * Fields are set only here; there are no setters, so an item never changes afterward.
     */
    public HomeItem(String desc, int id, String status) {
        this.desc = desc;
        this.id = id;
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
