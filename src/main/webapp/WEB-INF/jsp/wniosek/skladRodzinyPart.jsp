<stripes:form partial="true" beanclass="pl.ixranix.stypendia.action.wniosek.NowyWniosekAction">
<h3>Skład rodziny</h3>
<table>
<tr><th>Imię</th><th>Nazwisko</th><th>Pesel</th><th>Data urodzenia</th><th>Nr dokumentu</th><th></th></tr>
<c:forEach items="${actionBean.skladRodziny}" varStatus="o">
<tr><td><stripes:hidden name="skladRodziny[${o.index}].id"/><stripes:text name="skladRodziny[${o.index}].imie"/></td><td><stripes:text name="skladRodziny[${o.index}].nazwisko"/></td>
<td><stripes:text name="skladRodziny[${o.index}].pesel" size="11"/></td><td><stripes:text name="skladRodziny[${o.index}].dataUrodzenia" size="10"/></td>
<td><stripes:text name="osobyWSkladzieRodziny[${o.index}].nrDokumentu"/></td>
<td><button type="button" onclick="wyslij('usunOsobe', 'skladRodziny', 'indexOsobyDoUsuniecia', ${o.index})">Usuń</button></td></tr>
</c:forEach>
</table>
<button type="button" onclick="wyslij('dodajNowaOsobe', 'skladRodziny')">Dodaj osobę</button>
<h4>W rodzinie występuje</h4>
<c:forEach items="${actionBean.listaProblemow}" var="problem">
<stripes:checkbox name="dodatkowePrzeslanki[${problem.id}].idPrzeslanki" value="${problem.id}"/>${problem.tekst}
<c:if test="${actionBean.innePrzeslankiUstawienia[problem.id] != null}">(${actionBean.innePrzeslankiUstawienia[problem.id].procent}%)</c:if>
<stripes:text name="dodatkowePrzeslanki[${problem.id}].opis"/><br>
</c:forEach>
Uwagi <stripes:textarea name="wniosek.innePrzeslankiUwagi"/>
</stripes:form>
