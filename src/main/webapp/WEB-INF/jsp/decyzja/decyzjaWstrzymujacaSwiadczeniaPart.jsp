<%@ include file="akcja.jspf" %>
<stripes:form partial="true" beanclass="${akcja}">
<h3>Świadczenia decyzji wstrzymywanej</h3>
<c:forEach items="${actionBean.listaUczniowZDecyzjiWstrzymywanej}" var="uczen">
<h4>${uczen.imie} ${uczen.nazwisko}</h4>
<table>
<tr><th>Od</th><th>Do</th><th>Kwota miesięczna</th><th>Data wstrzymania</th></tr>
<c:forEach items="${actionBean.swiadczenia[uczen.id]}" var="sw" varStatus="s">
<c:set var="p" value="swiadczenia[${uczen.id}][${s.index}]"/>
<tr><td><stripes:hidden name="${p}.id"/><stripes:hidden name="${p}.idDecyzji"/><stripes:hidden name="${p}.idUcznia"/><stripes:hidden name="${p}.idSwiadczeniaZmienianego"/>
<stripes:hidden name="${p}.dataOd"/><stripes:hidden name="${p}.dataDo"/><stripes:hidden name="${p}.kwota"/><fmt:formatDate value="${sw.dataOd}" pattern="yyyy-MM-dd"/></td>
<td><fmt:formatDate value="${sw.dataDo}" pattern="yyyy-MM-dd"/></td><td>${sw.kwota}</td><td><stripes:text name="${p}.dataWstrzymania" size="10"/></td></tr>
</c:forEach>
</table>
</c:forEach>
</stripes:form>
