<stripes:form partial="true" beanclass="pl.ixranix.stypendia.action.wniosek.NowyWniosekAction">
<h3>Wnioskowane świadczenia</h3>
<c:forEach items="${actionBean.uczniowie}" var="uczen" varStatus="u">
<h4>${uczen.imie} ${uczen.nazwisko}</h4>
<c:forEach items="${actionBean.listaFormPomocy}" var="forma"><stripes:checkbox name="formyPomocy[${u.index}][${forma.id}]" value="true"/>${forma.tekst}<br></c:forEach>
<c:forEach items="${actionBean.listaWlasnychPowodowPrzyznania}" var="powod"><stripes:checkbox name="powodyPrzyznania[${u.index}][${powod.id}]" value="true"/>${powod.tekst}<br></c:forEach>
</c:forEach>
</stripes:form>
