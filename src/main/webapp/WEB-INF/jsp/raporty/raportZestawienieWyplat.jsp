<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Zestawienie wypłat</h1>
<stripes:form beanclass="pl.ixranix.stypendia.action.raporty.RaportZestawienieWyplatAction">
  Data listy wypłat od <stripes:text name="dataOd"/> do <stripes:text name="dataDo"/><br>
  Grupować po <stripes:select name="grupujPo"><stripes:option value="1">miesiącu</stripes:option><stripes:option value="2">liście wypłat</stripes:option><stripes:option value="3">szkole</stripes:option></stripes:select><br>
  Rejony <stripes:select name="rejony" multiple="multiple"><stripes:options-collection collection="${actionBean.listaRejonow}" value="id" label="tekst"/></stripes:select><br>
  <stripes:submit name="wykonaj" value="Wykonaj"/>
</stripes:form>
<c:if test="${param.wynik}">
  <a href="${pageContext.request.contextPath}/raporty/RaportZestawienieWyplat.action?wynik" target="_blank">Wydruk raportu</a>
</c:if>
</body></html>
