<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h2>Wniosek</h2>
<c:if test="${actionBean.wniosekAktualizowany != null}"><p>Wniosek na podstawie wniosku nr ${actionBean.wniosekAktualizowany.opisDoSelect}</p></c:if>
<stripes:form id="wniosek" beanclass="pl.ixranix.stypendia.action.wniosek.NowyWniosekAction">
<p>
<button type="button" onclick="wyslij('idzDoDanychOgolnych', 'daneOgolne')">Dane ogólne</button>
<button type="button" onclick="wyslij('idzDoWnioskowanychSwiadczen', 'wnioskowaneSwiadczenia')">Wnioskowane świadczenia</button>
<button type="button" onclick="wyslij('idzDoRodziny', 'skladRodziny')">Skład rodziny</button>
<button type="button" onclick="wyslij('idzDoDochodow', 'dochody')">Dochody</button>
<button type="button" onclick="wyslij('idzDoPozostalych', 'pozostale')">Pozostałe</button>
</p>
<div id="daneOgolne"><jsp:include page="daneOgolnePart.jsp"/></div>
<div id="wnioskowaneSwiadczenia"><jsp:include page="wnioskowaneSwiadczeniaPart.jsp"/></div>
<div id="skladRodziny"><jsp:include page="skladRodzinyPart.jsp"/></div>
<div id="dochody"><jsp:include page="dochodyPart.jsp"/></div>
<div id="pozostale"><jsp:include page="pozostalePart.jsp"/></div>
<stripes:submit name="zapisz" value="Zapisz wniosek"/>
</stripes:form>
<script>
// Sends the whole form with the event and shows the part the action returns in place of the given section.
function wyslij(zdarzenie, sekcja, pole, wartosc) {
	var formularz = document.getElementById('wniosek'), dane = new URLSearchParams(new FormData(formularz));
	dane.append(zdarzenie, '');
	if (pole) dane.append(pole, wartosc);
	var zadanie = new XMLHttpRequest();
	zadanie.open('POST', formularz.action);
	zadanie.setRequestHeader('X-Requested-With', 'XMLHttpRequest');
	zadanie.onload = function () { document.getElementById(sekcja).innerHTML = zadanie.responseText; document.getElementById(sekcja).scrollIntoView(); };
	zadanie.send(dane);
}
</script>
</body></html>
