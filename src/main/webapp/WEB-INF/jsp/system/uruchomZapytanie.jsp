<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Zapytanie SQL</h1>
<stripes:form beanclass="pl.ixranix.stypendia.action.system.UruchomZapytanieAction">
  <stripes:textarea name="tresc" rows="8" cols="100"/><br/>
  <stripes:submit name="uruchom" value="Uruchom"/>
</stripes:form>
<c:if test="${not empty sessionScope.wynik}">
  <stripes:link beanclass="pl.ixranix.stypendia.action.system.UruchomZapytanieAction" event="otworzWynik" target="_blank">Otwórz wynik</stripes:link>
  <table border="1">
    <tr><c:forEach items="${sessionScope.wynik[0]}" var="kolumna"><th>${kolumna.key}</th></c:forEach></tr>
    <c:forEach items="${sessionScope.wynik}" var="wiersz">
      <tr><c:forEach items="${sessionScope.wynik[0]}" var="kolumna"><td><c:out value="${wiersz[kolumna.key]}"/></td></c:forEach></tr>
    </c:forEach>
  </table>
</c:if>
</body></html>
