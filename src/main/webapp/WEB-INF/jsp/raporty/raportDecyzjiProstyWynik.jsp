<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Decyzje według szablonu „${sessionScope.szablon.nazwa}” od <fmt:formatDate value="${sessionScope.dataOd}" pattern="yyyy-MM-dd"/> do <fmt:formatDate value="${sessionScope.dataDo}" pattern="yyyy-MM-dd"/></h1>
<table border="1">
<tr><th>Nr decyzji</th><th>Data</th><th>Odbiorca</th><th>Uczniowie</th><th>Kwota świadczeń</th></tr>
<c:forEach items="${sessionScope.wynik}" var="r">
<tr><td>${r.NR}</td><td>${r.DATA}</td><td>${r.NAZWISKO} ${r.IMIE}</td><td>${r.UCZNIOWIE}</td><td>${r.KWOTA}</td></tr>
</c:forEach>
</table>
</body></html>
