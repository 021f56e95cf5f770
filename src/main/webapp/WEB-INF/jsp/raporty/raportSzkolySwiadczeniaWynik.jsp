<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Liczba świadczeń z podziałem na szkoły</h1>
<c:forTokens items="wnioskowaneSwiadczenia,otrzymywaneSwiadczenia,wnioskowaneZasilki,otrzymywaneZasilki" delims="," var="k">
<h2>${k == 'wnioskowaneSwiadczenia' ? 'Stypendia: wnioskujący uczniowie' : k == 'otrzymywaneSwiadczenia' ? 'Stypendia: otrzymujący uczniowie' : k == 'wnioskowaneZasilki' ? 'Zasiłki: wnioskujący uczniowie' : 'Zasiłki: otrzymujący uczniowie'}</h2>
<table border="1">
<tr><th>Szkoła</th><th>Liczba uczniów</th></tr>
<c:forEach items="${sessionScope[k]}" var="r"><tr><td>${r.GRUPA}</td><td>${r.LICZBA}</td></tr></c:forEach>
</table>
</c:forTokens>
</body></html>
