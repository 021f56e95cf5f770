<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<c:set var="l" value="${actionBean.listaWyplat}"/>
<h1>Lista wypłat ${l.nr}</h1>
<p><a href="${pageContext.request.contextPath}/listawyplat/listaList.htm?status=${l.status}">Powrót do list wypłat</a></p>
<stripes:form beanclass="pl.ixranix.stypendia.action.lista.PodgladListyAction">
  <stripes:hidden name="listaWyplat.id"/>
  Numer <stripes:text name="listaWyplat.nr"/>
  Data utworzenia <stripes:text name="listaWyplat.dataUtworzenia" formatPattern="yyyy-MM-dd"/><br>
  Szablon <stripes:select name="listaWyplat.idSzablonu"><stripes:options-collection collection="${actionBean.szablonyListy}" value="id" label="nazwa"/></stripes:select><br>
  Sposób realizacji: ${l.sposobRealizacji.etykieta}, ${l.dataDokumentow == null ? 'ze świadczeń' : 'z dokumentów'}, za ${l.miesiac.nazwa} ${l.rok}<c:if test="${l.terminRealizacjiSlowo != null}">, ${l.terminRealizacjiSlowo.tekst}</c:if><br>
  <table border="1">
  <tr><th></th><th>Odbiorca</th><th>PESEL</th><th>Uczeń</th><th>Wniosek</th><th>Decyzja</th><c:if test="${l.dataDokumentow != null}"><th>Faktura</th></c:if><th>Za miesiąc</th><th>Kwota</th><th>Status</th><th></th></tr>
  <c:forEach items="${actionBean.pozycjeListy}" var="p">
  <tr><td><stripes:checkbox name="zaznaczonePozycje" value="${p.POZYCJA_ID}"/></td>
  <td>${p.WNIOSKODAWCA_NAZWISKO} ${p.WNIOSKODAWCA_IMIE}</td><td>${p.WNIOSKODAWCA_PESEL}</td><td>${p.UCZEN_NAZWISKO} ${p.UCZEN_IMIE}</td>
  <td>${p.WNIOSEK_NR}</td><td>${p.DECYZJA_NR}</td><c:if test="${l.dataDokumentow != null}"><td>${p.FAKTURA_NR}</td></c:if>
  <td>${p.POZYCJA_ZA_MIESIAC}/${p.POZYCJA_ZA_ROK}</td><td>${p.POZYCJA_KWOTA}</td><td>${p.STATUS == '02' ? 'Nieodebrana' : 'Zrealizowana'}</td>
  <td><stripes:link beanclass="pl.ixranix.stypendia.action.lista.PodgladListyAction" event="usunPozycje"><stripes:param name="listaWyplat.id" value="${l.id}"/><stripes:param name="idPozycji" value="${p.POZYCJA_ID}"/>Usuń</stripes:link></td></tr>
  </c:forEach>
  </table>
  Razem na liście: ${actionBean.kwotaNaLiscie}<br>
  Status zaznaczonych pozycji <stripes:select name="statusPozycji"><stripes:option value="01">Zrealizowana</stripes:option><stripes:option value="02">Nieodebrana</stripes:option></stripes:select>
  <stripes:submit name="zapisz" value="Zapisz"/>
  <stripes:submit name="usunZaznaczonePozycje" value="Usuń zaznaczone pozycje"/>
</stripes:form>
</body></html>
