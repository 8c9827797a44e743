/*
 * Holds one record of two int fields (uyeId, online) and five String fields (rank, name, ageCity,
 * jobStatusZodiac, avt). It has the same fields as UserCard without rate, but it is a distinct
 * type. Values are stored and returned unchanged.
 */
package com.fenmerel.fenmerel.Fragment.Items;

public class UserCard_engel {

    private int uyeId;
    private String rank ;
    private String name;
    private String ageCity;
    private String jobStatusZodiac;
    private String avt;
    private int online;

    /**
     * Leaves uyeId and online at 0 and all strings null.
     */
    public UserCard_engel() {}

    /**
     * name is taken before rank although rank is declared first, and online is the last argument;
     * swapping any of the five String parameters still compiles.
     */
    public UserCard_engel(int uyeId, String name,String rank, String ageCity, String jobStatusZodiac, String avt, int online) {

        this.uyeId = uyeId;
        this.name = name;
        this.rank = rank;
        this.ageCity = ageCity;
        this.jobStatusZodiac = jobStatusZodiac;
        this.avt = avt;
        this.online = online;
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
}
