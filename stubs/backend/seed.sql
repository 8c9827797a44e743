-- Seed of the replacement backend.
-- E-mail logins (password sifre123 for all): ayse@example.com (1, Elit), mehmet@example.com (2),
--   zeynep@example.com (3, posts home), elif@example.com (7), can@example.com (8),
--   selin@example.com (9), burak@example.com (10, e-mail not verified, no photo).
-- Google login: ahmet.google@example.com with Google account id 104729385610293847561 (6, no password).
-- Members 4 and 5 are system accounts (the app never opens their profiles); they cannot log in.
-- Seeded session keys (auth_key) are 'anahtar<uid>' until that member logs in again.
-- Choice fields are positions in src/main/res/values/arrays.xml (sehirListe: 34 İstanbul, 6 Ankara, 35 İzmir).

SET @simdi = CAST(EXTRACT(EPOCH FROM CURRENT_TIMESTAMP) AS INT);
SET @sifre = RAWTOHEX(HASH('SHA-256', 'sifre123'));

INSERT INTO ayarlar (ad, deger) VALUES ('ayar', 10);

INSERT INTO uyeler (uye_id, uye_kadi, uye_eposta, uye_sifre, google_id, uye_cinsiyet, aradigi_cinsiyet, uye_yas,
  uye_sehir, uye_avatar, uye_hakkinda, aradigi, boy, medeni_hal, meslek, burc, anasayfa_sec, uye_rutbe,
  son_giris, kayit_tarih, elit_bitis_tarih, elit_kredi, bot, dondur, confirmcode, auth_key) VALUES
(1, 'ayse', 'ayse@example.com', @sifre, '', 2, 1, 27, 34, 'u1_1.jpg', 'Kahveyi, denizi ve uzun yürüyüşleri severim.',
  'Güler yüzlü, kitap okumayı seven biri.', 165, 1, 4, 5, 0, 5, @simdi - 60, @simdi - 86400 * 200, '2027-12-31', 40, 0, 0, '1', 'anahtar1'),
(2, 'mehmet', 'mehmet@example.com', @sifre, '', 1, 2, 30, 34, 'u2_1.jpg', 'Hafta sonları bisiklete binerim.',
  'Doğayı seven, enerjik biri.', 180, 1, 2, 9, 0, 1, @simdi - 600, @simdi - 86400 * 150, '', 0, 0, 0, '1', 'anahtar2'),
(3, 'zeynep', 'zeynep@example.com', @sifre, '', 2, 1, 24, 6, 'u3_1.jpg', 'Kitap kulübü kurucusuyum.',
  'Sohbeti keyifli biri.', 168, 1, 6, 3, 1, 1, @simdi - 7200, @simdi - 86400 * 90, '', 0, 0, 0, '1', 'anahtar3'),
(4, 'Fenmerel', 'sistem@fenmerel.example', '', '', 0, 0, 0, 0, '', 'Sistem hesabı', 'Sistem hesabı', 0, 0, 0, 0, 0, 15,
  @simdi - 86400 * 400, @simdi - 86400 * 400, '', 0, 1, 3, '1', ''),
(5, 'Fenmerel Destek', 'destek@fenmerel.example', '', '', 0, 0, 0, 0, '', 'Sistem hesabı', 'Sistem hesabı', 0, 0, 0, 0, 0, 15,
  @simdi - 86400 * 400, @simdi - 86400 * 400, '', 0, 1, 3, '1', ''),
(6, 'ahmet', 'ahmet.google@example.com', '', '104729385610293847561', 1, 2, 33, 35, 'u6_1.jpg', 'Yazılımcıyım, müzik dinlerim.',
  'Samimi ve dürüst biri.', 176, 2, 1, 7, 0, 1, @simdi - 86400, @simdi - 86400 * 60, '', 0, 0, 0, '1', 'anahtar6'),
(7, 'elif', 'elif@example.com', @sifre, '', 2, 1, 29, 35, 'u7_1.jpg', 'Gün batımı fotoğrafları çekerim.',
  'Hayatı paylaşacak biri.', 170, 1, 5, 11, 0, 1, @simdi - 120, @simdi - 86400 * 30, '', 0, 0, 0, '1', 'anahtar7'),
