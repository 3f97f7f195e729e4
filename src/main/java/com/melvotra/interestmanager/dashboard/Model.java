/*
 * Holds one dashboard row as eight display strings, with sNo being the 1-based serial number as
 * text. populateList builds each instance and listviewAdapter reads the fields back through the
 * getters; nothing changes them after construction.
 */
package com.melvotra.interestmanager.dashboard;

public class Model {
    private String sNo,date,name,address,amount,weeks,interest,status;

    public Model(String sNo, String date, String name, String address, String amount, String weeks, String interest, String status) {
        this.sNo = sNo;
        this.date = date;
        this.name = name;
        this.address = address;
        this.amount = amount;
        this.weeks = weeks;
        this.interest = interest;
        this.status = status;
    }

    public String getsNo() {
        return sNo;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getAmount() {
        return amount;
    }

    public String getWeeks() {
        return weeks;
    }

    public String getInterest() {
        return interest;
    }

    public String getStatus() {
        return status;
    }
}
