<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Szkoły, dla których są wypłaty</h1>
<stripes:form beanclass="pl.ixranix.stypendia.action.raporty.RaportUczniowieWSzkolachAction">
  Rejon <stripes:select name="idRejonu"><stripes:option value=""></stripes:option><stripes:options-collection collection="${actionBean.listaRejonow}" value="id" label="tekst"/></stripes:select><br>
  Data wniosku od <stripes:text name="dataWnioskuOd"/> do <stripes:text name="dataWnioskuDo"/><br>
  <stripes:submit name="generuj" value="Generuj"/>
</stripes:form>
<c:if test="${actionBean.szkoly != null}">
<table border="1">
<tr><th>Szkoła</th><th>Adres</th><th>Telefon</th></tr>
<c:forEach items="${actionBean.szkoly}" var="s">
<tr><td>${s.nazwa}</td><td>${s.ulica} ${s.nrDomu}<c:if test="${not empty s.nrLokalu}">/${s.nrLokalu}</c:if>, ${s.kodPocztowy} ${s.miejscowosc}</td><td>${s.telefon}</td></tr>
</c:forEach>
</table>
</c:if>
</body></html>
