<%@ include file="akcja.jspf" %>
<stripes:form partial="true" beanclass="${akcja}">
<h3>Świadczenia</h3>
<c:forEach items="${actionBean.listaUczniowZWniosku}" var="uczen">
<h4>${uczen.imie} ${uczen.nazwisko}</h4>
<table>
<tr><th>Od</th><th>Do</th><th>Kwota miesięczna</th><th>Formy pomocy</th><c:if test="${actionBean.decyzja.idDecyzjiZmienianej != null}"><th>Świadczenie zmieniane</th></c:if><th></th></tr>
<c:forEach items="${actionBean.swiadczenia[uczen.id]}" var="sw" varStatus="s">
<c:set var="p" value="swiadczenia[${uczen.id}][${s.index}]"/>
<tr><td><stripes:hidden name="${p}.id"/><stripes:hidden name="${p}.idDecyzji"/><stripes:hidden name="${p}.dataWstrzymania"/><stripes:text name="${p}.dataOd" size="10"/></td>
<td><stripes:text name="${p}.dataDo" size="10"/></td>
<td><stripes:text name="${p}.kwota" size="8"/>
<button type="button" onclick="wyslij('podpowiedzKwoteSwiadczeniaDlaUcznia', 'swiadczenia', {idUczniaOperacjeNaSwiadczeniu: ${uczen.id}, indexSwiadczeniaDoPodpowiedzi: ${s.index}})">Podpowiedz kwotę</button></td>
<td><c:forEach items="${actionBean.wnioskowaneFormyPomocyDlaUcznia[uczen.id]}" var="forma"><stripes:checkbox name="wnioskowaneRodzajeSwiadczenia[${uczen.id}][${s.index}][${forma.id}]" value="true"/>${forma.tekst}<br></c:forEach></td>
<c:if test="${actionBean.decyzja.idDecyzjiZmienianej != null}"><td><stripes:select name="${p}.idSwiadczeniaZmienianego"><stripes:option value=""></stripes:option><stripes:options-collection collection="${actionBean.swiadczeniaDoZmiany[uczen.id]}" value="id" label="opisDoSelect"/></stripes:select></td></c:if>
<td><button type="button" onclick="wyslij('usunSwiadczenieDlaUcznia', 'swiadczenia', {idUczniaOperacjeNaSwiadczeniu: ${uczen.id}, indexSwiadczenia: ${s.index}})">Usuń</button></td></tr>
</c:forEach>
</table>
<button type="button" onclick="wyslij('dodajNoweSwiadczenieDlaUcznia', 'swiadczenia', {idUczniaOperacjeNaSwiadczeniu: ${uczen.id}})">Dodaj świadczenie</button>
</c:forEach>
</stripes:form>
