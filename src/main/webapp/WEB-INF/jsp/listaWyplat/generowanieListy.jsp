<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Generowanie listy wypłat</h1>
<stripes:form beanclass="pl.ixranix.stypendia.action.lista.GenerowanieListyAction">
  Rodzaj listy <stripes:radio name="parametryGenerowaniaListy.rodzajListy" value="1"/> ze świadczeń <stripes:radio name="parametryGenerowaniaListy.rodzajListy" value="2"/> z dokumentów (faktur)<br>
  Sposób realizacji <stripes:select name="parametryGenerowaniaListy.sposobRealizacji"><stripes:option value=""/><stripes:options-enumeration enum="pl.ixranix.stypendia.utils.SposobRealizacji" label="etykieta"/></stripes:select>
  <stripes:submit name="formularz" value="Pokaż szablony"/><br>
  Szablon listy <stripes:select name="parametryGenerowaniaListy.idSzablonuListy"><stripes:option value=""/><stripes:options-collection collection="${actionBean.szablonyListy}" value="id" label="nazwa"/></stripes:select><br>
  Data utworzenia listy <stripes:text name="parametryGenerowaniaListy.dataUtworzeniaListy"/> (rrrr-mm-dd)
  Numer listy <stripes:text name="parametryGenerowaniaListy.numerListy"/><br>
  Za miesiąc <stripes:select name="parametryGenerowaniaListy.zaMiesiac"><stripes:option value=""/><stripes:options-enumeration enum="pl.ixranix.stypendia.action.lista.Miesiac" label="nazwa"/></stripes:select>
  rok <stripes:text name="parametryGenerowaniaListy.zaRok" size="4"/>
  wyrównanie za miesięcy wstecz <stripes:text name="parametryGenerowaniaListy.wyrownanie" size="2"/><br>
  Formy pomocy<br>
  <c:forEach items="${actionBean.rodzajeSwiadczen}" var="s"><stripes:checkbox name="parametryGenerowaniaListy.swiadczenia" value="${s.id}"/> ${s.tekst}<br></c:forEach>
  Termin realizacji <stripes:select name="parametryGenerowaniaListy.terminRealizacji"><stripes:option value=""/><stripes:options-collection collection="${actionBean.terminyRealizacji}" value="id" label="tekst"/></stripes:select><br>
  Bank <stripes:select name="parametryGenerowaniaListy.bank"><stripes:option value=""/><stripes:options-collection collection="${actionBean.banki}" value="id" label="tekst"/></stripes:select>
  Rejon <stripes:select name="parametryGenerowaniaListy.rejon"><stripes:option value=""/><stripes:options-collection collection="${actionBean.listaRejonow}" value="id" label="tekst"/></stripes:select><br>
  Szkoła <stripes:select name="parametryGenerowaniaListy.instytucja"><stripes:option value=""/><stripes:options-collection collection="${actionBean.instytucje}" value="id" label="nazwa"/></stripes:select><br>
  Instytucja listy <stripes:select name="parametryGenerowaniaListy.idInnejInstytucji"><stripes:option value=""/><stripes:options-collection collection="${actionBean.inneInstytucje}" value="id" label="nazwa"/></stripes:select><br>
  Nazwisko od <stripes:text name="parametryGenerowaniaListy.nazwiskoOd"/> do <stripes:text name="parametryGenerowaniaListy.nazwiskoDo"/>
  PESEL <stripes:text name="parametryGenerowaniaListy.pesel"/><br>
  Numer konta <stripes:select name="parametryGenerowaniaListy.nrKonta"><stripes:option value=""/><stripes:options-collection collection="${actionBean.numeryKont}"/></stripes:select><br>
  Dokumenty od <stripes:text name="parametryGenerowaniaListy.dataOdDokumentow"/> do <stripes:text name="parametryGenerowaniaListy.dataDoDokumentow"/>
  <stripes:checkbox name="parametryGenerowaniaListy.dodatkoweOgraniczenieKwoty"/> odlicz wypłacone w okresie listy<br>
  <stripes:submit name="generuj" value="Generuj listę"/>
</stripes:form>
</body></html>
