<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Zestawienie wypłat</h1>
<table border="1">
<tr><th>Grupa</th><th>Liczba wypłat</th><th>Liczba uczniów</th><th>Kwota</th></tr>
<c:forEach items="${sessionScope.zestawienie}" var="r">
<tr><td>${r.GRUPA}</td><td>${r.LICZBA}</td><td>${r.LICZBA_UCZNIOW}</td><td>${r.KWOTA}</td></tr>
</c:forEach>
</table>
</body></html>
