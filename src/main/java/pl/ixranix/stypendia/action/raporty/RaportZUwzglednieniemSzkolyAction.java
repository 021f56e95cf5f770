/*
 * Builds school-related reports of two kinds, chosen by typRaportu. LICZBA_SWIADCZEN runs four
 * count queries, counting recipients and applicants once for benefit ids and once for allowance
 * ids, and stores them under four session keys. LICZBA_UCZNIOW runs a single query of pupils split
 * by school kind, optionally limited to paid cases, and stores it as "wynik". Both paths also
 * store typRaportu in the session and forward back to the form with a wynik flag. drukuj picks the
 * matching result page, and the two nested enums supply display labels.
 */
package pl.ixranix.stypendia.action.raporty;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.Validate;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.raporty.RaportDlaSzkolMapper;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.utils.Slowniki;
import pl.ixranix.stypendia.utils.SwiadczenieUtil;

public class RaportZUwzglednieniemSzkolyAction extends GenericAction {

    private static final String JSP_FORMULARZ = "/WEB-INF/jsp/raporty/raportSzkoly.jsp";
    private static final String JSP_WYNIK = "/WEB-INF/jsp/raporty/raportSzkolyWynik.jsp";
    private static final String JSP_WYNIK_SWIADCZENIA = "/WEB-INF/jsp/raporty/raportSzkolySwiadczeniaWynik.jsp";
    /**
     * Required only for generuj, since formularz and drukuj skip validation.
     */
    @Validate(required = true)
    private Date dataOd;
    @Validate(required = true)
    private Date dataDo;
    /**
     * A primitive, so it is false when not submitted. Only the LICZBA_UCZNIOW query uses it.
     */
    private boolean wyplacone;
    /**
     * Sent to the mapper as its name() string, so renaming a constant changes the value the query
     * receives.
     */
    @Validate(required = true)
    private GrupowacPo grupowacPo = GrupowacPo.NAZWIE_SZKOLY;
    @Validate(required = true)
    private TypRaportu typRaportu = TypRaportu.LICZBA_UCZNIOW;
    @SpringBean
    private SlowoMapper slowoMapper;
    private List<Slowo> rejony;
    @SpringBean
    private RaportDlaSzkolMapper raportDlaSzkolMapper;
    @SpringBean
    private SwiadczenieUtil swiadczenieUtil;

    @DefaultHandler
    @DontValidate
    public Resolution formularz() {
        return new ForwardResolution(JSP_FORMULARZ);
    }

    public Resolution generuj() {

        // Each TypRaportu constant has its own case, so there is no default branch.
        switch(typRaportu) {

            case LICZBA_SWIADCZEN:

                // Both id lists are fetched once and reused for the recipient and applicant
                // queries.
                List<Long> idSwiadczen = swiadczenieUtil.pobierzIdSlowDlaSwiadczenia();
                List<Long> idZasilkow = swiadczenieUtil.pobierzIdSlowDlaZasilku();

                // These four calls differ only in the id list (benefits or allowances) and in
                // counting recipients or applicants.
                context.setSessionAttribute(
                        "otrzymywaneSwiadczenia",
                        raportDlaSzkolMapper.liczbaOtrzymujacych(
                        dataOd,
                        dataDo,
                        grupowacPo.name(),
                        idSwiadczen,
                        rejony));

                context.setSessionAttribute(
                        "wnioskowaneSwiadczenia",
                        raportDlaSzkolMapper.liczbaWnioskujacych(
                        dataOd,
                        dataDo,
                        grupowacPo.name(),
                        idSwiadczen,
                        rejony));

                context.setSessionAttribute(
                        "otrzymywaneZasilki",
                        raportDlaSzkolMapper.liczbaOtrzymujacych(
                        dataOd,
                        dataDo,
                        grupowacPo.name(),
                        idZasilkow,
                        rejony));

                context.setSessionAttribute(
                        "wnioskowaneZasilki",
                        raportDlaSzkolMapper.liczbaWnioskujacych(
                        dataOd,
                        dataDo,
                        grupowacPo.name(),
                        idZasilkow,
                        rejony));

                break;
            case LICZBA_UCZNIOW:
                // wyplacone reaches only this query; the LICZBA_SWIADCZEN branch ignores it.
                List<Map<String, Object>> wynik = raportDlaSzkolMapper.iloscUczniowZpodzialemNaRodzajSzkoly(
                        dataOd,
                        dataDo,
                        wyplacone,
                        grupowacPo.name(),
                        rejony);
                // Each branch writes only its own session keys. Attributes left by an earlier run
                // of the other report type stay in the session.
                context.getRequest().getSession().setAttribute("wynik", wynik);
                break;
        }

        // Stored in both branches so a later request can tell which set of session attributes
        // belongs to the latest report.
        context.setSessionAttribute("typRaportu", typRaportu);

        return new ForwardResolution(JSP_FORMULARZ).addParameter("wynik", true);
    }

