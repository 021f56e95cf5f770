<% response.sendRedirect(request.getContextPath() + "/uczen/listaUczniow.htm"); %>
