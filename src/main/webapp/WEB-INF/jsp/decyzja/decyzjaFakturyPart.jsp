<%@ include file="akcja.jspf" %>
<c:set var="decyzjaUrl" value="${pageContext.request.contextPath}/decyzja"/>
<c:choose>
<c:when test="${actionBean['class'].simpleName == 'FakturaAction'}">
<%-- The invoices of one benefit, opened from the decision. --%>
<stripes:errors/><stripes:messages/>
<h3>Faktury świadczenia: ${actionBean.uczen.imie} ${actionBean.uczen.nazwisko}, <fmt:formatDate value="${actionBean.swiadczenie.dataOd}" pattern="yyyy-MM-dd"/> - <fmt:formatDate value="${actionBean.swiadczenie.dataDo}" pattern="yyyy-MM-dd"/></h3>
<p><a href="${decyzjaUrl}/EdycjaDecyzji.action?edycja=&amp;decyzja=${actionBean.decyzja.id}&amp;idUcznia=${actionBean.uczen.id}">&laquo; Powrót do decyzji</a></p>
<stripes:form beanclass="pl.ixranix.stypendia.action.decyzja.FakturaAction">
<stripes:hidden name="swiadczenie" value="${actionBean.swiadczenie.id}"/><stripes:hidden name="uczen" value="${actionBean.uczen.id}"/><stripes:hidden name="decyzja" value="${actionBean.decyzja.id}"/>
<table>
<tr><th>Data</th><th>Nr</th><th>Kwota brutto</th><th>Instytucja</th><th>Nie uwzględniaj na liście</th><th></th></tr>
<c:forEach items="${actionBean.faktury}" varStatus="f">
<tr><td><stripes:hidden name="faktury[${f.index}].id"/><stripes:text name="faktury[${f.index}].data" size="10"/></td><td><stripes:text name="faktury[${f.index}].nr"/></td>
<td><stripes:text name="faktury[${f.index}].kwotaBrutto" size="10"/></td>
<td><stripes:select name="faktury[${f.index}].idInstytucji"><stripes:option value=""></stripes:option><stripes:options-collection collection="${actionBean.instytucje}" value="id" label="nazwa"/></stripes:select></td>
<td><stripes:checkbox name="faktury[${f.index}].nieUwzgledniajNaLiscie" value="true"/></td>
<td><button type="submit" name="usunFakture" formaction="${decyzjaUrl}/Faktura.action?indexFakturyNaLiscie=${f.index}">Usuń</button></td></tr>
</c:forEach>
</table>
<stripes:submit name="dodajFakture" value="Dodaj fakturę"/> <stripes:submit name="zapisz" value="Zapisz faktury"/>
</stripes:form>
</c:when>
<c:otherwise>
<%-- Under the decision: whether it is paid against invoices, and the invoices of its saved benefits. --%>
<stripes:form partial="true" beanclass="${akcja}">
<h3>Faktury</h3>
<p>Wypłata na podstawie faktur: <c:choose>
<c:when test="${actionBean.moznaZmienicFaktury}"><stripes:checkbox name="decyzja.faktura" value="true"/></c:when>
<c:otherwise><stripes:hidden name="decyzja.faktura"/>${actionBean.decyzja.faktura ? 'tak' : 'nie'} (decyzja ma już faktury lub wypłaty)</c:otherwise>
</c:choose></p>
<c:if test="${actionBean.decyzja.id != null}">
<table>
<tr><th>Uczeń</th><th>Świadczenie</th><th></th></tr>
<c:forEach items="${actionBean.decyzja.swiadczenia}" var="sw">
<tr><td>${sw.uczen.nazwiskoImie}</td><td><fmt:formatDate value="${sw.dataOd}" pattern="yyyy-MM-dd"/> - <fmt:formatDate value="${sw.dataDo}" pattern="yyyy-MM-dd"/>, ${sw.kwota}</td>
<td><a href="${decyzjaUrl}/Faktura.action?swiadczenie=${sw.id}&amp;uczen=${sw.idUcznia}&amp;decyzja=${actionBean.decyzja.id}">Faktury</a></td></tr>
</c:forEach>
</table>
<c:if test="${actionBean.decyzja.idDecyzjiZmienianej != null}">
<p>Faktury świadczeń zmienianych: <a href="${decyzjaUrl}/PrzeniesienieFaktur.action?decyzja=${actionBean.decyzja.id}&amp;idUcznia=${actionBean.idUcznia}">przenieś wszystkie</a>,
<a href="${decyzjaUrl}/PrzeniesienieFaktur.action?decyzja=${actionBean.decyzja.id}&amp;idUcznia=${actionBean.idUcznia}&amp;tylkoNiewyplacone=true">przenieś niewypłacone</a></p>
</c:if>
</c:if>
</stripes:form>
</c:otherwise>
</c:choose>
