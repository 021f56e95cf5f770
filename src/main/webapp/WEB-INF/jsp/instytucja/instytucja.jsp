<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h2>Szkoła</h2>
<p><stripes:link beanclass="pl.ixranix.stypendia.action.instytucja.ListaInstytucjiAction" event="listaSzkol">Powrót do listy szkół</stripes:link></p>
<%@ include file="/WEB-INF/jsp/instytucja/instytucjaPart.jsp" %>
</body></html>
