<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Przedziały dochodowe</h1>
<stripes:form beanclass="pl.ixranix.stypendia.action.system.PrzedzialAction">
  Walidacja minimalnej kwoty świadczenia (80% kwoty z art. 6):
  <stripes:select name="walidowacKwoteMinSwiadczenia">
    <stripes:option value="true">włączona</stripes:option>
    <stripes:option value="false">wyłączona</stripes:option>
  </stripes:select>
  <stripes:submit name="zapiszParametrWalidacjiMinKwoty" value="Zapisz ustawienie"/>
</stripes:form>
<stripes:form beanclass="pl.ixranix.stypendia.action.system.PrzedzialAction">
  <table border="1">
    <tr><th>Dochód od</th><th>Dochód do</th><th>Kwota świadczenia</th><th>Kwota z art. 6</th><th>Dochód na osobę</th><th></th></tr>
    <c:forEach items="${actionBean.przedzialy}" var="przedzial" varStatus="i">
      <tr>
        <td><stripes:text name="przedzialy[${i.index}].dochodOd"/></td>
        <td><stripes:text name="przedzialy[${i.index}].dochodDo"/></td>
        <td><stripes:text name="przedzialy[${i.index}].kwotaSwiadczenia"/></td>
        <td><stripes:select name="przedzialy[${i.index}].idKwotyArt6"><stripes:options-collection collection="${actionBean.kwotaSwiadczenia}" value="id" label="opisArt6"/></stripes:select></td>
        <td><stripes:select name="przedzialy[${i.index}].idDochoduNaOsobe"><stripes:options-collection collection="${actionBean.dochodNaOsobe}" value="id" label="opisArt6"/></stripes:select></td>
        <td><stripes:link beanclass="pl.ixranix.stypendia.action.system.PrzedzialAction" event="usun" onclick="return window.confirm('Czy chcesz skasować przedział?');"><stripes:param name="przedzialDochodowy.id" value="${przedzial.id}"/>Skasuj</stripes:link></td>
      </tr>
    </c:forEach>
    <tr>
      <td><stripes:text name="przedzialDochodowy.dochodOd"/></td>
      <td><stripes:text name="przedzialDochodowy.dochodDo"/></td>
      <td><stripes:text name="przedzialDochodowy.kwotaSwiadczenia"/></td>
      <td><stripes:select name="przedzialDochodowy.idKwotyArt6"><stripes:options-collection collection="${actionBean.kwotaSwiadczenia}" value="id" label="opisArt6"/></stripes:select></td>
      <td><stripes:select name="przedzialDochodowy.idDochoduNaOsobe"><stripes:options-collection collection="${actionBean.dochodNaOsobe}" value="id" label="opisArt6"/></stripes:select></td>
      <td><stripes:submit name="dodajNowy" value="Dodaj"/></td>
    </tr>
  </table>
  <stripes:submit name="zapiszListeParametrow" value="Zapisz przedziały"/>
</stripes:form>
</body></html>
