<%@ include file="akcja.jspf" %>
<stripes:form partial="true" beanclass="${akcja}">
<h3>Dane ogólne</h3>
<stripes:hidden name="idUcznia"/>
<c:if test="${actionBean.decyzja.id != null}"><stripes:hidden name="decyzja" value="${actionBean.decyzja.id}"/></c:if>
<table>
<tr><td>Typ decyzji</td><td><stripes:select name="decyzja.typ" onchange="zmien('idzDoDecyzji')"><stripes:options-collection collection="${actionBean.listaTypowDecyzji}" value="id" label="tekst"/></stripes:select></td></tr>
<tr><td>Wniosek</td><td><stripes:select name="decyzja.idWniosku" onchange="zmien('zmienWniosek')"><stripes:option value="">wybierz</stripes:option><stripes:options-collection collection="${actionBean.listaWnioskow}" value="id" label="opisDoSelect"/></stripes:select></td></tr>
<c:if test="${actionBean.kodTypuDecyzji == '04' || actionBean.kodTypuDecyzji == '05'}">
<tr><td>Decyzja wstrzymywana</td><td><stripes:select name="decyzja.idDecyzjiWstrzymywanej" onchange="zmien('zmienDecyzjeWstrzymywana')"><stripes:option value="">wybierz</stripes:option><stripes:options-collection collection="${actionBean.decyzjeDoWstrzymania}" value="id" label="opisDoSelect"/></stripes:select></td></tr>
</c:if>
<c:if test="${actionBean.kodTypuDecyzji == '03'}">
<tr><td>Decyzja zmieniana</td><td><stripes:select name="decyzja.idDecyzjiZmienianej" onchange="zmien('zmienDecyzjeZmieniana')"><stripes:option value="">wybierz</stripes:option><stripes:options-collection collection="${actionBean.decyzjeDoWstrzymania}" value="id" label="opisDoSelect"/></stripes:select></td></tr>
</c:if>
<tr><td>Data decyzji</td><td><stripes:text name="decyzja.data" size="10"/></td></tr>
<tr><td>Nr decyzji</td><td><stripes:text name="decyzja.nr"/></td></tr>
<tr><td>Szablon wydruku</td><td><stripes:select name="decyzja.idSzablonu"><stripes:option value="">wybierz</stripes:option><stripes:options-collection collection="${actionBean.listaSzablonowWydruku}" value="id" label="nazwa"/></stripes:select></td></tr>
<tr><td>Sposób wypłaty</td><td><stripes:select name="decyzja.sposobRealizacji"><stripes:option value=""></stripes:option><stripes:options-enumeration enum="pl.ixranix.stypendia.utils.SposobRealizacji" label="etykieta"/></stripes:select></td></tr>
<tr><td>Termin realizacji</td><td><stripes:select name="decyzja.terminRealizacji"><stripes:option value=""></stripes:option><stripes:options-collection collection="${actionBean.listaTerminowRealizacji}" value="id" label="tekst"/></stripes:select></td></tr>
<c:if test="${actionBean.decyzja.idWniosku != null}">
<tr><td>Odbiorca</td><td><stripes:select name="decyzja.idOdbiorcy"><stripes:option value=""></stripes:option><stripes:options-collection collection="${actionBean.listaOdbiorcow}" value="id" label="nazwiskoImie"/></stripes:select></td></tr>
</c:if>
<tr><td>Osoba upoważniona</td><td><stripes:select name="decyzja.idUpowaznionej"><stripes:option value=""></stripes:option><stripes:options-collection collection="${actionBean.listaUzytkownikow}" value="id" label="nazwiskoImie"/></stripes:select></td></tr>
<tr><td>Uzasadnienie</td><td><stripes:textarea name="decyzja.uzasadnienie" cols="80" rows="4"/></td></tr>
</table>
</stripes:form>
