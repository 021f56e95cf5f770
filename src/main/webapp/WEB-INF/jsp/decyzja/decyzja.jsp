<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<%@ include file="akcja.jspf" %>
<h2>Decyzja</h2>
<p><a href="${pageContext.request.contextPath}/decyzja/listaDecyzjiUcznia.htm?idUcznia=${actionBean.idUcznia}">&laquo; Decyzje ucznia</a></p>
<stripes:form id="decyzja" beanclass="${akcja}">
<p>
<button type="button" onclick="wyslij('idzDoDanychOgolnych', 'daneOgolne')">Dane ogólne</button>
<button type="button" onclick="wyslij('idzDoSwiadczen', 'swiadczenia')">Świadczenia</button>
<button type="button" onclick="wyslij('idzDoFaktury', 'faktury')">Faktury</button>
</p>
<div id="daneOgolne"><jsp:include page="decyzjaDaneOgolnePart.jsp"/></div>
<div id="swiadczenia"><c:choose>
<c:when test="${actionBean.kodTypuDecyzji == '04' || actionBean.kodTypuDecyzji == '05'}"><jsp:include page="decyzjaWstrzymujacaSwiadczeniaPart.jsp"/></c:when>
<c:otherwise><jsp:include page="decyzjaSwiadczeniaPart.jsp"/></c:otherwise>
</c:choose></div>
<div id="faktury"><jsp:include page="decyzjaFakturyPart.jsp"/></div>
<stripes:submit name="zapisz" value="Zapisz decyzję"/>
</stripes:form>
<script>
// Sends the whole form with the event and the given fields, and shows the part the action returns in place of the section.
function wyslij(zdarzenie, sekcja, pola) {
	var formularz = document.getElementById('decyzja'), dane = new URLSearchParams(new FormData(formularz));
	dane.append(zdarzenie, '');
	for (var pole in pola || {}) dane.append(pole, pola[pole]);
	var zadanie = new XMLHttpRequest();
	zadanie.open('POST', formularz.action);
	zadanie.setRequestHeader('X-Requested-With', 'XMLHttpRequest');
	zadanie.onload = function () { document.getElementById(sekcja).innerHTML = zadanie.responseText; };
	zadanie.send(dane);
}
// Submits the whole form with the event, for the choices the whole form depends on.
function zmien(zdarzenie) {
	var formularz = document.getElementById('decyzja'), pole = document.createElement('input');
	pole.type = 'hidden';
	pole.name = zdarzenie;
	formularz.appendChild(pole);
	formularz.submit();
}
</script>
</body></html>
