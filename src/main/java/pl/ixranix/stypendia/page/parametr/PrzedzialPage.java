/*
 * Manages income brackets (PrzedzialDochodowy), each a from–to income range with a benefit amount.
 * A top form inserts one new bracket. An editable FormTable below lists every bracket, saves edits
 * in bulk and deletes single rows through a per-row link. Inserts and table saves both go through
 * czyPrzedzialJestPoprawny, which writes a flash error and rejects the bracket on the first failed
 * rule. The two mappers must be set through their setters before any request is handled.
 */
package pl.ixranix.stypendia.page.parametr;

import java.util.Date;
import java.util.List;

import org.apache.click.ActionListener;
import org.apache.click.Control;
import org.apache.click.control.AbstractLink;
import org.apache.click.control.ActionLink;
import org.apache.click.control.Column;
import org.apache.click.control.FieldSet;
import org.apache.click.control.Form;
import org.apache.click.control.Submit;
import org.apache.click.dataprovider.DataProvider;
import org.apache.click.extras.control.DoubleField;
import org.apache.click.extras.control.FieldColumn;
import org.apache.click.extras.control.FormTable;
import org.apache.click.extras.control.LinkDecorator;
import org.apache.click.extras.control.NumberField;

import pl.ixranix.stypendia.mappers.ParametrMapper;
import pl.ixranix.stypendia.mappers.PrzedzialDochodowyMapper;
import pl.ixranix.stypendia.model.PrzedzialDochodowy;
import pl.ixranix.stypendia.page.BorderPage;
import pl.ixranix.stypendia.utils.ParametrUtil;

public class PrzedzialPage extends BorderPage{

    private static final long serialVersionUID = 1L;
    
    /**
     * Single-entry form. Its three fields match bean properties, so copyTo fills a new
     * PrzedzialDochodowy.
     */
    private Form przedzial = new Form("przedzial");
    
    private FieldSet fs = new FieldSet("przedzial", "Wprowadź nowy przedział dochodowy");
    
    private NumberField dochodOd = new NumberField("dochodOd", "Dochód od", true);
    
    private NumberField dochodDo = new NumberField("dochodDo", "Dochod do", true);
    
    private NumberField kwota = new NumberField("kwotaSwiadczenia", "Kwota świadczenia", true);
    
    private Submit zapisz = new Submit("zapisz", "Zapisz Przedział");
    
    private Submit zapiszListePrzedzialow = new Submit("zapiszListePrzedzialow", "Zapisz listę przedziałów");
    
    private FormTable listaPrzedzialow = new FormTable("listaPrzedzialow");
    
    /**
     * Public action link. LinkDecorator renders it once per table row, carrying that row's id as
     * its value.
     */
    public ActionLink usun = new ActionLink("usun");
    
    private PrzedzialDochodowyMapper przedzialDochodowyMapper;
    
    private ParametrMapper parametrMapper;
    
    public PrzedzialPage() {
        przedzial.add(fs);
        fs.add(dochodOd);
        fs.add(dochodDo);
        fs.add(kwota);
        fs.setColumns(3);
        przedzial.add(zapisz);
        zapisz.setActionListener(new ZapiszActionListener());
        
        listaPrzedzialow.getForm().add(zapiszListePrzedzialow);
        
        listaPrzedzialow.setHoverRows(true);
        listaPrzedzialow.setWidth("100%");
        listaPrzedzialow.setAttribute("align", "center");
        listaPrzedzialow.addStyleClass("mars");
        
        zapiszListePrzedzialow.setActionListener(new ZapiszListePrzedzialow());
        
        addControl(przedzial);

        addControl(listaPrzedzialow);
        
    }
    
    @Override
    public void onInit() {
        // Columns are built per request in onInit, before processing, so the table can bind and
        // validate submitted row values.
        FieldColumn dochodOdColumn = new FieldColumn("dochodOd", "Dochód od", new DoubleField());
        dochodOdColumn.getField().setRequired(true);
        
        
        FieldColumn dochodDoColumn = new FieldColumn("dochodDo", "Dochód do", new DoubleField());
        dochodDoColumn.getField().setRequired(true);
        
        
        FieldColumn kwotaSwiadczeniaColumn = new FieldColumn("kwotaSwiadczenia", "Kwota świadczenia", new DoubleField());
        kwotaSwiadczeniaColumn.getField().setRequired(true);
        
        Column operacje = new Column("operacje", "Operacje");
        
        listaPrzedzialow.addColumn(dochodOdColumn);
        listaPrzedzialow.addColumn(dochodDoColumn);
        listaPrzedzialow.addColumn(kwotaSwiadczeniaColumn);
        listaPrzedzialow.addColumn(operacje);
        
        usun.setTitle("Skasuj");
        usun.setImageSrc("/assets/images/table-delete.png");
        usun.setAttribute("onclick", "return confirm('Czy chcesz skasować przedział dochodowy?')" );
        // Deletes the bracket whose id came with the clicked link. Returning false stops further
        // control processing for this request.
        usun.setActionListener(new ActionListener() {
            private static final long serialVersionUID = 1L;
            @Override
            public boolean onAction(Control source) {
                Long id = usun.getValueLong();
                przedzialDochodowyMapper.deleteByPrimaryKey(id);
                return false;
            }
        });
        
        AbstractLink[] links = new AbstractLink[]{usun};
        // The "id" argument makes each rendered link carry its row's id, which usun.getValueLong
        // reads back.
        operacje.setDecorator(new LinkDecorator(this.listaPrzedzialow, links, "id"));
        // Rows are fetched lazily from the mapper whenever the table asks for its data.
        listaPrzedzialow.setDataProvider(new DataProvider<PrzedzialDochodowy>() {
            private static final long serialVersionUID = 1L;
            public Iterable<PrzedzialDochodowy> getData() {
                return przedzialDochodowyMapper.znajdzWszystkie();
            }
        });
    }
    
