<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Nadruk przekazów</title></head>
<body>
<c:forEach items="${pozycje}" var="p">
<table border="1" cellspacing="0" cellpadding="4" style="width: 100%; page-break-after: always;">
<tr><td colspan="2"><b>Przekaz pocztowy</b> do listy nr ${lista.nr}</td></tr>
<tr><td>Kwota</td><td>${p.POZYCJA_KWOTA} zł, słownie: ${p.kwotaSlownie}</td></tr>
<tr><td>Odbiorca</td><td>${p.WNIOSKODAWCA_NAZWISKO} ${p.WNIOSKODAWCA_IMIE}<br>${p.adres.postacDoDruku[0]}<br>${p.adres.postacDoDruku[1]}</td></tr>
<tr><td>Nadawca</td><td>${daneUzytkownika.nazwa}<br>${daneUzytkownika.ulica} ${daneUzytkownika.nrDomu}<c:if test="${not empty daneUzytkownika.nrLokalu}">/${daneUzytkownika.nrLokalu}</c:if><br>${daneUzytkownika.kodPocztowy} ${daneUzytkownika.miejscowosc}</td></tr>
<tr><td>Tytułem</td><td>Wypłata świadczenia pomocy materialnej<c:forEach items="${p.uczniowie}" var="u">, ${u.NAZWISKO} ${u.IMIE}</c:forEach></td></tr>
</table>
</c:forEach>
</body></html>
