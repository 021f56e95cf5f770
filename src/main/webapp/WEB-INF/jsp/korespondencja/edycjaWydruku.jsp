<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Wydruk korespondencji</h1>
<stripes:form beanclass="pl.ixranix.stypendia.action.korespondencja.WydrukKorespondencjiAction">
<stripes:hidden name="wydrukKorespondencji"/>
<stripes:hidden name="idOsoby"/>
<stripes:textarea name="wydrukKorespondencji.tresc" rows="25" cols="100"/><br>
<stripes:submit name="zapisz" value="Zapisz"/>
<stripes:submit name="przywroc" value="Przywróć wydruk domyślny"/>
</stripes:form>
<stripes:link beanclass="pl.ixranix.stypendia.action.korespondencja.ListaKorespondencjiAction" event="drukuj">Drukuj<stripes:param name="idKorespondencji" value="${actionBean.wydrukKorespondencji.idKorespondencji}"/></stripes:link>
<stripes:link beanclass="pl.ixranix.stypendia.action.korespondencja.ListaKorespondencjiAction">Lista korespondencji<stripes:param name="idOsoby" value="${actionBean.idOsoby}"/></stripes:link>
</body></html>
