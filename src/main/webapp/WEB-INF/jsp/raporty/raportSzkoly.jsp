<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Raport z uwzględnieniem szkoły</h1>
<stripes:form beanclass="pl.ixranix.stypendia.action.raporty.RaportZUwzglednieniemSzkolyAction">
  Od <stripes:text name="dataOd"/> do <stripes:text name="dataDo"/><br>
  Rodzaj raportu <stripes:select name="typRaportu"><stripes:options-enumeration enum="pl.ixranix.stypendia.action.raporty.RaportZUwzglednieniemSzkolyAction$TypRaportu" label="label"/></stripes:select><br>
  Grupować po <stripes:select name="grupowacPo"><stripes:options-enumeration enum="pl.ixranix.stypendia.action.raporty.RaportZUwzglednieniemSzkolyAction$GrupowacPo" label="label"/></stripes:select><br>
  <stripes:checkbox name="wyplacone"/> tylko wnioski, na podstawie których wypłacono świadczenie<br>
  Rejony <stripes:select name="rejony" multiple="multiple"><stripes:options-collection collection="${actionBean.listaRejonow}" value="id" label="tekst"/></stripes:select><br>
  <stripes:submit name="generuj" value="Generuj"/>
</stripes:form>
<c:if test="${param.wynik}">
  <a href="${pageContext.request.contextPath}/raporty/RaportZUwzglednieniemSzkoly.action?drukuj&amp;typRaportu=${sessionScope.typRaportu}" target="_blank">Wydruk raportu</a>
</c:if>
</body></html>
