-- // dane poczatkowe
INSERT INTO SLOWNIK (ID, KOD, NAZWA, CZY_ADMINISTRACYJNY) VALUES
  (100001, '01', 'Typy szkół', FALSE),
  (100002, '02', 'Pokrewieństwo', TRUE),
  (100003, '03', 'Przesłanki', FALSE),
  (100004, '04', 'Rodzaje dochodów', TRUE),
  (100005, '05', 'Formy pomocy', TRUE),
  (100006, '06', 'Rodzaje szablonów wydruku', TRUE),
  (100007, '07', 'Typy decyzji', TRUE),
  (100008, '08', 'Terminy realizacji', FALSE),
  (100009, '09', 'Sposoby realizacji', TRUE),
  (9, '10', 'Nazwy banków', FALSE),
  (100011, '11', 'Miejscowości', FALSE),
  (100012, '12', 'Ulice', FALSE),
  (100013, '13', 'Statusy list wypłat', TRUE),
  (100014, '14', 'Własne rodzaje szkół', FALSE),
  (100015, '15', 'Rejony', FALSE),
  (100016, '16', 'Własne powody przyznania', FALSE);

INSERT INTO SLOWO (ID, ID_SLOWNIKA, KOD, TEKST) VALUES
  (100040, 100006, '01', 'Decyzja przyznająca'),
  (100041, 100006, '02', 'Decyzja odmowna'),
  (100042, 100006, '04', 'Decyzja wstrzymująca'),
  (100055, 100007, '01', 'Przyznająca'),
  (100056, 100007, '02', 'Odmowna'),
  (100057, 100007, '04', 'Wstrzymująca'),
  (100060, 100009, '03', 'Przekaz pocztowy'),
  (100061, 100013, '01', 'Stworzona'),
  (100062, 100013, '02', 'Zatwierdzona');

INSERT INTO SLOWO (ID_SLOWNIKA, KOD, TEKST) VALUES
  (100001, '01', 'Szkoła podstawowa'),
  (100001, '02', 'Liceum ogólnokształcące'),
  (100001, '03', 'Technikum'),
  (100001, '04', 'Branżowa szkoła I stopnia'),
  (100001, '05', 'Szkoła policealna'),
  (100001, '06', 'Szkoła specjalna przysposabiająca do pracy'),
  (100001, '07', 'Szkoła artystyczna'),
  (100001, '08', 'Kolegium pracowników służb społecznych'),
  (100002, '01', 'Matka'),
  (100002, '02', 'Ojciec'),
  (100002, '03', 'Syn'),
  (100002, '04', 'Córka'),
  (100002, '05', 'Brat'),
  (100002, '06', 'Siostra'),
  (100002, '07', 'Babcia'),
  (100002, '08', 'Dziadek'),
  (100002, '09', 'Opiekun prawny'),
  (100002, '10', 'Inne'),
  (100003, '01', 'Bezrobocie'),
  (100003, '02', 'Niepełnosprawność'),
  (100003, '03', 'Ciężka lub długotrwała choroba'),
  (100003, '04', 'Wielodzietność'),
  (100003, '05', 'Brak umiejętności wypełniania funkcji opiekuńczo-wychowawczych'),
  (100003, '06', 'Alkoholizm'),
  (100003, '07', 'Narkomania'),
  (100003, '08', 'Rodzina niepełna'),
  (100003, '09', 'Zdarzenie losowe'),
  (100004, '01', 'Wynagrodzenie ze stosunku pracy'),
  (100004, '02', 'Umowa zlecenia lub o dzieło'),
  (100004, '03', 'Działalność gospodarcza'),
  (100004, '04', 'Gospodarstwo rolne'),
  (100004, '05', 'Emerytura lub renta'),
  (100004, '06', 'Zasiłek dla bezrobotnych'),
  (100004, '07', 'Zasiłek rodzinny z dodatkami'),
  (100004, '08', 'Świadczenia z pomocy społecznej'),
  (100004, '09', 'Alimenty lub świadczenia z funduszu alimentacyjnego'),
  (100004, '10', 'Dodatek mieszkaniowy'),
  (100004, '11', 'Inne dochody'),
  (100004, '15', 'Alimenty świadczone na rzecz innych osób'),
  (100004, '26', 'Podatek dochodowy i składki na ubezpieczenia'),
  (100005, '01', 'Stypendium szkolne: pokrycie kosztów udziału w zajęciach edukacyjnych'),
  (100005, '02', 'Stypendium szkolne: pomoc rzeczowa o charakterze edukacyjnym'),
  (100005, '03', 'Stypendium szkolne: pokrycie kosztów nauki poza miejscem zamieszkania'),
  (100005, '04', 'Stypendium szkolne: świadczenie pieniężne'),
  (100005, '05', 'Zasiłek szkolny: świadczenie pieniężne'),
  (100005, '06', 'Zasiłek szkolny: pomoc rzeczowa o charakterze edukacyjnym'),
  (100006, '03', 'Decyzja zmieniająca'),
  (100006, '05', 'Decyzja uchylająca'),
  (100006, '06', 'Inny wydruk'),
  (100006, '07', 'KW - kasa wypłaci'),
  (100006, '08', 'Korespondencja'),
  (100007, '03', 'Zmieniająca'),
  (100007, '05', 'Uchylająca'),
  (100008, '01', 'Do 10. dnia miesiąca'),
  (100008, '02', 'Do 20. dnia miesiąca'),
  (100008, '03', 'Do końca miesiąca'),
  (100009, '01', 'Przelew'),
  (100009, '02', 'Gotówka'),
  (100009, '04', 'Karta przedpłacona');

