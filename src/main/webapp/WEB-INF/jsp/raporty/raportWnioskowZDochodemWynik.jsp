<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Wnioski z dochodem na osobę od ${sessionScope.dochodOd} do ${sessionScope.dochodDo}</h1>
<table border="1">
<tr><th>Nr wniosku</th><th>Data</th><th>Wnioskodawca</th><th>Uczniowie</th><th>Dochody</th><th>Koszty</th><th>Liczba osób</th><th>Dochód na osobę</th></tr>
<c:forEach items="${sessionScope.wynik}" var="r">
<tr><td>${r.NR}</td><td>${r.DATA}</td><td>${r.NAZWISKO} ${r.IMIE}</td><td>${r.UCZNIOWIE}</td><td>${r.DOCHODY}</td><td>${r.KOSZTY}</td><td>${r.LICZBA_CZLONKOW}</td><td><fmt:formatNumber value="${r.DOCHOD_NA_OSOBE}" minFractionDigits="2" maxFractionDigits="2"/></td></tr>
</c:forEach>
</table>
</body></html>
