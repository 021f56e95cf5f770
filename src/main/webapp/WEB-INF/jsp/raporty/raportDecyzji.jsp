<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Raport decyzji</h1>
<stripes:form beanclass="pl.ixranix.stypendia.action.raporty.RaportDecyzjiAction">
  Data decyzji od <stripes:text name="dataOd"/> do <stripes:text name="dataDo"/><br>
  Rejony <stripes:select name="rejony" multiple="multiple"><stripes:options-collection collection="${actionBean.listaRejonow}" value="id" label="tekst"/></stripes:select><br>
  <stripes:radio name="rodzajRaportu" value="1"/> pełny
  <stripes:radio name="rodzajRaportu" value="2"/> prosty, decyzje według szablonu
  <stripes:select name="idSzablonu"><stripes:option value=""></stripes:option><stripes:options-collection collection="${actionBean.szablony}" value="id" label="nazwa"/></stripes:select><br>
  <stripes:submit name="generuj" value="Generuj"/>
</stripes:form>
<c:if test="${param.wynik}">
  <a href="${pageContext.request.contextPath}/raporty/RaportDecyzji.action?${actionBean.rodzajRaportu == 1 ? 'wydruk' : 'wydrukProsty'}" target="_blank">Wydruk raportu</a>
</c:if>
</body></html>
