<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Zaangażowanie środków</h1>
<stripes:form beanclass="pl.ixranix.stypendia.action.raporty.RaportZaangazowaniaSrodkowAction">
  Rodzaj raportu <stripes:select name="parametry.rodzajRaportu"><stripes:options-enumeration enum="pl.ixranix.stypendia.action.raporty.GeneratorRaportuZaangazowania$ParametryGenerowania$RodzajRaportu"/></stripes:select><br>
  Od <stripes:text name="parametry.dataOd"/> do <stripes:text name="parametry.dataDo"/> (rrrr-mm-dd)<br>
  Formy pomocy <stripes:select name="parametry.rodzajeSwiadczen" multiple="multiple"><stripes:options-collection collection="${actionBean.rodzajeSwiadczen}" value="id" label="tekst"/></stripes:select><br>
  Sposoby realizacji <stripes:select name="parametry.sposobyRealizacji" multiple="multiple"><stripes:options-enumeration enum="pl.ixranix.stypendia.utils.SposobRealizacji" label="etykieta"/></stripes:select><br>
  Terminy realizacji <stripes:select name="parametry.terminyRealizacji" multiple="multiple"><stripes:options-collection collection="${actionBean.terminyRealizacji}" value="id" label="tekst"/></stripes:select><br>
  Rejony <stripes:select name="parametry.rejony" multiple="multiple"><stripes:options-collection collection="${actionBean.listaRejonow}" value="id" label="tekst"/></stripes:select><br>
  <stripes:submit name="generuj" value="Generuj"/>
</stripes:form>
<c:set var="w" value="${actionBean.wynikGenerowaniaRaportu}"/>
<c:if test="${w.zrealizowane != null}">
<h2>Zrealizowane: ${w.kwotaZrealizowana}</h2>
<table border="1">
<tr><th>Uczeń</th><th>PESEL</th><th>Lista</th><th>Data listy</th><th>Decyzja</th><th>Wniosek</th><th>Świadczenie od</th><th>do</th><th>Kwota świadczenia</th><th>Kwota wypłaty</th></tr>
<c:forEach items="${w.zrealizowane}" var="r">
<tr><td>${r.nazwiskoImie}</td><td>${r.uczenPesel}</td><td>${r.listaNr}</td><td>${r.listaDataUtworzenia}</td><td>${r.decyzjaNr} z ${r.decyzjaData}</td><td>${r.wniosekNr} z ${r.wniosekData}</td>
<td>${r.swiadczenieDataOd}</td><td>${r.swiadczenieDataDo}</td><td>${r.swiadczenieKwota}</td><td>${r.kwotaWyplaty}</td></tr>
</c:forEach>
</table>
</c:if>
<c:if test="${w.zaplanowane != null}">
<h2>Zaplanowane: ${w.kwotaZaplanowana}, wypłacone: ${w.kwotaWyplacona}, pozostało do wypłaty: ${w.pozostaloDoWyplaty}</h2>
<table border="1">
<tr><th>Uczeń</th><th>PESEL</th><th>Decyzja</th><th>Wniosek</th><th>Świadczenie od</th><th>do</th><th>Zaplanowano</th><th>Wypłacono</th><th>Pozostało</th></tr>
<c:forEach items="${w.zaplanowane}" var="r">
<tr><td>${r.nazwiskoImie}</td><td>${r.uczenPesel}</td><td>${r.decyzjaNr} z ${r.decyzjaData}</td><td>${r.wniosekNr} z ${r.wniosekData}</td>
<td>${r.swiadczenieDataOd}</td><td>${r.swiadczenieDataDo}</td><td>${r.swiadczenieKwota}</td><td>${r.kwotaWyplacona}</td><td>${r.pozostaloDoWyplaty}</td></tr>
</c:forEach>
</table>
</c:if>
</body></html>
