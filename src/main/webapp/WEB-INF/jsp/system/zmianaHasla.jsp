<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Zmiana hasła</h1>
<stripes:form beanclass="pl.ixranix.stypendia.action.system.ZmianaHaslaAction">
  <p>Stare hasło: <stripes:password name="stareHaslo"/></p>
  <p>Nowe hasło: <stripes:password name="noweHaslo"/></p>
  <p>Powtórz nowe hasło: <stripes:password name="powtorzoneNoweHaslo"/></p>
  <stripes:submit name="zmienHaslo" value="Zmień hasło"/>
</stripes:form>
</body></html>
