<stripes:form partial="true" beanclass="pl.ixranix.stypendia.action.wniosek.NowyWniosekAction">
<h3>Dane ogólne</h3>
<stripes:hidden name="wniosek.idAktualizowanego"/>
<table>
<tr><td>Nr wniosku</td><td><stripes:text name="wniosek.nr"/></td><td>Data wniosku</td><td><stripes:text name="wniosek.data"/></td></tr>
<tr><td>Wnioskodawca</td><td colspan="3"><stripes:radio name="wniosek.rodzajWnioskodawcy" value="opiekun"/>rodzic lub opiekun
<stripes:radio name="wniosek.rodzajWnioskodawcy" value="uczen"/>pełnoletni uczeń <stripes:radio name="wniosek.rodzajWnioskodawcy" value="dyrektor"/>dyrektor szkoły</td></tr>
<tr><td>Telefon</td><td><stripes:text name="wniosek.telefon"/></td><td>Rejon</td><td><stripes:select name="wniosek.rejon"><stripes:option value=""></stripes:option><stripes:options-collection collection="${actionBean.listaRejonow}" value="id" label="tekst"/></stripes:select></td></tr>
<tr><td>Nr konta</td><td><stripes:text name="wniosek.nrKonta" size="32"/></td><td>Bank</td><td><stripes:select name="wniosek.bank"><stripes:option value=""></stripes:option><stripes:options-collection collection="${actionBean.listaBankow}" value="id" label="tekst"/></stripes:select> <a href="${pageContext.request.contextPath}/slownik/dodajBank.htm" target="_blank">+</a></td></tr>
<tr><td>Nr karty przedpłaconej</td><td><stripes:text name="wniosek.nrKartyPrzedplaconej"/></td></tr>
<tr><td>Dyrektor: imię</td><td><stripes:text name="wniosek.imieDyrektora"/></td><td>nazwisko</td><td><stripes:text name="wniosek.nazwiskoDyrektora"/></td></tr>
</table>
<h4>Rodzic lub opiekun</h4>
<stripes:hidden name="wnioskodawca.id"/>
Imię <stripes:text name="wnioskodawca.imie"/> Nazwisko <stripes:text name="wnioskodawca.nazwisko"/> Pesel <stripes:text name="wnioskodawca.pesel" size="11"/>
Data urodzenia <stripes:text name="wnioskodawca.dataUrodzenia" size="10"/> Nr dokumentu <stripes:text name="wnioskodawcaWSkladzieRodziny.nrDokumentu"/>
<h4>Uczniowie</h4>
<table>
<tr><th>Imię</th><th>Nazwisko</th><th>Pesel</th><th>Data urodzenia</th><th>Nr dokumentu</th><th>Szkoła</th><th>Klasa</th><th></th></tr>
<c:forEach items="${actionBean.uczniowie}" varStatus="u">
<tr><td><stripes:hidden name="uczniowie[${u.index}].id"/><stripes:text name="uczniowie[${u.index}].imie"/></td><td><stripes:text name="uczniowie[${u.index}].nazwisko"/></td>
<td><stripes:text name="uczniowie[${u.index}].pesel" size="11"/></td><td><stripes:text name="uczniowie[${u.index}].dataUrodzenia" size="10"/></td>
<td><stripes:text name="uczniowieWSkladzieRodziny[${u.index}].nrDokumentu"/></td>
<td><stripes:select name="uczniowieWSzkole[${u.index}].idSzkoly"><stripes:option value="">wybierz szkołę</stripes:option><stripes:options-collection collection="${actionBean.listaSzkol}" value="id" label="nazwa"/></stripes:select></td>
<td><stripes:text name="uczniowieWSzkole[${u.index}].klasa" size="5"/></td>
<td><button type="button" onclick="wyslij('usunUcznia', 'daneOgolne', 'indexUczniaDoUsuniecia', ${u.index})">Usuń</button></td></tr>
</c:forEach>
</table>
<button type="button" onclick="wyslij('dodajNowegoUcznia', 'daneOgolne')">Dodaj ucznia</button>
<h4>Adresy</h4>
<table>
<tr><th></th><th>Miejscowość</th><th>Ulica</th><th>Nr domu</th><th>Nr lokalu</th><th>Kod pocztowy</th><th>Poczta</th></tr>
<tr><td>Adres zameldowania<stripes:hidden name="adresZameldowania.id"/></td><c:forEach var="p" items="miejscowosc,ulica,nrDomu,nrLokalu,kodPocztowy,poczta"><td><stripes:text name="adresZameldowania.${p}" size="12"/></td></c:forEach></tr>
<tr><td><stripes:checkbox name="innyAdresZamieszkania"/>Inny adres zamieszkania<stripes:hidden name="adresZamieszkania.id"/></td><c:forEach var="p" items="miejscowosc,ulica,nrDomu,nrLokalu,kodPocztowy,poczta"><td><stripes:text name="adresZamieszkania.${p}" size="12"/></td></c:forEach></tr>
</table>
<h4><stripes:checkbox name="odbiorcaSpozaRodziny"/>Odbiorca spoza rodziny</h4>
<stripes:hidden name="odbiorca.id"/>
Imię <stripes:text name="odbiorca.imie"/> Nazwisko <stripes:text name="odbiorca.nazwisko"/> Pesel <stripes:text name="odbiorca.pesel" size="11"/>
<stripes:hidden name="adresOdbiorcy.id"/>
<table><tr><td>Adres odbiorcy</td><c:forEach var="p" items="miejscowosc,ulica,nrDomu,nrLokalu,kodPocztowy,poczta"><td><stripes:text name="adresOdbiorcy.${p}" size="12"/></td></c:forEach></tr></table>
</stripes:form>
