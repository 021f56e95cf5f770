<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Szablony wydruków</h1>
<stripes:form beanclass="pl.ixranix.stypendia.action.system.ListaSzablonowAction" method="get">
  Nazwa <stripes:text name="nazwa" id="nazwa"/>
  Rodzaj
  <stripes:select name="typ" id="typ">
    <stripes:option value="">wszystkie</stripes:option>
    <stripes:options-collection collection="${actionBean.rodzajeSzablonowWydruku}" value="id" label="tekst"/>
  </stripes:select>
  <stripes:submit name="formularz" value="Szukaj"/>
</stripes:form>
<p><stripes:link beanclass="pl.ixranix.stypendia.action.system.SzablonWydrukuAction">Dodaj szablon</stripes:link></p>
<display:table name="${actionBean.szablony}" id="szablony" sort="external" requestURI="/system/ListaSzablonow.action">
  <display:column property="nazwa" title="Nazwa" sortable="true" sortName="nazwa"/>
  <display:column property="typSlowo.tekst" title="Rodzaj" sortable="true" sortName="TYP_TEKST"/>
  <display:column>
    <stripes:link beanclass="pl.ixranix.stypendia.action.system.SzablonWydrukuAction"><stripes:param name="szablonWydruku" value="${szablony.id}"/>Edytuj</stripes:link>
    <stripes:link beanclass="pl.ixranix.stypendia.action.system.ListaSzablonowAction" event="usun"><stripes:param name="szablon" value="${szablony.id}"/>Usuń</stripes:link>
  </display:column>
</display:table>
</body></html>
