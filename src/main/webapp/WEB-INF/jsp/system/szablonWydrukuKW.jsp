<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Szablon wydruku KW</h1>
<stripes:form beanclass="pl.ixranix.stypendia.action.system.SzablonWydrukuKWAction">
  <c:if test="${actionBean.szablonWydruku.id != null}"><stripes:hidden name="szablonWydruku"/></c:if>
  <p>Treść<br>
    <stripes:textarea name="szablonWydruku.szablon" id="szablon" rows="40" cols="120"/></p>
  <p><stripes:submit name="zapisz" value="Zapisz"/></p>
</stripes:form>
</body></html>