(8, 'can', 'can@example.com', @sifre, '', 1, 2, 26, 6, 'u8_1.jpg', 'Kahve dükkanlarını keşfetmeyi severim.',
  'Espri anlayışı olan biri.', 183, 1, 3, 1, 0, 1, @simdi - 3 * 86400, @simdi - 86400 * 20, '', 0, 0, 0, '1', 'anahtar8'),
(9, 'selin', 'selin@example.com', @sifre, '', 2, 1, 31, 34, 'u9_1.jpg', 'Konserlere gitmeyi severim.',
  'Müzik zevki olan biri.', 172, 2, 8, 12, 0, 1, @simdi - 1200, @simdi - 86400 * 10, '', 0, 0, 0, '1', 'anahtar9'),
(10, 'burak', 'burak@example.com', @sifre, '', 1, 2, 35, 34, '', 'Yeni üyeyim, tanışmak isterim.',
  'Anlayışlı biri.', 178, 1, 2, 4, 0, 1, @simdi - 5 * 86400, @simdi - 86400 * 2, '', 0, 0, 0, '', 'anahtar10');
ALTER TABLE uyeler ALTER COLUMN uye_id RESTART WITH 11;

INSERT INTO uyeler_k_detay (uye_id, iliski_tur, cocuk, egitim, gelir, sigara, alkol, inanc, vucut, kilo, goz, sac, engel,
  politik, yasam, aradigi_yas, cvp1, cvp2, cvp20, cvp21) VALUES
(1, 1, 1, 4, 3, 1, 2, 1, 2, 58, 2, 3, 1, 1, 2, 3, 'Sahilde yürüyüş', 'Sabah kahvesi', 1, 2),
(3, 2, 1, 5, 2, 1, 1, 2, 1, 55, 1, 2, 1, 2, 1, 2, 'Kitap okumak', 'Kedi', 2, 1),
(7, 1, 1, 4, 3, 2, 2, 1, 2, 60, 3, 1, 1, 1, 3, 3, 'Fotoğraf', 'Gün batımı', 1, 1),
(9, 3, 2, 3, 4, 1, 2, 1, 3, 62, 2, 4, 1, 3, 2, 4, 'Konser', 'Gitar', 3, 2);
INSERT INTO uyeler_e_detay (uye_id, iliski_tur, cocuk, egitim, gelir, sigara, alkol, inanc, vucut, kilo, goz, sac, engel,
  politik, yasam, aradigi_yas, cvp1, cvp2, cvp20, cvp21) VALUES
(2, 1, 1, 4, 3, 1, 2, 1, 3, 78, 1, 2, 1, 2, 1, 2, 'Bisiklet', 'Kamp', 1, 1),
(6, 2, 2, 5, 4, 2, 2, 1, 2, 82, 2, 1, 1, 1, 2, 3, 'Müzik', 'Gitar', 2, 2),
(8, 1, 1, 3, 2, 1, 1, 2, 2, 74, 3, 3, 1, 2, 3, 2, 'Kahve', 'Kitap', 1, 3),
(10, 1, 1, 4, 2, 1, 1, 1, 4, 90, 1, 2, 1, 1, 1, 4, 'Sinema', 'Yürüyüş', 2, 1);

INSERT INTO fotolar (id, uye_id, foto_adi, onay, tarih) VALUES
(1, 1, 'u1_1.jpg', 1, @simdi - 86400 * 100), (2, 1, 'u1_2.jpg', 1, @simdi - 86400 * 50),
(3, 2, 'u2_1.jpg', 1, @simdi - 86400 * 100), (4, 3, 'u3_1.jpg', 1, @simdi - 86400 * 80),
(5, 6, 'u6_1.jpg', 1, @simdi - 86400 * 50), (6, 7, 'u7_1.jpg', 1, @simdi - 86400 * 20),
(7, 8, 'u8_1.jpg', 1, @simdi - 86400 * 15), (8, 9, 'u9_1.jpg', 1, @simdi - 86400 * 8),
(9, 9, 'u9_2.jpg', 0, @simdi - 3600);
ALTER TABLE fotolar ALTER COLUMN id RESTART WITH 10;