    /**
     * Decides on the typRaportu bound in this request, not on the session value. If the parameter
     * is not sent, the field default LICZBA_UCZNIOW selects JSP_WYNIK.
     */
    @DontValidate
    public Resolution drukuj() {
        if (TypRaportu.LICZBA_SWIADCZEN == typRaportu) {
            return new ForwardResolution(JSP_WYNIK_SWIADCZENIA);
        }
        return new ForwardResolution(JSP_WYNIK);
    }

    public List<Slowo> getListaRejonow() {
        return slowoMapper.znajdzPoKodzieSlownika(Slowniki.REJONY);
    }

    //<editor-fold defaultstate="collapsed" desc="getery i setery">
    public void setDataOd(Date dataOd) {
        this.dataOd = dataOd;
    }

    public Date getDataOd() {
        return dataOd;
    }

    public void setDataDo(Date dataDo) {
        this.dataDo = dataDo;
    }

    public Date getDataDo() {
        return dataDo;
    }

    public void setWyplacone(boolean wyplacone) {
        this.wyplacone = wyplacone;
    }

    public boolean isWyplacone() {
        return wyplacone;
    }

    public void setGrupowacPo(GrupowacPo grupowacPo) {
        this.grupowacPo = grupowacPo;
    }

    public GrupowacPo getGrupowacPo() {
        return grupowacPo;
    }

    public void setTypRaportu(TypRaportu typRaportu) {
        this.typRaportu = typRaportu;
    }

    public TypRaportu getTypRaportu() {
        return typRaportu;
    }

    public List<Slowo> getRejony() {
        return rejony;
    }

    public void setRejony(List<Slowo> rejony) {
        this.rejony = rejony;
    }

    public void setRaportDlaSzkolMapper(RaportDlaSzkolMapper raportDlaSzkolMapper) {
        this.raportDlaSzkolMapper = raportDlaSzkolMapper;
    }

    public void setSwiadczenieUtil(SwiadczenieUtil swiadczenieUtil) {
        this.swiadczenieUtil = swiadczenieUtil;
    }
    //</editor-fold>

    public static enum GrupowacPo {
        /**
         * The label is display text; the query receives name(), not the label.
         */
        NAZWIE_SZKOLY("Nazwie szkoły"),
        TYPIE_SZKOLY("Typie szkoły"),
        WLASNYM_TYPIE_SZKOLY("Własnym typie szkoły");
        /**
         * Set once by the constructor and only read through getLabel.
         */
        private String label;

        private GrupowacPo(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    public static enum TypRaportu {
        /**
         * As with GrupowacPo, each constant pairs a report kind with its display label.
         */
        LICZBA_UCZNIOW("Liczba wydanych wniosków dla szkoły"),
        LICZBA_SWIADCZEN("Liczba świadczeń z podziałem na szkoły");
        private String label;

        private TypRaportu(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

}
