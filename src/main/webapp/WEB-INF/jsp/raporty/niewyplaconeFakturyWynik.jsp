<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Niewypłacone faktury</h1>
<table border="1">
<tr><th>Nr faktury</th><th>Data</th><th>Wystawca</th><th>Uczeń</th><th>Nr decyzji</th><th>Kwota brutto</th><th>Wypłacono</th><th>Pozostało</th></tr>
<c:forEach items="${sessionScope.wynik}" var="r">
<tr><td>${r.NR}</td><td>${r.DATA}</td><td>${r.INSTYTUCJA}</td><td>${r.NAZWISKO} ${r.IMIE}</td><td>${r.DECYZJA_NR}</td><td>${r.KWOTA_BRUTTO}</td><td>${r.WYPLACONO}</td><td>${r.POZOSTALO}</td></tr>
</c:forEach>
</table>
</body></html>
