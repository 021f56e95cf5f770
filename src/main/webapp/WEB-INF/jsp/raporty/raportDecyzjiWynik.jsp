<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Raport decyzji od <fmt:formatDate value="${sessionScope.dataOd}" pattern="yyyy-MM-dd"/> do <fmt:formatDate value="${sessionScope.dataDo}" pattern="yyyy-MM-dd"/></h1>
<table border="1">
<tr><th>Nr decyzji</th><th>Data</th><th>Typ</th><th>Nr wniosku</th><th>Odbiorca</th><th>PESEL</th><th>Adres</th><th>Uczniowie</th><th>Kwota świadczeń</th></tr>
<c:forEach items="${sessionScope.wynik}" var="r">
<tr><td>${r.NR}</td><td>${r.DATA}</td><td>${r.TYP}</td><td>${r.WNIOSEK_NR}</td><td>${r.NAZWISKO} ${r.IMIE}</td><td>${r.PESEL}</td>
<td>${r.adres.ulica} ${r.adres.nrDomu}<c:if test="${not empty r.adres.nrLokalu}">/${r.adres.nrLokalu}</c:if>, ${r.adres.kodPocztowy} ${r.adres.miejscowosc}</td>
<td>${r.UCZNIOWIE}</td><td>${r.KWOTA}</td></tr>
</c:forEach>
</table>
</body></html>