INSERT INTO paylasimlar (id, uye_id, metin, foto, kat, tarih, goruntulenme, onay, sponsor_bitis) VALUES
(1, 1, 'Boğaz''da kahve keyfi #istanbul #kahve', 'p1.jpg', 6, @simdi - 7200, 12, 1, 0),
(2, 2, 'Hafta sonu bisiklet turu, katılmak isteyen? #bisiklet #istanbul', '', 5, @simdi - 6000, 8, 1, 0),
(3, 3, 'Ankara''da kitap kulübü kuruyoruz #kitap', 'p3.jpg', 3, @simdi - 5000, 5, 1, 0),
(4, 7, 'İzmir''de gün batımı #gunbatimi #izmir', 'p4.jpg', 6, @simdi - 4000, 20, 1, 0),
(5, 8, 'Yeni bir kahve dükkanı keşfettim #kahve', '', 2, @simdi - 3000, 3, 1, 0),
(6, 9, 'Cumartesi konser var mı bilen? #muzik', '', 4, @simdi - 2000, 4, 1, @simdi + 1800);
ALTER TABLE paylasimlar ALTER COLUMN id RESTART WITH 7;

INSERT INTO yorumlar (id, paylasim_id, uye_id, yorum, tarih) VALUES
(1, 1, 2, 'Çok güzel görünüyor!', @simdi - 7000),
(2, 1, 3, 'Ben de oraya bayılıyorum #kahve', @simdi - 6500),
(3, 2, 8, 'Ben varım, saat kaçta?', @simdi - 5500),
(4, 4, 1, 'Harika bir kare', @simdi - 3500),
(5, 3, 9, 'Hangi kitapla başlıyorsunuz?', @simdi - 4500);
ALTER TABLE yorumlar ALTER COLUMN id RESTART WITH 6;

INSERT INTO hashtagler (id, hashtag, puan, text) VALUES
(1, '#istanbul', 2, 'İstanbul paylaşımları'), (2, '#kahve', 3, 'Kahve severler'), (3, '#bisiklet', 1, ''),
(4, '#kitap', 1, 'Kitap önerileri'), (5, '#gunbatimi', 1, ''), (6, '#izmir', 1, ''), (7, '#muzik', 1, '');
ALTER TABLE hashtagler ALTER COLUMN id RESTART WITH 8;
INSERT INTO hashtag_paylasim (hashtag_id, paylasim_id) VALUES (1, 1), (2, 1), (3, 2), (1, 2), (4, 3), (5, 4), (6, 4), (2, 5), (7, 6);
INSERT INTO hashtag_yorum (hashtag_id, yorum_id) VALUES (2, 2);

INSERT INTO begeniler (uye_id, paylasim_id, tarih) VALUES
(2, 1, @simdi - 7100), (3, 1, @simdi - 6600), (9, 1, @simdi - 6000), (1, 4, @simdi - 3600), (8, 4, @simdi - 3400), (1, 2, @simdi - 5800);

INSERT INTO takipler (takip_eden, takip_edilen, tarih) VALUES
(2, 1, @simdi - 86400 * 5), (3, 1, @simdi - 86400 * 4), (9, 1, @simdi - 86400 * 3), (10, 1, @simdi - 86400),
(1, 2, @simdi - 86400 * 5), (1, 7, @simdi - 86400 * 2), (8, 3, @simdi - 86400 * 6), (6, 7, @simdi - 86400 * 7),
(7, 6, @simdi - 86400 * 7);

INSERT INTO engeller (engelleyen, engellenen, tarih) VALUES (9, 10, @simdi - 86400);

INSERT INTO ziyaretler (ziyaret_eden, ziyaret_edilen, tarih, sayi) VALUES
(2, 1, @simdi - 3600, 3), (8, 1, @simdi - 1800, 1), (1, 2, @simdi - 7200, 2), (6, 7, @simdi - 86400, 1);

