<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Liczba wydanych wniosków dla szkoły</h1>
<table border="1">
<tr><th>Szkoła</th><th>Liczba wniosków</th><th>Liczba uczniów</th></tr>
<c:forEach items="${sessionScope.wynik}" var="r">
<tr><td>${r.GRUPA}</td><td>${r.LICZBA_WNIOSKOW}</td><td>${r.LICZBA_UCZNIOW}</td></tr>
</c:forEach>
</table>
</body></html>
