<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Lista użytkowników systemu</h1>
<stripes:form beanclass="pl.ixranix.stypendia.action.system.ListaUzytkownikowAction" method="get">
  Nazwisko: <stripes:text name="nazwisko"/> Imię: <stripes:text name="imie"/> Nazwa użytkownika: <stripes:text name="nazwaUzytkownika"/>
  <stripes:submit name="formularz" value="Szukaj"/>
</stripes:form>
<stripes:link beanclass="pl.ixranix.stypendia.action.system.UzytkownikAction">Dodaj użytkownika</stripes:link>
<display:table id="uzytkownik" name="${actionBean.uzytkownicy}" sort="external" requestURI="">
  <display:column property="nazwisko" title="Nazwisko" sortable="true" sortName="NAZWISKO"/>
  <display:column property="imie" title="Imię" sortable="true" sortName="IMIE"/>
  <display:column property="login" title="Nazwa użytkownika" sortable="true" sortName="LOGIN"/>
  <display:column property="rola" title="Rola" sortable="true" sortName="ROLA"/>
  <display:column title="Akcje">
    <stripes:link beanclass="pl.ixranix.stypendia.action.system.UzytkownikAction"><stripes:param name="uzytkownik" value="${uzytkownik.id}"/>Edytuj</stripes:link>
    <stripes:link beanclass="pl.ixranix.stypendia.action.system.ListaUzytkownikowAction" event="usun" onclick="return window.confirm('Czy chcesz skasować użytkownika?');"><stripes:param name="doUsuniecia" value="${uzytkownik.id}"/>Skasuj</stripes:link>
  </display:column>
</display:table>
</body></html>
