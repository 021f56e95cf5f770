<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Liczba świadczeń</h1>
<stripes:form beanclass="pl.ixranix.stypendia.action.raporty.RaportIlosciSwiadczenAction">
  Od <stripes:text name="dataOd"/> do <stripes:text name="dataDo"/><br>
  Rejony <stripes:select name="rejony" multiple="multiple"><stripes:options-collection collection="${actionBean.listaRejonow}" value="id" label="tekst"/></stripes:select><br>
  <stripes:submit name="generuj" value="Generuj"/>
</stripes:form>
<c:if test="${param.wynik}">
  <a href="${pageContext.request.contextPath}/raporty/RaportIlosciSwiadczen.action?wydruk" target="_blank">Wydruk raportu</a>
</c:if>
</body></html>
