/*
 * Holds one record of five int fields and four String fields. It is filled either all at once
 * through the nine-argument constructor or field by field through the setters, and read back
 * through getters that return each field unchanged. Nothing is validated or derived, so any int
 * and any String, null included, is stored exactly as passed.
 */
package com.fenmerel.fenmerel.Fragment.Items;

public class BildirimCard {

    private int tur;
    private int uyeId;
    private int fUyeId;
    private int fotoId;
    private int kategori;
    private String name;
    private String avt;
    private String text;
    private String paylasimFoto;

    /**
     * Leaves every int at 0 and every String at null until the setters are called.
     */
    public BildirimCard() {
    }

    /**
     * Arguments are assigned by position, and the String order here is name, text, paylasimFoto,
     * avt, which differs from the field declaration order; because these parameters share a type,
     * a swapped argument compiles and lands in the wrong field.
     */
    public BildirimCard(int tur, int uyeId, int fUyeId, int fotoId, int kategori, String name, String text, String paylasimFoto, String avt) {

        this.tur = tur;
        this.uyeId = uyeId;
        this.fUyeId = fUyeId;
        this.fotoId = fotoId;
        this.kategori = kategori;
        this.name = name;
        this.text = text;
        this.paylasimFoto = paylasimFoto;
        this.avt = avt;
    }


    public int getTur() {
        return tur;
    }

    public int getUyeId() {
        return uyeId;
    }

    public int getfUyeId() {
        return fUyeId;
    }

    public int getFotoId() {
        return fotoId;
    }

    public int getKategori() {
        return kategori;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getPaylasimFoto() { return paylasimFoto; }

    public String getAvt() {
        return avt;
    }

    public void setTur(int tur) {
        this.tur = tur;
    }

    public void setUyeId(int uyeId) {
        this.uyeId = uyeId;
    }

    public void setfUyeId(int fUyeId) { this.fUyeId = fUyeId; }

    public void setFotoId(int fotoId) {
        this.fotoId = fotoId;
    }

    public void setKategori(int kategori) {
        this.kategori = kategori;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPaylasimFoto(String paylasimFoto) { this.paylasimFoto = paylasimFoto; }

    public void setAvt(String avt) {
        this.avt = avt;
    }
}
