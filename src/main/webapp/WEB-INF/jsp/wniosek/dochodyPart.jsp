<stripes:form partial="true" beanclass="pl.ixranix.stypendia.action.wniosek.NowyWniosekAction">
<h3>Dochody</h3>
<table>
<c:forEach items="${actionBean.listaDochodow}" var="d"><tr><td>${d.tekst}</td><td><stripes:text name="dochody[${d.id}]"/></td></tr></c:forEach>
<tr><th colspan="2">Odliczenia dochodu</th></tr>
<c:forEach items="${actionBean.listaKosztow}" var="k"><tr><td>${k.tekst}</td><td><stripes:text name="koszty[${k.id}]"/></td></tr></c:forEach>
<tr><td>Liczba osób w rodzinie (gdy inna niż wyliczona)</td><td><stripes:text name="wniosek.liczbaOsob" size="3"/></td></tr>
<tr><td>Otrzymuje inne stypendia</td><td><stripes:radio name="wniosek.otrzymujeInneStypendia" value="true"/>tak <stripes:radio name="wniosek.otrzymujeInneStypendia" value="false"/>nie</td></tr>
<tr><td>Instytucja</td><td><stripes:text name="wniosek.nazwaInstytucji"/></td></tr>
<tr><td>Kwota stypendium</td><td><stripes:text name="wniosek.kwotaStypendium"/></td></tr>
<tr><td>Stypendium od, do</td><td><stripes:text name="wniosek.stypendiumOd" size="10"/> <stripes:text name="wniosek.stypendiumDo" size="10"/></td></tr>
</table>
<button type="button" onclick="wyslij('przeliczDochodNaOsobe', 'podsumowanie')">Przelicz dochód</button>
<div id="podsumowanie"><jsp:include page="dochodyPodsumowaniePart.jsp"/></div>
</stripes:form>
