<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<c:set var="r" value="${sessionScope.raport}"/>
<h1>Liczba świadczeń od <fmt:formatDate value="${sessionScope.dataOd}" pattern="yyyy-MM-dd"/> do <fmt:formatDate value="${sessionScope.dataDo}" pattern="yyyy-MM-dd"/></h1>
<table border="1">
<tr><th></th><th>Stypendia szkolne</th><th>Zasiłki szkolne</th></tr>
<tr><td>Liczba złożonych wniosków</td><td>${r.liczbaZlozonychWnioskowStypendium}</td><td>${r.liczbaZlozonychWnioskowZasilek}</td></tr>
<tr><td>Liczba wnioskowanych świadczeń</td><td>${r.liczbaWnioskowanychSwiadczenStypendium}</td><td>${r.liczbaWnioskowanychSwiadczenZasilek}</td></tr>
<tr><td>Liczba przyznanych świadczeń</td><td>${r.liczbaPrzyznanychSwiadczenStypendium}</td><td>${r.liczbaPrzyznanychSwiadczenZasilek}</td></tr>
<tr><td>Liczba przyznanych świadczeń jednostkowo (miesięcy świadczeń)</td><td>${r.liczbaPrzyznanychSwiadczenJednostkowo}</td><td>${r.liczbaPrzyznanychZasilkowJednostkowo}</td></tr>
<tr><td>Liczba uczniów, którym przyznano świadczenie</td><td>${r.liczbaUczniowStypendium}</td><td></td></tr>
<tr><td>Liczba uczniów, którym wypłacono świadczenie</td><td>${r.liczbaUczniowWyplaconoStypendium}</td><td>${r.liczbaUczniowZasilek}</td></tr>
<tr><td>Wypłacona kwota</td><td>${r.wyplaconaKwotaStypendium}</td><td>${r.wyplaconaKwotaZasilek}</td></tr>
</table>
</body></html>