INSERT INTO SZABLON_LISTY (ID, NAZWA, SPOSOB_REALIZACJI, DOKUMENTY) VALUES
  (100001, 'Przelew - Świadczenia', 'PRZELEW', FALSE),
  (100002, 'Gotówka - Świadczenia', 'GOTOWKA', FALSE),
  (100003, 'Przekaz - Świadczenia', 'PRZEKAZ', FALSE),
  (100004, 'Przelew - Dokumenty', 'PRZELEW', TRUE),
  (100005, 'Gotówka - Dokumenty', 'GOTOWKA', TRUE),
  (100006, 'Przekaz - Dokumenty', 'PRZEKAZ', TRUE);

INSERT INTO AUTONUMER (KOD, OPIS, SZABLON, WARTOSC, OPIS_ZMIENNYCH) VALUES
  ('WNIOSEK', 'Numer wniosku', '${auto}/${rok}', 0, '${auto}, ${rok}, ${miesiac}, ${dzien}, ${data}, ${wniosek}'),
  ('WNIOSEK_AKTUALIZACJA', 'Numer wniosku aktualizującego', '${auto}/${rok}', 0, '${auto}, ${rok}, ${miesiac}, ${dzien}, ${data}, ${wniosek}, ${aktualizowany}'),
  ('DECYZJA_PRZYZNAJACA', 'Numer decyzji przyznającej', '${auto}/${rok}', 0, '${auto}, ${rok}, ${miesiac}, ${dzien}, ${data}, ${decyzja}, ${wniosek}'),
  ('DECYZJA_ODMOWNA', 'Numer decyzji odmownej', '${auto}/${rok}', 0, '${auto}, ${rok}, ${miesiac}, ${dzien}, ${data}, ${decyzja}, ${wniosek}'),
  ('DECYZJA_ZMIENIAJACA', 'Numer decyzji zmieniającej', '${auto}/${rok}', 0, '${auto}, ${rok}, ${miesiac}, ${dzien}, ${data}, ${decyzja}, ${wniosek}'),
  ('DECYZJA_WSTRZYMUJACA', 'Numer decyzji wstrzymującej', '${auto}/${rok}', 0, '${auto}, ${rok}, ${miesiac}, ${dzien}, ${data}, ${decyzja}, ${wniosek}'),
  ('DECYZJA_UCHYLAJACA', 'Numer decyzji uchylającej', '${auto}/${rok}', 0, '${auto}, ${rok}, ${miesiac}, ${dzien}, ${data}, ${decyzja}, ${wniosek}'),
  ('DECYZJA_PRZYZNAJACA_ZASILKI', 'Numer decyzji przyznającej (zasiłki)', '${auto}/${rok}', 0, '${auto}, ${rok}, ${miesiac}, ${dzien}, ${data}, ${decyzja}, ${wniosek}'),
  ('DECYZJA_ODMOWNA_ZASILKI', 'Numer decyzji odmownej (zasiłki)', '${auto}/${rok}', 0, '${auto}, ${rok}, ${miesiac}, ${dzien}, ${data}, ${decyzja}, ${wniosek}'),
  ('DECYZJA_ZMIENIAJACA_ZASILKI', 'Numer decyzji zmieniającej (zasiłki)', '${auto}/${rok}', 0, '${auto}, ${rok}, ${miesiac}, ${dzien}, ${data}, ${decyzja}, ${wniosek}'),
  ('DECYZJA_WSTRZYMUJACA_ZASILKI', 'Numer decyzji wstrzymującej (zasiłki)', '${auto}/${rok}', 0, '${auto}, ${rok}, ${miesiac}, ${dzien}, ${data}, ${decyzja}, ${wniosek}'),
  ('DECYZJA_UCHYLAJACA_ZASILKI', 'Numer decyzji uchylającej (zasiłki)', '${auto}/${rok}', 0, '${auto}, ${rok}, ${miesiac}, ${dzien}, ${data}, ${decyzja}, ${wniosek}'),
  ('LISTA_WYPLAT', 'Numer listy wypłat', '${auto}/${rok}', 0, '${auto}, ${rok}, ${miesiac}, ${dzien}, ${data}, ${lista}'),
  ('KORESPONDENCJA', 'Numer korespondencji', '${auto}/${rok}', 0, '${auto}, ${rok}, ${miesiac}, ${dzien}, ${data}, ${k}, ${wniosek}, ${decyzja}');

