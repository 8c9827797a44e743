/*
 * Holds one record of two int fields (uyeId, online) and nine String fields, from rank through
 * text. The constructor or the setters store each value as given, and each getter returns its
 * field unchanged, with no formatting, parsing or validation in between.
 */
package com.fenmerel.fenmerel.Fragment.Items;

public class GiftsCard {

    private int uyeId;
    private String rank ;
    private String name;
    private String ageCity;
    private String jobStatusZodiac;
    private String avt;
    /**
     * time and when are independent strings; nothing here converts one into the other or keeps
     * them consistent.
     */
    private String time;
    private String when;
    private int online;
    private String photo;
    private String text;

    /**
     * Leaves uyeId and online at 0 and all nine strings null.
     */
    public GiftsCard() {}

    /**
     * name is taken before rank, although rank is declared first, and online sits between when and
     * photo; with nine String parameters, any swap between them still compiles but silently stores
     * the value in the wrong field.
     */
    public GiftsCard(int uyeId, String name,String rank, String ageCity, String jobStatusZodiac, String avt, String time,
                     String when, int online, String photo, String text) {

        this.uyeId = uyeId;
        this.name = name;
        this.rank = rank;
        this.ageCity = ageCity;
        this.jobStatusZodiac = jobStatusZodiac;
        this.avt = avt;
        this.time = time;
        this.when = when;
        this.online = online;
        this.photo = photo;
        this.text = text;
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

    public String getTime() {
        return time;
    }

    public String getWhen() {
        return when;
    }

    public int getOnline() {
        return online;
    }

    public String getPhoto() {
        return photo;
    }

    public String getText() {
        return text;
    }

    public void setUyeId(int uyeId) { this.uyeId = uyeId;}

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

    public void setTime(String time) {
        this.time = time;
    }

    public void setWhen(String when) {
        this.when = when;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setText(String text) { this.text = text; }
}
