/*
 * Holds one record of four int fields (uyeId, fotoId, online, onay) and four String fields (sayfa,
 * kadi, foto, fotoAdi). Values are stored by the constructor or setters without any checks, and
 * the getters return them unchanged.
 */
package com.fenmerel.fenmerel.Fragment.Items;

public class FotoListCard {

    private String sayfa;
    private int uyeId;
    private String kadi ;
    private String foto ;
    private String fotoAdi ;
    private int fotoId;
    private int online;
    private int onay;

    /**
     * Starts with null strings and zero ints.
     */
    public FotoListCard() {}

    /**
     * The parameter order is sayfa, uyeId, kadi, fotoId, foto, fotoAdi, online, onay; fotoId comes
     * before foto even though it is declared after it, and swapping online with onay or foto with
     * fotoAdi compiles but stores values in the wrong fields.
     */
    public FotoListCard(String sayfa, int uyeId, String kadi, int fotoId,String foto,String fotoAdi, int online,int onay) {

        this.sayfa = sayfa;
        this.uyeId = uyeId;
        this.kadi = kadi;
        this.foto = foto;
        this.fotoAdi = fotoAdi;
        this.fotoId = fotoId;
        this.online = online;
        this.onay = onay;
    }

    public String getSayfa(){
        return sayfa;
    }

    public int getUyeId() {
        return uyeId;
    }

    public String getKadi() {
        return kadi;
    }

    public int getFotoId() {
        return fotoId;
    }

    public String getFoto() {
        return foto;
    }

    public String getFotoAdi()
    {
        return fotoAdi;
    }

    public int getOnline() {
        return online;
    }

    public int getOnay() {
        return onay;
    }


    public void setSayfa(String sayfa) {
        this.sayfa = sayfa;
    }

    public void setUyeId(int uyeId) {
        this.uyeId = uyeId;
    }

    public void setKadi(String kadi) {
        this.kadi = kadi;
    }

    public void setFotoId(int fotoId){
        this.fotoId = fotoId;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public void setFotoAdi(String fotoAdi){
        this.fotoAdi = fotoAdi;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setOnay(int onay) {
        this.onay = onay;
    }






}
