<%@ include file="/WEB-INF/jsp/naglowek.jspf" %>
<h1>Zestawienie wniosków dla instytucji</h1>
</body></html>
