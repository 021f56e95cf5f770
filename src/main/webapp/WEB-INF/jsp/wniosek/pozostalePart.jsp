<stripes:form partial="true" beanclass="pl.ixranix.stypendia.action.wniosek.NowyWniosekAction">
<h3>Pozostałe</h3>
Opinia dyrektora <stripes:textarea name="wniosek.opiniaDyrektora"/>
Uwagi <stripes:textarea name="wniosek.uwagi"/>
</stripes:form>
