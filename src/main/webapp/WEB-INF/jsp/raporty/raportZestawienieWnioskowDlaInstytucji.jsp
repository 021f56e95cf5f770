<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Zestawienie wniosków dla instytucji</h1>
<stripes:form beanclass="pl.ixranix.stypendia.action.raporty.RaportZestawienieWnioskowDlaInstytucjiAction">
  Od <stripes:text name="dataOd"/> do <stripes:text name="dataDo"/><br>
  <stripes:submit name="wykonaj" value="Wykonaj"/>
</stripes:form>
<c:if test="${param.wynik}">
  <a href="${pageContext.request.contextPath}/raporty/RaportZestawienieWnioskowDlaInstytucji.action?wydruk" target="_blank">Wydruk raportu</a>
</c:if>
</body></html>
