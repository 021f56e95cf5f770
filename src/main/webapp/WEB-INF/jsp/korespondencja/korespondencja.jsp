<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Korespondencja</h1>
<stripes:form beanclass="pl.ixranix.stypendia.action.korespondencja.KorespondencjaAction">
<stripes:hidden name="korespondencja"/>
<stripes:hidden name="idOsoby"/>
<table>
<tr><td>Numer</td><td><stripes:text name="korespondencja.nr"/></td></tr>
<tr><td>Data</td><td><stripes:text name="korespondencja.data"/></td></tr>
<tr><td>Tytuł</td><td><stripes:text name="korespondencja.tytul" size="60"/></td></tr>
<tr><td>Treść</td><td><stripes:textarea name="korespondencja.tresc" rows="10" cols="60"/></td></tr>
<tr><td>Szablon wydruku</td><td><stripes:select name="korespondencja.szablonWydruku"><stripes:options-collection collection="${actionBean.szablonyWydruku}" value="id" label="nazwa"/></stripes:select></td></tr>
<tr><td>Wniosek</td><td><stripes:select name="korespondencja.idWniosku"><stripes:option value=""/><stripes:options-collection collection="${actionBean.wnioski}" value="id" label="opisDoSelect"/></stripes:select></td></tr>
<tr><td>Decyzja</td><td><stripes:select name="korespondencja.idDecyzji"><stripes:option value=""/><stripes:options-collection collection="${actionBean.decyzje}" value="id" label="opisDoSelect"/></stripes:select></td></tr>
</table>
<stripes:submit name="zapisz" value="Zapisz"/>
</stripes:form>
<stripes:link beanclass="pl.ixranix.stypendia.action.korespondencja.ListaKorespondencjiAction">Lista korespondencji<stripes:param name="idOsoby" value="${actionBean.idOsoby}"/></stripes:link>
</body></html>
