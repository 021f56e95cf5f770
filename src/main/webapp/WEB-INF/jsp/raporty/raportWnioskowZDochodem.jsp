<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Wnioski z dochodem na osobę</h1>
<stripes:form beanclass="pl.ixranix.stypendia.action.raporty.RaportWnioskowZDochodemAction">
  Data wniosku od <stripes:text name="dataWnioskuOd"/> do <stripes:text name="dataWnioskuDo"/><br>
  Dochód na osobę od <stripes:text name="dochodOd"/> do <stripes:text name="dochodDo"/><br>
  Rejony <stripes:select name="rejony" multiple="multiple"><stripes:options-collection collection="${actionBean.listaRejonow}" value="id" label="tekst"/></stripes:select><br>
  <stripes:submit name="generuj" value="Generuj"/>
</stripes:form>
<c:if test="${param.wynik}">
  <a href="${pageContext.request.contextPath}/raporty/RaportWnioskowZDochodem.action?wydruk" target="_blank">Wydruk raportu</a>
</c:if>
</body></html>
