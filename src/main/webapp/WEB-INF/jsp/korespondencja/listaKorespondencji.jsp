<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Korespondencja</h1>
<stripes:link beanclass="pl.ixranix.stypendia.action.korespondencja.KorespondencjaAction">Nowa korespondencja<stripes:param name="idOsoby" value="${actionBean.idOsoby}"/></stripes:link>
<table border="1">
<tr><th>Numer</th><th>Data</th><th>Tytuł</th><th>Operacje</th></tr>
<c:forEach items="${actionBean.lista}" var="k">
<tr><td><c:out value="${k.nr}"/></td><td><fmt:formatDate value="${k.data}" pattern="yyyy-MM-dd"/></td><td><c:out value="${k.tytul}"/></td>
<td><stripes:link beanclass="pl.ixranix.stypendia.action.korespondencja.KorespondencjaAction">Edytuj<stripes:param name="korespondencja" value="${k.id}"/><stripes:param name="idOsoby" value="${actionBean.idOsoby}"/></stripes:link>
<stripes:link beanclass="pl.ixranix.stypendia.action.korespondencja.ListaKorespondencjiAction" event="drukuj">Drukuj<stripes:param name="idKorespondencji" value="${k.id}"/></stripes:link>
<stripes:link beanclass="pl.ixranix.stypendia.action.korespondencja.WydrukKorespondencjiAction" event="formularz">Edytuj wydruk<stripes:param name="wydrukKorespondencji" value="${k.id}"/><stripes:param name="idOsoby" value="${actionBean.idOsoby}"/></stripes:link>
<stripes:link beanclass="pl.ixranix.stypendia.action.korespondencja.ListaKorespondencjiAction" event="skasuj">Usuń<stripes:param name="idKorespondencji" value="${k.id}"/><stripes:param name="idOsoby" value="${actionBean.idOsoby}"/></stripes:link></td></tr>
</c:forEach>
</table>
</body></html>
