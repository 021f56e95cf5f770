<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Szablon wydruku</h1>
<p><stripes:link beanclass="pl.ixranix.stypendia.action.system.ListaSzablonowAction">Lista szablonów</stripes:link></p>
<stripes:form beanclass="pl.ixranix.stypendia.action.system.SzablonWydrukuAction">
  <c:if test="${actionBean.szablonWydruku.id != null}"><stripes:hidden name="szablonWydruku"/></c:if>
  <p>Nazwa<br><stripes:text name="szablonWydruku.nazwa" id="nazwa" size="80"/></p>
  <p>Rodzaj<br>
    <stripes:select name="szablonWydruku.typ" id="typ">
      <stripes:option value=""></stripes:option>
      <stripes:options-collection collection="${actionBean.typySzablonowWydruku}" value="id" label="tekst"/>
    </stripes:select></p>
  <p>Treść (bloki wstawia się znacznikiem #blokN#)<br>
    <stripes:textarea name="szablonWydruku.szablon" id="szablon" rows="25" cols="120"/></p>
  <h2>Bloki</h2>
  <c:forEach items="${actionBean.bloki}" varStatus="i">
    <p><stripes:radio name="indexNaLiscie" value="${i.index}"/><stripes:hidden name="bloki[${i.index}].id"/>
      Numer <stripes:text name="bloki[${i.index}].numer" size="3"/><br>
      <stripes:textarea name="bloki[${i.index}].tresc" rows="5" cols="120"/></p>
  </c:forEach>
  <p><stripes:submit name="dodajNowyBlok" value="Dodaj blok"/> <stripes:submit name="usunBlok" value="Usuń zaznaczony blok"/> <stripes:submit name="zapisz" value="Zapisz"/></p>
</stripes:form>
</body></html>
