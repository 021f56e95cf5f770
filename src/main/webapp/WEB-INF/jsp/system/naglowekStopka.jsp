<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Nagłówek i stopka listy: ${actionBean.szablonListy.nazwa}</h1>
<p><stripes:link beanclass="pl.ixranix.stypendia.action.system.ListaSzablonowListAction">Lista szablonów list</stripes:link></p>
<stripes:form beanclass="pl.ixranix.stypendia.action.system.NaglowekStopkaAction">
  <stripes:hidden name="naglowekStopkaListy.idListy"/>
  <p>Nagłówek<br>
    <stripes:textarea name="naglowekStopkaListy.naglowek" id="naglowek" rows="10" cols="120"/></p>
  <p>Stopka<br>
    <stripes:textarea name="naglowekStopkaListy.stopka" id="stopka" rows="10" cols="120"/></p>
  <p><stripes:submit name="zapisz" value="Zapisz"/></p>
</stripes:form>
</body></html>