INSERT INTO USTAWIENIA_AUTONUMERACJI (NR_DECYZJI_TAKI_JAK_NUMER_WNIOSKU, NUMERACJA_DECYZJI_WEDLUG_RODZAJU_SWIADCZENIA) VALUES (FALSE, FALSE);

INSERT INTO PARAMETR (KOD, NAZWA, WARTOSC_DOUBLE, WARTOSC_BOOLEAN, WARTOSC_INTEGER, DATA_OD, DATA_DO) VALUES
  ('KWOTA_ART_6', 'Kwota z art. 6 ust. 2 pkt 2 ustawy o świadczeniach rodzinnych', 124, NULL, NULL, DATE '2016-11-01', NULL),
  ('DOCHOD_NA_OSOBE', 'Kryterium dochodowe na osobę w rodzinie', 600, NULL, NULL, DATE '2021-10-01', DATE '2024-12-31'),
  ('DOCHOD_NA_OSOBE', 'Kryterium dochodowe na osobę w rodzinie', 823, NULL, NULL, DATE '2025-01-01', NULL),
  ('OPLATA_POCZTOWA', 'Opłata pocztowa za przekaz', NULL, NULL, 1, DATE '2000-01-01', NULL),
  ('WALIDACJA_MIN_KWOTY', 'Walidacja minimalnej kwoty świadczenia', NULL, FALSE, NULL, NULL, NULL);

