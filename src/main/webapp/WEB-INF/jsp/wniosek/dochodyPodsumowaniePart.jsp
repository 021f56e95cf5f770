<table>
<tr><td>Liczba osób w rodzinie</td><td>${actionBean.liczbaOsobWrodzinie}</td></tr>
<tr><td>Suma dochodów</td><td><fmt:formatNumber value="${actionBean.dochodyWSumie}" minFractionDigits="2" maxFractionDigits="2"/></td></tr>
<tr><td>Suma odliczeń</td><td><fmt:formatNumber value="${actionBean.sumaKosztow}" minFractionDigits="2" maxFractionDigits="2"/></td></tr>
<tr><td>Dochód po odliczeniach</td><td><fmt:formatNumber value="${actionBean.dochodPoOdjeciuKosztow}" minFractionDigits="2" maxFractionDigits="2"/></td></tr>
<tr><td>Dochód na osobę w rodzinie</td><td><fmt:formatNumber value="${actionBean.dochodNaOsobeWrodzinie}" minFractionDigits="2" maxFractionDigits="2"/></td></tr>
<tr><td>Kryterium dochodowe</td><td><fmt:formatNumber value="${actionBean.kryteriumDochodowe}" minFractionDigits="2" maxFractionDigits="2"/></td></tr>
</table>
