<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Wypłacone świadczenia</h1>
<stripes:form beanclass="pl.ixranix.stypendia.action.raporty.RaportWyplaconychSwiadczenAction">
  Data listy wypłat od <stripes:text name="parametry.dataOd"/> do <stripes:text name="parametry.dataDo"/><br>
  <stripes:radio name="parametry.rodzajRaportu" value="LISTA_WYPLAT"/> lista wypłat
  <stripes:radio name="parametry.rodzajRaportu" value="SUMA_DLA_WNIOSKODAWCY"/> suma dla wnioskodawcy<br>
  Rejony <stripes:select name="parametry.rejony" multiple="multiple"><stripes:options-collection collection="${actionBean.listaRejonow}" value="id" label="tekst"/></stripes:select><br>
  <stripes:submit name="generuj" value="Generuj"/>
</stripes:form>
<c:if test="${param.wynik}">
  <a href="${pageContext.request.contextPath}/raporty/RaportWyplaconychSwiadczen.action?wydruk" target="_blank">Wydruk raportu</a>
</c:if>
</body></html>