INSERT INTO FORMAT_EKSPORTU (TYP, DOMYSLNE_KODOWANIE, ROZSZERZENIE_PLIKU) VALUES
  ('e0', 'cp1250', 'txt'),
  ('e1', 'cp1250', 'txt'),
  ('e2', 'cp1250', 'txt'),
  ('e3', 'cp1250', 'txt'),
  ('vt', 'cp852', 'txt'),
  ('mc', 'cp852', 'pli'),
  ('nb', 'cp1250', 'txt'),
  ('bz', 'cp1250', 'txt'),
  ('bz2', 'cp1250', 'txt'),
  ('dck', 'cp1250', 'txt'),
  ('dcz', 'cp1250', 'txt'),
  ('pko', 'cp1250', 'txt'),
  ('poczta_polska', 'cp1250', 'txt');

INSERT INTO UZYTKOWNIK (LOGIN, HASLO, ROLA, AKTYWNY, NAZWISKO) VALUES ('start', 'start', 'admin', TRUE, 'Administrator');

INSERT INTO POPRAWKA (NUMER) VALUES (1);

UPDATE SZABLON_LISTY SET TRESC = '<table border="1" cellspacing="0" cellpadding="3"><tr><th>Lp.</th><th>Odbiorca</th><th>Adres</th><th>Uczniowie</th><th>Nr konta</th><th>Kwota</th></tr>
#foreach($p in $pozycje)<tr><td>$velocityCount</td><td>$p.WNIOSKODAWCA_NAZWISKO $p.WNIOSKODAWCA_IMIE</td><td>$!p.adres.postacDoDruku[0]<br>$!p.adres.postacDoDruku[1]</td><td>#foreach($u in $p.uczniowie)$u.NAZWISKO $u.IMIE<br>#end</td><td>$!p.WNIOSEK_NR_KONTA</td><td>$p.POZYCJA_KWOTA</td></tr>#end
<tr><th colspan="5">Razem</th><th>$sumaListy</th></tr></table>' WHERE ID = 100001;
UPDATE SZABLON_LISTY SET TRESC = '<table border="1" cellspacing="0" cellpadding="3"><tr><th>Lp.</th><th>Odbiorca</th><th>Adres</th><th>Uczniowie</th><th>Kwota</th><th>Podpis</th></tr>
#foreach($p in $pozycje)<tr><td>$velocityCount</td><td>$p.WNIOSKODAWCA_NAZWISKO $p.WNIOSKODAWCA_IMIE</td><td>$!p.adres.postacDoDruku[0]<br>$!p.adres.postacDoDruku[1]</td><td>#foreach($u in $p.uczniowie)$u.NAZWISKO $u.IMIE<br>#end</td><td>$p.POZYCJA_KWOTA</td><td></td></tr>#end
<tr><th colspan="4">Razem</th><th>$sumaListy</th><th></th></tr></table>
<p>Nominały: $banknoty</p>' WHERE ID = 100002;
UPDATE SZABLON_LISTY SET TRESC = '<table border="1" cellspacing="0" cellpadding="3"><tr><th>Lp.</th><th>Odbiorca</th><th>Adres</th><th>Uczniowie</th><th>Kwota</th><th>Opłata</th></tr>
#foreach($p in $pozycje)<tr><td>$velocityCount</td><td>$p.WNIOSKODAWCA_NAZWISKO $p.WNIOSKODAWCA_IMIE</td><td>$!p.adres.postacDoDruku[0]<br>$!p.adres.postacDoDruku[1]</td><td>#foreach($u in $p.uczniowie)$u.NAZWISKO $u.IMIE<br>#end</td><td>$p.POZYCJA_KWOTA</td><td>$!p.oplata</td></tr>#end
<tr><th colspan="4">Razem</th><th>$sumaListy</th><th>$!sumaOplat</th></tr></table>
<p>Upust: $!kwotaUpustu</p>' WHERE ID = 100003;
UPDATE SZABLON_LISTY SET TRESC = '<table border="1" cellspacing="0" cellpadding="3"><tr><th>Lp.</th><th>Odbiorca</th><th>Adres</th><th>Uczniowie</th><th>Faktury</th><th>Nr konta</th><th>Kwota</th></tr>
#foreach($p in $pozycje)<tr><td>$velocityCount</td><td>$p.WNIOSKODAWCA_NAZWISKO $p.WNIOSKODAWCA_IMIE</td><td>$!p.adres.postacDoDruku[0]<br>$!p.adres.postacDoDruku[1]</td><td>#foreach($u in $p.uczniowie)$u.NAZWISKO $u.IMIE<br>#end</td><td>#foreach($f in $p.faktury)$f.NR z $f.DATA: $f.KWOTA<br>#end</td><td>$!p.WNIOSEK_NR_KONTA</td><td>$p.POZYCJA_KWOTA</td></tr>#end
<tr><th colspan="6">Razem</th><th>$sumaListy</th></tr></table>' WHERE ID = 100004;
UPDATE SZABLON_LISTY SET TRESC = '<table border="1" cellspacing="0" cellpadding="3"><tr><th>Lp.</th><th>Odbiorca</th><th>Adres</th><th>Uczniowie</th><th>Faktury</th><th>Kwota</th><th>Podpis</th></tr>
#foreach($p in $pozycje)<tr><td>$velocityCount</td><td>$p.WNIOSKODAWCA_NAZWISKO $p.WNIOSKODAWCA_IMIE</td><td>$!p.adres.postacDoDruku[0]<br>$!p.adres.postacDoDruku[1]</td><td>#foreach($u in $p.uczniowie)$u.NAZWISKO $u.IMIE<br>#end</td><td>#foreach($f in $p.faktury)$f.NR z $f.DATA: $f.KWOTA<br>#end</td><td>$p.POZYCJA_KWOTA</td><td></td></tr>#end
<tr><th colspan="5">Razem</th><th>$sumaListy</th><th></th></tr></table>
<p>Nominały: $banknoty</p>' WHERE ID = 100005;
UPDATE SZABLON_LISTY SET TRESC = '<table border="1" cellspacing="0" cellpadding="3"><tr><th>Lp.</th><th>Odbiorca</th><th>Adres</th><th>Uczniowie</th><th>Faktury</th><th>Kwota</th><th>Opłata</th></tr>
#foreach($p in $pozycje)<tr><td>$velocityCount</td><td>$p.WNIOSKODAWCA_NAZWISKO $p.WNIOSKODAWCA_IMIE</td><td>$!p.adres.postacDoDruku[0]<br>$!p.adres.postacDoDruku[1]</td><td>#foreach($u in $p.uczniowie)$u.NAZWISKO $u.IMIE<br>#end</td><td>#foreach($f in $p.faktury)$f.NR z $f.DATA: $f.KWOTA<br>#end</td><td>$p.POZYCJA_KWOTA</td><td>$!p.oplata</td></tr>#end
<tr><th colspan="5">Razem</th><th>$sumaListy</th><th>$!sumaOplat</th></tr></table>
<p>Upust: $!kwotaUpustu</p>' WHERE ID = 100006;
UPDATE FORMAT_EKSPORTU SET SZABLON = '#foreach($p in $pozycje)#elixir($p "#dzis()" "#nazwa($p)" "#tytul()")#end' WHERE TYP = 'e0';
UPDATE FORMAT_EKSPORTU SET SZABLON = '#foreach($p in $pozycje)#elixir($p "#dzis()" "#nazwa($p)|$!p.adres.postacDoDruku[0]|$!p.adres.postacDoDruku[1]" "#tytul()")#end' WHERE TYP = 'e1';
UPDATE FORMAT_EKSPORTU SET SZABLON = '#set($d = "#dzis()")#if($dodatkowePoleData)#set($d = $dodatkowePoleData.toString().replace("-", ""))#end#foreach($p in $pozycje)#elixir($p $d "#nazwa($p)" "#tytul()")#end' WHERE TYP = 'e2';
UPDATE FORMAT_EKSPORTU SET SZABLON = '#foreach($p in $pozycje)#elixir($p "#dzis()" "#nazwa($p)" "#tytul()#foreach($u in $p.uczniowie) $u.NAZWISKO $u.IMIE#end")#end' WHERE TYP = 'e3';
UPDATE FORMAT_EKSPORTU SET SZABLON = '#foreach($p in $pozycje)#nrb($daneUzytkownika.nrKonta);#nrb($p.WNIOSEK_NR_KONTA);#nazwa($p);#adres($p);#kwota($p.POZYCJA_KWOTA);#tytul()$znakKoncaLinii#end' WHERE TYP = 'vt';
UPDATE FORMAT_EKSPORTU SET SZABLON = '#foreach($p in $pozycje)#elixir($p "#dzis()" "#nazwa($p)" "#tytul()")#end' WHERE TYP = 'mc';
UPDATE FORMAT_EKSPORTU SET SZABLON = '#foreach($p in $pozycje)#nrb($p.WNIOSEK_NR_KONTA);#nazwa($p);#adres($p);#tytul();#kwota($p.POZYCJA_KWOTA)$znakKoncaLinii#end' WHERE TYP = 'nb';
UPDATE FORMAT_EKSPORTU SET SZABLON = '#foreach($p in $pozycje)#nrb($daneUzytkownika.nrKonta)|#nrb($p.WNIOSEK_NR_KONTA)|#nazwa($p)|#adres($p)|#kwota($p.POZYCJA_KWOTA)|#tytul()$znakKoncaLinii#end' WHERE TYP = 'bz';
UPDATE FORMAT_EKSPORTU SET SZABLON = '#foreach($p in $pozycje)"#nrb($daneUzytkownika.nrKonta)";"#nrb($p.WNIOSEK_NR_KONTA)";"#nazwa($p)";"#adres($p)";#kwota($p.POZYCJA_KWOTA);"#tytul()"$znakKoncaLinii#end' WHERE TYP = 'bz2';
UPDATE FORMAT_EKSPORTU SET SZABLON = '#foreach($p in $pozycje)#nazwa($p);$!p.adres.postacDoDruku[0];$!p.adres.postacDoDruku[1];#nrb($p.WNIOSEK_NR_KONTA)$znakKoncaLinii#end' WHERE TYP = 'dck';
UPDATE FORMAT_EKSPORTU SET SZABLON = '#foreach($p in $pozycje)#nrb($daneUzytkownika.nrKonta);#nrb($p.WNIOSEK_NR_KONTA);#nazwa($p);#kwota($p.POZYCJA_KWOTA);#tytul();#dzis()$znakKoncaLinii#end' WHERE TYP = 'dcz';
UPDATE FORMAT_EKSPORTU SET SZABLON = '#foreach($p in $pozycje)#elixir($p "#dzis()" "#nazwa($p)|$!p.adres.postacDoDruku[0]|$!p.adres.postacDoDruku[1]" "#tytul()")#end' WHERE TYP = 'pko';
UPDATE FORMAT_EKSPORTU SET SZABLON = '#foreach($p in $pozycje)$p.WNIOSKODAWCA_NAZWISKO;$p.WNIOSKODAWCA_IMIE;$!p.adres.ulica;$!p.adres.nrDomuNrLokalu;$!p.adres.kodPocztowy;$!p.adres.miejscowosc;#kwota($p.POZYCJA_KWOTA);#tytul()$znakKoncaLinii#end' WHERE TYP = 'poczta_polska';


-- //@UNDO
DELETE FROM POPRAWKA;
DELETE FROM UZYTKOWNIK;
DELETE FROM FORMAT_EKSPORTU;
DELETE FROM PARAMETR;
DELETE FROM USTAWIENIA_AUTONUMERACJI;
DELETE FROM AUTONUMER;
DELETE FROM SZABLON_LISTY;
DELETE FROM SLOWO;
DELETE FROM SLOWNIK;
