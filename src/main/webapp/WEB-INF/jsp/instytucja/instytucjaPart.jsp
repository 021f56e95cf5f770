<c:if test="${actionBean.context.ajaxCall}"><stripes:messages/></c:if>
<stripes:form beanclass="pl.ixranix.stypendia.action.instytucja.InstytucjaAction">
<c:if test="${actionBean.instytucja.id != null}"><stripes:hidden name="instytucja" value="${actionBean.instytucja.id}"/></c:if>
<table>
<tr><td>Nazwa skrócona *</td><td><stripes:text name="instytucja.nazwaSkrocona" maxlength="80"/></td></tr>
<tr><td>Nazwa *</td><td><stripes:textarea name="instytucja.nazwa" cols="60" rows="2"/></td></tr>
<tr><td>Typ szkoły *</td><td><stripes:select name="instytucja.typInstytucji"><stripes:option value="">wybierz</stripes:option><stripes:options-collection collection="${actionBean.rodzajeSzkol}" value="id" label="tekst"/></stripes:select></td></tr>
<tr><td>Własny rodzaj szkoły</td><td><stripes:select name="instytucja.wlasnyRodzajSzkoly"><stripes:option value="">wybierz</stripes:option><stripes:options-collection collection="${actionBean.wlasnyRodzajSzkoly}" value="id" label="tekst"/></stripes:select></td></tr>
<tr><td>Miejscowość *</td><td><stripes:text name="instytucja.miejscowosc" maxlength="60"/></td></tr>
<tr><td>Kod pocztowy</td><td><stripes:text name="instytucja.kodPocztowy" maxlength="6"/></td></tr>
<tr><td>Ulica</td><td><stripes:text name="instytucja.ulica" maxlength="100"/></td></tr>
<tr><td>Nr domu *</td><td><stripes:text name="instytucja.nrDomu" maxlength="10"/></td></tr>
<tr><td>Nr lokalu</td><td><stripes:text name="instytucja.nrLokalu" maxlength="10"/></td></tr>
<tr><td>Telefon</td><td><stripes:text name="instytucja.telefon" maxlength="30"/></td></tr>
</table>
<stripes:submit name="zapisz" value="Zapisz"/>
</stripes:form>
