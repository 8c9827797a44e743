/*
 * Pairs two ints, id and puan, with two strings, hashtag and text; the constructor and setters
 * store values as given and the getters return them unchanged.
 */
package com.fenmerel.fenmerel.Fragment.Items;

public class GundemCard {

    private int id;
    private int puan;
    private String hashtag;
    private String text;

    public GundemCard() {}

    /**
     * Arguments map positionally to id, puan, hashtag, text.
     */
    public GundemCard(int id, int puan,String hashtag,String text) {

        this.id = id;
        this.puan = puan;
        this.hashtag = hashtag;
        this.text = text;
    }

    public int getId(){
        return id;
    }

    public int getPuan() {
        return puan;
    }

    public String getHashtag() {
        return hashtag;
    }

    public String getText() {
        return text;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setPuan(int puan) {
        this.puan = puan;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public void setText(String text) {
        this.text = text;
    }


}
