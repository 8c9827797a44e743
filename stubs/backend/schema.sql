-- Data model of the replacement backend (H2, MySQL mode). Table and column names the app's own SQL
-- uses (ara.php gets SQL built by SearchFragment / SearchBottomSheetFragment) are kept as they are:
-- uyeler u INNER JOIN uyeler_e_detay|uyeler_k_detay d; columns the app names without an alias must
-- exist in only one of the two (medeni_hal, boy, meslek, burc, uye_rutbe in uyeler; the others in d).
-- Times are unix seconds. Choice fields hold the position in the app's string-array (0 = not set).

CREATE TABLE uyeler (
  uye_id INT AUTO_INCREMENT PRIMARY KEY,
  uye_kadi VARCHAR(50) NOT NULL UNIQUE,
  uye_link VARCHAR(100) DEFAULT '',
  uye_eposta VARCHAR(100) NOT NULL UNIQUE,
  uye_sifre VARCHAR(64) DEFAULT '',          -- SHA-256 hex of the password, '' = Google-only account
  google_id VARCHAR(64) DEFAULT '',          -- Google account id (login with google_sign=1)
  uye_cinsiyet INT DEFAULT 0,                -- 1 Erkek, 2 Kadın
  aradigi_cinsiyet INT DEFAULT 0,            -- aradigiCinsListe position
  uye_yas INT DEFAULT 0,
  uye_sehir INT DEFAULT 0,                   -- sehirListe position
  uye_avatar VARCHAR(100) DEFAULT '',        -- file name under /uploads/avatars/, '' = no photo
  uye_hakkinda VARCHAR(2000) DEFAULT '',     -- answer 27
  aradigi VARCHAR(2000) DEFAULT '',          -- answer 28
  boy INT DEFAULT 0,                         -- cm (answer 32)
  medeni_hal INT DEFAULT 0,                  -- medeniListe (41)
  meslek INT DEFAULT 0,                      -- meslekListe (39)
  burc INT DEFAULT 0,                        -- burcListe (50)
  guvenli_mod INT DEFAULT 0,
  anasayfa_sec INT DEFAULT 0,                -- 0 members home, 1 posts home
  paylasim_tercih INT DEFAULT 1,             -- feed filter 1-4
  mesaj_tercih INT DEFAULT 0,                -- who may message me 0-4
  msj_bild_tercih INT DEFAULT 0,
  uye_rutbe INT DEFAULT 1,                   -- 1 Standart, 5 Elit, 10 Editör, 15 Yönetici
  uye_bildirim INT DEFAULT 1,
  chat_friend INT DEFAULT 0,
  yaziyor INT DEFAULT 0,
  son_giris INT DEFAULT 0,                   -- last login / session ping
  kayit_tarih INT DEFAULT 0,
  elit_bitis_tarih VARCHAR(20) DEFAULT '',   -- 'YYYY-MM-DD', '' = none
  elit_kredi INT DEFAULT 0,
  ad_free INT DEFAULT 0,
  yeni_hediye INT DEFAULT 0,
  yeni_mesaj INT DEFAULT 0,
  bot INT DEFAULT 0,                         -- 1 = system account (members 4 and 5)
  ceza INT DEFAULT 0,                        -- > 0 = suspended: no login, secure:false, recognize:true
  dondur INT DEFAULT 0,                      -- 0 normal, 3 frozen, 4/5 invisible (1 and 2 are the app's own)
  app_rate INT DEFAULT 0,
  msj_hakki INT DEFAULT 10,
  msj_hakki_gun INT DEFAULT 0,
  msj_hakki_ekle INT DEFAULT 0,
  oyladi INT DEFAULT 0,
  online_dk INT DEFAULT 0,
  confirmcode VARCHAR(20) DEFAULT '',        -- '1' verified, '' not, 'bekliyor' link sent
  dogrulama_kodu VARCHAR(64) DEFAULT '',     -- e-mail verification token
  ip_adresi VARCHAR(45) DEFAULT '',
  token VARCHAR(255) DEFAULT '',             -- FCM token
  auth_key VARCHAR(64) DEFAULT ''            -- session key, renewed on every login
);

-- per-gender profile details (uyeler_e_detay: uye_cinsiyet 1, uyeler_k_detay: 2), one row per member
CREATE TABLE uyeler_e_detay (
  uye_id INT PRIMARY KEY,
  iliski_tur INT DEFAULT 0, cocuk INT DEFAULT 0, egitim INT DEFAULT 0, gelir INT DEFAULT 0,
  sigara INT DEFAULT 0, alkol INT DEFAULT 0, inanc INT DEFAULT 0, vucut INT DEFAULT 0,
  kilo INT DEFAULT 0, goz INT DEFAULT 0, sac INT DEFAULT 0, engel INT DEFAULT 0,
  politik INT DEFAULT 0, yasam INT DEFAULT 0, aradigi_yas INT DEFAULT 0,
  cvp1 VARCHAR(500) DEFAULT '', cvp2 VARCHAR(500) DEFAULT '', cvp3 VARCHAR(500) DEFAULT '',
  cvp4 VARCHAR(500) DEFAULT '', cvp5 VARCHAR(500) DEFAULT '', cvp6 VARCHAR(500) DEFAULT '',
  cvp7 VARCHAR(500) DEFAULT '', cvp8 VARCHAR(500) DEFAULT '', cvp9 VARCHAR(500) DEFAULT '',
  cvp10 VARCHAR(500) DEFAULT '', cvp11 VARCHAR(500) DEFAULT '', cvp12 VARCHAR(500) DEFAULT '',
  cvp13 VARCHAR(500) DEFAULT '', cvp14 VARCHAR(500) DEFAULT '', cvp15 VARCHAR(500) DEFAULT '',
  cvp16 VARCHAR(500) DEFAULT '', cvp17 VARCHAR(500) DEFAULT '', cvp18 VARCHAR(500) DEFAULT '',
  cvp19 VARCHAR(500) DEFAULT '', cvp48 VARCHAR(500) DEFAULT '',
  cvp20 INT DEFAULT 0, cvp21 INT DEFAULT 0, cvp22 INT DEFAULT 0, cvp23 INT DEFAULT 0,
  cvp24 INT DEFAULT 0, cvp25 INT DEFAULT 0, cvp26 INT DEFAULT 0
);
CREATE TABLE uyeler_k_detay (
  uye_id INT PRIMARY KEY,
  iliski_tur INT DEFAULT 0, cocuk INT DEFAULT 0, egitim INT DEFAULT 0, gelir INT DEFAULT 0,
  sigara INT DEFAULT 0, alkol INT DEFAULT 0, inanc INT DEFAULT 0, vucut INT DEFAULT 0,
  kilo INT DEFAULT 0, goz INT DEFAULT 0, sac INT DEFAULT 0, engel INT DEFAULT 0,
  politik INT DEFAULT 0, yasam INT DEFAULT 0, aradigi_yas INT DEFAULT 0,
  cvp1 VARCHAR(500) DEFAULT '', cvp2 VARCHAR(500) DEFAULT '', cvp3 VARCHAR(500) DEFAULT '',
  cvp4 VARCHAR(500) DEFAULT '', cvp5 VARCHAR(500) DEFAULT '', cvp6 VARCHAR(500) DEFAULT '',
  cvp7 VARCHAR(500) DEFAULT '', cvp8 VARCHAR(500) DEFAULT '', cvp9 VARCHAR(500) DEFAULT '',
  cvp10 VARCHAR(500) DEFAULT '', cvp11 VARCHAR(500) DEFAULT '', cvp12 VARCHAR(500) DEFAULT '',
  cvp13 VARCHAR(500) DEFAULT '', cvp14 VARCHAR(500) DEFAULT '', cvp15 VARCHAR(500) DEFAULT '',
  cvp16 VARCHAR(500) DEFAULT '', cvp17 VARCHAR(500) DEFAULT '', cvp18 VARCHAR(500) DEFAULT '',
  cvp19 VARCHAR(500) DEFAULT '', cvp48 VARCHAR(500) DEFAULT '',
  cvp20 INT DEFAULT 0, cvp21 INT DEFAULT 0, cvp22 INT DEFAULT 0, cvp23 INT DEFAULT 0,
  cvp24 INT DEFAULT 0, cvp25 INT DEFAULT 0, cvp26 INT DEFAULT 0
);

CREATE TABLE fotolar (
  id INT AUTO_INCREMENT PRIMARY KEY, uye_id INT NOT NULL,
  foto_adi VARCHAR(100) NOT NULL,            -- file name under /uploads/avatars/
  onay INT DEFAULT 1,                        -- 0 pending, 1 approved, 2 rejected, 4 under review
  tarih INT DEFAULT 0
);

CREATE TABLE paylasimlar (
  id INT AUTO_INCREMENT PRIMARY KEY, uye_id INT NOT NULL,
  metin VARCHAR(5000) DEFAULT '',
  foto VARCHAR(100) DEFAULT '',              -- file name under /uploads/posts/, '' = text only
  kat INT DEFAULT 0,                         -- katListe position
  tarih INT DEFAULT 0, goruntulenme INT DEFAULT 0,
  onay INT DEFAULT 1,
  sponsor_bitis INT DEFAULT 0                -- pinned ("Sponsorlu") until
);

CREATE TABLE yorumlar (
  id INT AUTO_INCREMENT PRIMARY KEY, paylasim_id INT NOT NULL, uye_id INT NOT NULL,
  yorum VARCHAR(2000) NOT NULL, tarih INT DEFAULT 0
);

CREATE TABLE begeniler (uye_id INT, paylasim_id INT, tarih INT DEFAULT 0, PRIMARY KEY (uye_id, paylasim_id));
CREATE TABLE sessizler (uye_id INT, paylasim_id INT, PRIMARY KEY (uye_id, paylasim_id));
CREATE TABLE takipler (takip_eden INT, takip_edilen INT, tarih INT DEFAULT 0, PRIMARY KEY (takip_eden, takip_edilen));
CREATE TABLE engeller (engelleyen INT, engellenen INT, tarih INT DEFAULT 0, PRIMARY KEY (engelleyen, engellenen));
CREATE TABLE ziyaretler (ziyaret_eden INT, ziyaret_edilen INT, tarih INT DEFAULT 0, sayi INT DEFAULT 1,
  PRIMARY KEY (ziyaret_eden, ziyaret_edilen));
CREATE TABLE goz_kirpmalar (kirpan INT, kirpilan INT, tarih INT DEFAULT 0, PRIMARY KEY (kirpan, kirpilan));

CREATE TABLE hediyeler (
  id INT AUTO_INCREMENT PRIMARY KEY, gonderen INT NOT NULL, alan INT NOT NULL,
  hediye INT NOT NULL,                       -- 1..12 = /uploads/gifts/<n>.png
  metin VARCHAR(500) DEFAULT '', tarih INT DEFAULT 0, okundu INT DEFAULT 0
);

CREATE TABLE konusmalar (
  id INT AUTO_INCREMENT PRIMARY KEY, uye1 INT NOT NULL, uye2 INT NOT NULL,
  son_msj VARCHAR(2000) DEFAULT '', tarih INT DEFAULT 0,
  sil1 INT DEFAULT 0, sil2 INT DEFAULT 0      -- hidden by uye1 / uye2
);
CREATE TABLE mesajlar (
  id INT AUTO_INCREMENT PRIMARY KEY, konusma_id INT NOT NULL, gonderen INT NOT NULL, alan INT NOT NULL,
  msj VARCHAR(2000) NOT NULL, tarih INT DEFAULT 0, okundu INT DEFAULT 0
);

CREATE TABLE bildirimler (
  id INT AUTO_INCREMENT PRIMARY KEY,
  uye_id INT NOT NULL,                       -- recipient
  tur INT NOT NULL,                          -- BildirimAdapter kinds
  yapan INT DEFAULT 0,                       -- actor
  foto_id INT DEFAULT 0,                     -- post id (post owner, category and picture come from it)
  text VARCHAR(500) DEFAULT '', tarih INT DEFAULT 0, okundu INT DEFAULT 0
);

CREATE TABLE hashtagler (
  id INT AUTO_INCREMENT PRIMARY KEY, hashtag VARCHAR(100) NOT NULL UNIQUE,   -- with the leading #
  puan INT DEFAULT 0, text VARCHAR(500) DEFAULT ''
);
CREATE TABLE hashtag_paylasim (hashtag_id INT, paylasim_id INT, PRIMARY KEY (hashtag_id, paylasim_id));
CREATE TABLE hashtag_yorum (hashtag_id INT, yorum_id INT, PRIMARY KEY (hashtag_id, yorum_id));

CREATE TABLE oylar (oylayan INT, oylanan INT, oy DOUBLE NOT NULL, tarih INT DEFAULT 0, PRIMARY KEY (oylayan, oylanan));

CREATE TABLE sikayetler (
  id INT AUTO_INCREMENT PRIMARY KEY, sikayet_eden INT NOT NULL,
  tur VARCHAR(10) NOT NULL,                  -- 'uye', 'paylasim', 'yorum'
  hedef_id INT NOT NULL, sebep VARCHAR(500) DEFAULT '', tarih INT DEFAULT 0
);

CREATE TABLE vitrin (
  id INT AUTO_INCREMENT PRIMARY KEY, uye_id INT NOT NULL, foto_id INT NOT NULL,
  order_id VARCHAR(100) DEFAULT '', bitis INT DEFAULT 0
);
CREATE TABLE satin_almalar (order_id VARCHAR(100) PRIMARY KEY, uye_id INT NOT NULL, urun VARCHAR(50) DEFAULT '', tarih INT DEFAULT 0);
CREATE TABLE oneriler (id INT AUTO_INCREMENT PRIMARY KEY, uye_id INT NOT NULL, oneri VARCHAR(5000) NOT NULL, tarih INT DEFAULT 0);
CREATE TABLE sifre_talepleri (id INT AUTO_INCREMENT PRIMARY KEY, uye_id INT NOT NULL, kod VARCHAR(64) NOT NULL, tarih INT DEFAULT 0);

-- server settings: 'ayar' = 1/ayar chance of the "earn Elite / rate the app" button (updateNotifications)
CREATE TABLE ayarlar (ad VARCHAR(50) PRIMARY KEY, deger INT NOT NULL);
