/*
 * Holds one record of two int fields (uyeId, online) and seven String fields, including
 * takipBtnText, which keeps ready-made text rather than a flag. Values are stored by the
 * constructor or setters without checks and returned unchanged by the getters. Apart from
 * takipBtnText, the fields match UserCard_engel.
 */
package com.fenmerel.fenmerel.Fragment.Items;

public class UserCard_takip {

    private int uyeId;
    private String rank ;
    private String name;
    private String ageCity;
    private String jobStatusZodiac;
    private String avt;
    private String takipBtnText;
    private int online;

    /**
     * Leaves uyeId and online at 0 and all strings, takipBtnText included, null.
     */
    public UserCard_takip() {}

    /**
     * Unlike the sibling user cards, online comes before the last argument, takipBtnText, and name
     * again precedes rank; any mix-up among the String parameters compiles but stores text in the
     * wrong field.
     */
    public UserCard_takip(int uyeId, String name,String rank, String ageCity, String jobStatusZodiac, String avt,
                          int online, String takipBtnText) {

        this.uyeId = uyeId;
        this.name = name;
        this.rank = rank;
        this.ageCity = ageCity;
        this.jobStatusZodiac = jobStatusZodiac;
        this.avt = avt;
        this.online = online;
        this.takipBtnText = takipBtnText;
    }


    public int getUyeId() {
        return uyeId;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public String getAgeCity() {
        return ageCity;
    }

    public String getJobStatusZodiac() {
        return jobStatusZodiac;
    }

    public String getAvt() {
        return avt;
    }

    public String getTakipBtnText() {
        return takipBtnText;
    }

    public int getOnline() { return online; }

    public void setUyeId(int uyeId) {this.uyeId = uyeId;}

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAgeCity(String ageCity) {
        this.ageCity = ageCity;
    }

    public void setJobStatusZodiac(String jobStatusZodiac) {
        this.jobStatusZodiac = jobStatusZodiac;
    }

    public void setAvt(String avt) {
        this.avt = avt;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setTakipBtnText(String takipBtnText) {
        this.takipBtnText = takipBtnText;
    }
}
