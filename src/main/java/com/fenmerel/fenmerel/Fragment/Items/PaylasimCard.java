/*
 * Holds one record of six int fields, ten String fields and a list of PaylasimYorumlarCard
 * objects, so each instance carries its own nested collection of those records. The
 * seventeen-argument constructor or the setters fill the fields, and every getter hands back the
 * stored value unchanged. Nothing computes, parses or validates a field, so counts held as strings
 * stay strings.
 */
package com.fenmerel.fenmerel.Fragment.Items;

import java.util.List;

public class PaylasimCard {

    private int uyeId;
    private String kadi;
    private String avt;
    private String rutbe;
    private String kategori;
    private String tarih;
    private String metin;
    private int fotoId;
    private String foto;
    /**
     * goruntulenme, begeni and yorum are held as Strings rather than ints, so any arithmetic on
     * them requires the caller to parse them first; this class does no conversion.
     */
    private String goruntulenme;
    private String begeni;
    private String yorum;
    private int sessiz;
    private int takip;
    private int onay;
    private int begendimmi;
    /**
     * Holds whatever List reference is passed in, not a copy, so later changes made through that
     * same list object are visible through this card.
     */
    private List<PaylasimYorumlarCard> yorumlarRV ;


    /**
     * Leaves yorumlarRV null, so a caller iterating getYorumlarRV() on an instance built this way
     * must check for null or call setYorumlarRV first.
     */
    public PaylasimCard() {}

    /**
     * foto is taken before fotoId, the reverse of the field declarations, and the four trailing
     * ints are sessiz, takip, onay, begendimmi before the list; the ten String parameters can be
     * swapped without a compile error, so argument order must match this signature.
     */
    public PaylasimCard(int uyeId, String kadi, String avt, String rutbe, String kategori, String tarih, String metin,
                        String foto,int fotoId,String goruntulenme,String begeni,String yorum, int sessiz,
                        int takip,int onay,int begendimmi,List<PaylasimYorumlarCard> yorumlarRV) {

        this.uyeId = uyeId;
        this.kadi = kadi;
        this.avt = avt;
        this.rutbe = rutbe;
        this.kategori = kategori;
        this.tarih = tarih;
        this.metin = metin;
        this.fotoId = fotoId;
        this.foto = foto;
        this.goruntulenme = goruntulenme;
        this.begeni = begeni;
        this.yorum = yorum;
        this.sessiz = sessiz;
        this.takip = takip;
        this.onay = onay;
        this.begendimmi = begendimmi;
        this.yorumlarRV = yorumlarRV;
    }




    public int getUyeId(){
        return uyeId;
    }

    public String getKadi() {
        return kadi;
    }

    public String getAvt() {
        return avt;
    }

    public String getRutbe() {
        return rutbe;
    }

    public String getKategori() {
        return kategori;
    }

    public String getTarih() {
        return tarih;
    }

    public String getMetin() {
        return metin;
    }

    public int getFotoId(){
        return fotoId;
    }

    public String getFoto(){
        return foto;
    }

    public String getGoruntulenme(){
        return goruntulenme;
    }

    public String getBegeni(){
        return begeni;
    }

    public String getYorum(){
        return yorum;
    }

    public int getSessiz(){
        return sessiz;
    }

    public int getTakip(){
        return takip;
    }

    public int getOnay(){
        return onay;
    }

    public int getBegendimmi(){
        return begendimmi;
    }

    /**
     * Returns the stored list object itself, so adding to or removing from the result changes this
     * card's contents.
     */
    public List<PaylasimYorumlarCard> getYorumlarRV(){
        return yorumlarRV;
    }

    public void setUyeId(int uyeId) { this.uyeId = uyeId; }

    public void setRutbe(String rutbe) {
        this.rutbe = rutbe;
    }

    public void setKadi(String kadi) {
        this.kadi = kadi;
    }

    public void setAvt(String avt) {
        this.avt = avt;
    }

    public void setKategori(String kategori) {
        this.kategori = kategori;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

    public void setMetin(String metin) {
        this.metin = metin;
    }

    public void setFoto(String foto){
        this.foto = foto;
    }

    public void setFotoId(int fotoId){
        this.fotoId = fotoId;
    }

    public void setBegeni(String begeni){
        this.begeni = begeni;
    }

    public void setGoruntulenme(String goruntulenme){
        this.goruntulenme = goruntulenme;
    }

    public void setYorum(String yorum){
        this.yorum = yorum;
    }

    public void setSessiz(int sessiz) {
        this.sessiz = sessiz;
    }

    public void setTakip(int takip) {
        this.takip = takip;
    }

    public void setOnay(int onay) {
        this.onay = onay;
    }

    public void setBegendimmi(int begendimmi) {
        this.begendimmi = begendimmi;
    }

    /**
     * Replaces the list reference; the previous list object is not modified.
     */
    public void setYorumlarRV(List<PaylasimYorumlarCard> yorumlarRV) { this.yorumlarRV  = yorumlarRV ;}




}
