<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Szablon listy wypłat</h1>
<p><stripes:link beanclass="pl.ixranix.stypendia.action.system.ListaSzablonowListAction">Lista szablonów list</stripes:link></p>
<stripes:form beanclass="pl.ixranix.stypendia.action.system.SzablonListyWyplatAction">
  <c:if test="${actionBean.szablonListy.id != null}"><stripes:hidden name="szablonListy"/></c:if>
  <p>Nazwa<br><stripes:text name="szablonListy.nazwa" id="nazwa" size="50"/></p>
  <p>Sposób realizacji<br>
    <stripes:select name="szablonListy.sposobRealizacji" id="sposob">
      <stripes:option value=""></stripes:option>
      <stripes:options-enumeration enum="pl.ixranix.stypendia.utils.SposobRealizacji" label="etykieta"/>
    </stripes:select>
    <stripes:select name="szablonListy.dokumenty">
      <stripes:option value="false">lista świadczeń</stripes:option>
      <stripes:option value="true">lista z dokumentów</stripes:option>
    </stripes:select></p>
  <p>Treść<br>
    <stripes:textarea name="szablonListy.tresc" id="tresc" rows="30" cols="120"/></p>
  <p><stripes:submit name="zapisz" value="Zapisz"/></p>
</stripes:form>
</body></html>
