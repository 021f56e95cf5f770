<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Użytkownik</h1>
<stripes:form beanclass="pl.ixranix.stypendia.action.system.UzytkownikAction">
  <stripes:hidden name="uzytkownik"/>
  <p>Imię: <stripes:text name="uzytkownik.imie"/></p>
  <p>Nazwisko: <stripes:text name="uzytkownik.nazwisko"/></p>
  <p>Login: <stripes:text name="uzytkownik.login"/></p>
  <p>Hasło: <stripes:password name="uzytkownik.haslo" repopulate="true"/></p>
  <p>Powtórz hasło: <stripes:password name="powtorzoneHaslo" repopulate="true"/></p>
  <p>Rola: <stripes:select name="uzytkownik.rola">
    <stripes:option value="">wybierz</stripes:option>
    <stripes:option value="socjalni">Pracownicy socjalni</stripes:option>
    <stripes:option value="decyzje">Pracownicy generujący decyzje oraz listy wypłat</stripes:option>
    <stripes:option value="admin">Administrator</stripes:option>
  </stripes:select></p>
  <stripes:submit name="zapisz" value="Zapisz"/>
</stripes:form>
<stripes:link beanclass="pl.ixranix.stypendia.action.system.ListaUzytkownikowAction">Powrót do listy użytkowników</stripes:link>
</body></html>
