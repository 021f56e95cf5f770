<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Eksport listy wypłat do banku</h1>
<stripes:form beanclass="pl.ixranix.stypendia.action.lista.ExportAction">
  <stripes:hidden name="lista"/>
  Format <stripes:select name="format"><stripes:option value=""/><stripes:options-collection collection="${actionBean.formaty}" value="id" label="typ"/></stripes:select>
  <stripes:submit name="formularz" value="Wybierz format"/><br>
  Kodowanie <stripes:select name="kodowanie"><stripes:options-collection collection="<%= pl.ixranix.stypendia.utils.KodowanieDoExportuPrzelewow.getKodowania() %>"/></stripes:select><br>
  Nazwa pliku <stripes:text name="nazwaPliku"/><br>
  Dodatkowa data <stripes:text name="dodatkowePoleData"/> (rrrr-mm-dd)<br>
  <stripes:submit name="generuj" value="Eksportuj"/>
</stripes:form>
</body></html>
