<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Wypłacone świadczenia od <fmt:formatDate value="${sessionScope.dataOd}" pattern="yyyy-MM-dd"/> do <fmt:formatDate value="${sessionScope.dataDo}" pattern="yyyy-MM-dd"/></h1>
<c:set var="suma" value="${sessionScope.rodzajRaportu == 'SUMA_DLA_WNIOSKODAWCY'}"/>
<table border="1">
<tr><c:if test="${!suma}"><th>Lista</th><th>Data listy</th><th>Za miesiąc</th></c:if><th>${suma ? 'Wnioskodawca' : 'Odbiorca'}</th><th>PESEL</th><th>Adres</th>
<c:if test="${!suma}"><th>Uczeń</th><th>Nr decyzji</th></c:if><c:if test="${suma}"><th>Liczba wypłat</th></c:if><th>Kwota</th></tr>
<c:forEach items="${sessionScope.wynik}" var="r">
<tr><c:if test="${!suma}"><td>${r.LISTA_NR}</td><td>${r.LISTA_DATA}</td><td>${r.ZA_MIESIAC}/${r.ZA_ROK}</td></c:if><td>${r.NAZWISKO} ${r.IMIE}</td><td>${r.PESEL}</td>
<td>${r.adres.ulica} ${r.adres.nrDomu}<c:if test="${not empty r.adres.nrLokalu}">/${r.adres.nrLokalu}</c:if>, ${r.adres.kodPocztowy} ${r.adres.miejscowosc}</td>
<c:if test="${!suma}"><td>${r.UCZEN}</td><td>${r.DECYZJA_NR}</td></c:if><c:if test="${suma}"><td>${r.LICZBA}</td></c:if><td>${r.KWOTA}</td></tr>
</c:forEach>
</table>
</body></html>
