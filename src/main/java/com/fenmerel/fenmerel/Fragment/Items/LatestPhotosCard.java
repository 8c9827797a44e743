/*
 * Holds one record of two int fields (uyeId, online) and seven String fields (rank, name, ageCity,
 * jobStatusZodiac, avt, time, photo). It has the same fields as GiftsCard minus when and text, but
 * it is a separate type with no conversion between the two. Values go in through the constructor
 * or setters and come back unchanged from the getters.
 */
package com.fenmerel.fenmerel.Fragment.Items;

public class LatestPhotosCard {

    private int uyeId;
    private String rank ;
    private String name;
    private String ageCity;
    private String jobStatusZodiac;
    private String avt;
    private String time;
    private int online;
    private String photo;

    /**
     * Leaves both ints at 0 and all strings null.
     */
    public LatestPhotosCard() {}

    /**
     * name comes before rank even though rank is declared first, and the order continues ageCity,
     * jobStatusZodiac, avt, time, then the int online, then photo; same-typed String arguments
     * placed in the wrong slot compile without complaint.
     */
    public LatestPhotosCard(int uyeId, String name,String rank, String ageCity, String jobStatusZodiac,
                            String avt, String time, int online, String photo) {

        this.uyeId = uyeId;
        this.name = name;
        this.rank = rank;
        this.ageCity = ageCity;
        this.jobStatusZodiac = jobStatusZodiac;
        this.avt = avt;
        this.time = time;
        this.online = online;
        this.photo = photo;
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

    public int getOnline() {
        return online;
    }

    public String getPhoto() {
        return photo;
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

    public void setOnline(int online) {
        this.online = online;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
