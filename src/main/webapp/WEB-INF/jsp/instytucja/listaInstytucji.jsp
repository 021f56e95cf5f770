<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<c:set var="szkoly" value="${actionBean.rodzajInstytucji == 'SZKOLA'}"/>
<h2>${szkoly ? 'Szkoły' : 'Inne instytucje'}</h2>
<p>
<stripes:link beanclass="pl.ixranix.stypendia.action.instytucja.ListaInstytucjiAction" event="listaSzkol">Szkoły</stripes:link> |
<stripes:link beanclass="pl.ixranix.stypendia.action.instytucja.ListaInstytucjiAction" event="listaInstytucji">Inne instytucje</stripes:link> |
<c:choose>
<c:when test="${szkoly}"><stripes:link beanclass="pl.ixranix.stypendia.action.instytucja.InstytucjaAction">Dodaj szkołę</stripes:link></c:when>
<c:otherwise><stripes:link beanclass="pl.ixranix.stypendia.action.instytucja.InnaInstytucjaAction">Dodaj instytucję</stripes:link></c:otherwise>
</c:choose>
</p>
<stripes:form beanclass="pl.ixranix.stypendia.action.instytucja.ListaInstytucjiAction">
Nazwa: <stripes:text name="nazwaSkrocona" maxlength="80"/>
Miejscowość: <stripes:text name="miejscowosc" maxlength="60"/>
<stripes:submit name="lista" value="Szukaj"/>
<stripes:submit name="wyczyscFiltr" value="Wyczyść filtr"/>
</stripes:form>
<table border="1">
<tr><th>Nazwa skrócona</th><th>Nazwa</th><th>Miejscowość</th><th>Adres</th><th>Akcje</th></tr>
<c:forEach items="${actionBean.instytucje}" var="i">
<tr>
<td><c:out value="${i.nazwaSkrocona}"/></td>
<td><c:out value="${i.nazwa}"/></td>
<td><c:out value="${i.miejscowosc}"/></td>
<td><c:out value="${i.ulicaNrDomuNrLokalu}"/></td>
<td>
<stripes:link beanclass="${szkoly ? 'pl.ixranix.stypendia.action.instytucja.InstytucjaAction' : 'pl.ixranix.stypendia.action.instytucja.InnaInstytucjaAction'}"><stripes:param name="instytucja" value="${i.id}"/>Edytuj</stripes:link>
<stripes:link beanclass="pl.ixranix.stypendia.action.instytucja.ListaInstytucjiAction" event="usun" onclick="return confirm('Czy chcesz usunąć instytucję?')"><stripes:param name="idInstytucji" value="${i.id}"/>Usuń</stripes:link>
</td>
</tr>
</c:forEach>
</table>
</body></html>
