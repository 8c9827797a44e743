/*
 * Has the same fields and the same constructor signature as UserCard, but it is a separate type,
 * so instances of one cannot be passed where the other is expected. Values are stored as given and
 * returned unchanged by the getters.
 */
package com.fenmerel.fenmerel.Fragment.Items;

public class UserCard_popular {
    private int uyeId;
    private String rank ;
    private String name;
    private String ageCity;
    private String jobStatusZodiac;
    private String avt;
    private String rate;
    private int online;

    /**
     * Leaves uyeId and online at 0 and all strings null.
     */
    public UserCard_popular() {}

    /**
     * The order is uyeId, name, rank, ageCity, jobStatusZodiac, avt, rate, online; name precedes
     * rank here even though rank is declared first, and mixing up the String arguments compiles
     * silently.
     */
    public UserCard_popular(int uyeId, String name,String rank, String ageCity, String jobStatusZodiac, String avt, String rate, int online) {

        this.uyeId = uyeId;
        this.name = name;
        this.rank = rank;
        this.ageCity = ageCity;
        this.jobStatusZodiac = jobStatusZodiac;
        this.avt = avt;
        this.rate = rate;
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

    public String getRate() {
        return rate;
    }

    public int getOnline() { return online; }

    public void setUyeId(int uyeId) { this.uyeId = uyeId; }

    public void setRank(String rank) { this.rank = rank; }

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

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setOnline(int online) {
        this.online = online;
    }

}