INSERT INTO goz_kirpmalar (kirpan, kirpilan, tarih) VALUES (2, 1, @simdi - 5000), (6, 1, @simdi - 86400), (1, 8, @simdi - 4000);

INSERT INTO hediyeler (gonderen, alan, hediye, metin, tarih, okundu) VALUES
(2, 1, 3, 'Güzel gülüşüne', @simdi - 86400, 1), (1, 2, 5, 'Teşekkürler', @simdi - 80000, 1);

INSERT INTO konusmalar (id, uye1, uye2, son_msj, tarih) VALUES
(1, 1, 2, 'Hafta sonu bisiklet turuna gelir misin?', @simdi - 900),
(2, 7, 6, 'Selam Ahmet', @simdi - 86400);
ALTER TABLE konusmalar ALTER COLUMN id RESTART WITH 3;
INSERT INTO mesajlar (konusma_id, gonderen, alan, msj, tarih, okundu) VALUES
(1, 2, 1, 'Merhaba Ayşe, nasılsın?', @simdi - 3000, 1),
(1, 1, 2, 'İyiyim, sen?', @simdi - 2000, 1),
(1, 2, 1, 'Hafta sonu bisiklet turuna gelir misin?', @simdi - 900, 0),
(2, 7, 6, 'Selam Ahmet', @simdi - 86400, 0);

INSERT INTO bildirimler (uye_id, tur, yapan, foto_id, text, tarih, okundu) VALUES
(1, 10, 4, 0, 'Fenmerel''e hoş geldin!', @simdi - 86400 * 200, 1),
(1, 6, 2, 0, 'sana göz kırptı', @simdi - 5000, 1),
(1, 1, 2, 0, 'seni takip etmeye başladı', @simdi - 86400 * 5, 0),
(1, 4, 2, 1, 'paylaşımını beğendi', @simdi - 7100, 0),
(1, 5, 3, 1, 'paylaşımına yorum yaptı: "Ben de oraya bayılıyorum #kahve"', @simdi - 6500, 0),
(1, 3, 8, 0, 'profilini ziyaret etti', @simdi - 1800, 0),
(2, 1, 1, 0, 'seni takip etmeye başladı', @simdi - 86400 * 5, 1);

INSERT INTO oylar (oylayan, oylanan, oy, tarih) VALUES (2, 1, 5, @simdi - 86400), (3, 1, 4, @simdi - 80000), (1, 2, 4, @simdi - 70000);

INSERT INTO vitrin (uye_id, foto_id, order_id, bitis) VALUES (1, 1, 'seed-vitrin-1', @simdi + 86400 * 7), (7, 6, 'seed-vitrin-2', @simdi + 86400 * 3);
INSERT INTO satin_almalar (order_id, uye_id, urun, tarih) VALUES
('seed-vitrin-1', 1, 'com.fenmerel.vitrin', @simdi - 3600), ('seed-vitrin-2', 7, 'com.fenmerel.vitrin', @simdi - 7200);

-- a post whose picture is under review (onay 4: hidden while safe mode is on)
INSERT INTO paylasimlar (uye_id, metin, foto, kat, tarih, goruntulenme, onay) VALUES
(2, 'Kamp ateşi başında gece', 'p_kamp.jpg', 5, @simdi - 1000, 2, 4);
-- a read conversation of ayse with can (inbox delete / undo / empty)
INSERT INTO konusmalar (id, uye1, uye2, son_msj, tarih) VALUES (3, 8, 1, 'Moda''daki küçük dükkanı dene.', @simdi - 86400 * 2);
ALTER TABLE konusmalar ALTER COLUMN id RESTART WITH 4;
INSERT INTO mesajlar (konusma_id, gonderen, alan, msj, tarih, okundu) VALUES
(3, 8, 1, 'Selam Ayşe, kahve için bir yer önerir misin?', @simdi - 86400 * 2 - 600, 1),
(3, 1, 8, 'Moda''daki küçük dükkanı dene.', @simdi - 86400 * 2, 1);