    private class ZapiszActionListener implements ActionListener {
        
        private static final long serialVersionUID = 1L;

        @Override
        public boolean onAction(Control source) {
            if (przedzial.isValid()){
                PrzedzialDochodowy przedzialDochodowy = new PrzedzialDochodowy();
                przedzial.copyTo(przedzialDochodowy);
                // A form that passes field validation can still be refused by the business rules.
                // In that case nothing is inserted and only the error flash is set.
                if(czyPrzedzialJestPoprawny(przedzialDochodowy)){
                    przedzialDochodowyMapper.insert(przedzialDochodowy);
                    getContext().setFlashAttribute("msg", "Przedział dochodowy został zapisany w bazie danych");
                }
                return false;
            } else {
                // Field validation failed: processing continues, so the form renders again with
                // its errors.
                return true;
            }
        }
    }
    
    private class ZapiszListePrzedzialow implements ActionListener{

        private static final long serialVersionUID = 1L;
        
        @Override
        public boolean onAction(Control source) {
            if (listaPrzedzialow.getForm().isValid()){
                // Rows are checked one by one. Valid rows are updated and invalid ones are
                // skipped, so a single save can be partly applied. The error flash then reflects
                // the last rejected row.
                for (PrzedzialDochodowy tmp : (List<PrzedzialDochodowy>) listaPrzedzialow.getRowList()) {
                    if(czyPrzedzialJestPoprawny(tmp)){
                        przedzialDochodowyMapper.updateByPrimaryKey(tmp);
                        // Set again for each saved row. The text is the same every time, so the
                        // message appears once.
                        getContext().setFlashAttribute("msg", "Lista przedziałów została zapisana w bazie danych");
                    }
                }
                return false;
            }
            return true;
        }
    }
    
    /**
     * Checks run in a fixed order, and the first failure sets the "error" flash and returns false.
     * A null dochodDo skips the range check, so the bracket has no upper limit there. Example:
     * dochodOd 1000 with dochodDo 800 is rejected at once. dochodOd 800 with dochodDo 1000 goes on
     * to the amount checks.
     */
    public boolean czyPrzedzialJestPoprawny(PrzedzialDochodowy doSprawdzenia) {
        ParametrUtil pu = new ParametrUtil(parametrMapper);
        if (doSprawdzenia.getDochodDo()!=null && doSprawdzenia.getDochodDo().doubleValue() < doSprawdzenia.getDochodOd().doubleValue()) {
            getContext().setFlashAttribute("error", "Dochód do musi być większy lub równy dochodowi od.");
            return false;
        } 
        // The benefit must lie between ParametrUtil.kwota80procent and kwota200procent, both taken
        // for the current date. Each bound is computed again to build the message.
        if (doSprawdzenia.getKwotaSwiadczenia().doubleValue() > pu.kwota200procent(new Date())) {
            getContext().setFlashAttribute("error", "Kwota świadczenia nie może być wyższa niż: " + pu.kwota200procent(new Date()));
            return false;
        }
        if (doSprawdzenia.getKwotaSwiadczenia().doubleValue() < pu.kwota80procent(new Date())) {
            getContext().setFlashAttribute("error", "Kwota świadczenia nie może być niższa niż: " + pu.kwota80procent(new Date()));
            return false;
        }
        // Any nonzero count from the mapper for this bracket means an overlap, and the bracket is
        // refused.
        int liczba = przedzialDochodowyMapper.iloscPrzedzialow(doSprawdzenia);
        if (liczba > 0) {
            getContext().setFlashAttribute("error", "Kwoty przedziałów nie mogą na siebie nachodzić");
            return false;
        }
        
        return true;
    }

    /**
     * Must be set before use. The insert, update, delete, list and overlap-count calls all go
     * through this mapper.
     */
    public void setPrzedzialDochodowyMapper(PrzedzialDochodowyMapper przedzialDochodowyMapper) {
        this.przedzialDochodowyMapper = przedzialDochodowyMapper;
    }

    public void setParametrMapper(ParametrMapper parametrMapper) {
        this.parametrMapper = parametrMapper;
    }

}
