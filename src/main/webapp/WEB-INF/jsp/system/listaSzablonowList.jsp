<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Szablony list wypłat</h1>
<p><stripes:link beanclass="pl.ixranix.stypendia.action.system.SzablonListyWyplatAction" event="formularz">Dodaj szablon listy</stripes:link></p>
<display:table name="${actionBean.szablony}" id="szablon">
  <display:column property="nazwa" title="Nazwa"/>
  <display:column property="sposobRealizacji.etykieta" title="Sposób realizacji"/>
  <display:column title="Lista z dokumentów">${szablon.dokumenty ? 'tak' : 'nie'}</display:column>
  <display:column>
    <stripes:link beanclass="pl.ixranix.stypendia.action.system.SzablonListyWyplatAction" event="formularz"><stripes:param name="szablonListy" value="${szablon.id}"/>Edytuj</stripes:link>
    <stripes:link beanclass="pl.ixranix.stypendia.action.system.NaglowekStopkaAction"><stripes:param name="naglowekStopkaListy.idListy" value="${szablon.id}"/>Nagłówek i stopka</stripes:link>
    <stripes:link beanclass="pl.ixranix.stypendia.action.system.ListaSzablonowListAction" event="skasuj"><stripes:param name="idSzablonuListy" value="${szablon.id}"/>Usuń</stripes:link>
  </display:column>
</display:table>
</body></html>
