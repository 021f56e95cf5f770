/*
 * Brings stored data up to the current schema and content. aktualizujDaneDotyczaceWniosku loads
 * serialized print templates from the web application's db/szablony directory that
 * WCZYTANE_SZABLONY does not yet list, and collapses two duplicated dictionary words into one.
 * When POPRAWKA has no row numbered 1, it also runs a one-off migration that copies columns out of
 * WNIOSEK into WNIOSEK_SZKOLA and SKLAD_RODZINY and then drops them. Further methods add a missing
 * KW template, rewrite six fixed szablon_listy rows, and merge duplicate persons: polaczOsoby
 * finds pairs and przepiszDaneZOsoby repoints references from one person to the other and then
 * deletes it. Every method works through the jdbcTemplate field, the ds field or the injected
 * mappers, so setDs and the mapper setters must run before any call.
 */
package pl.ixranix.stypendia.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.sql.DataSource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlParameterValue;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.stypendia.mappers.BlokMapper;
import pl.ixranix.stypendia.mappers.OsobaMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.SzablonWydrukuMapper;
import pl.ixranix.stypendia.model.Blok;
import pl.ixranix.stypendia.model.Osoba;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.model.SzablonWydruku;
import pl.ixranix.stypendia.model.enums.TypOsoby;

/**
 * Keeps no state of its own between calls beyond the injected collaborators. Each public method
 * reads and writes the database directly through them.
 */
public class AktualizatorDanychBean {

    private static final Logger log = Logger.getLogger(AktualizatorDanychBean.class);

    /**
     * Used apart from jdbcTemplate: every SimpleJdbcInsert in this class is built on this
     * DataSource, so it must be set even when a separate JdbcTemplate is injected.
     */
    private DataSource ds;
    private JdbcTemplate jdbcTemplate;
    private ServletContext servletContext;
    private SzablonWydrukuMapper szablonWydrukuMapper;
    private BlokMapper blokMapper;
    private SlowoMapper slowoMapper;
    private OsobaMapper osobaMapper;

    /**
     * metoda zapewnia kompatybilnosc wsteczna wprowadzajac nowe parametry przy
     * aktualizacji i wczytuje nowe szablony, ktore sie pojawily w danym
     * wydaniu
     */
    @Transactional
    public void aktualizujDaneDotyczaceWniosku() throws Exception {
        // The directory is <real root>/db/szablony. It must exist, because File.list returns null
        // for a path that is not a directory, and the loop below would then throw
        // NullPointerException.
        String realPath = servletContext.getRealPath("/") + File.separator + "db" + File.separator + "szablony";
        File lista = new File(realPath);
        String[] list = lista.list(new FilenameFilter() {
            @Override
            public boolean accept(File katalog, String nazwa) {
                // The match is case sensitive, so a file named "x.SER" is ignored.
                return nazwa.endsWith(".ser");
            }
        });

        for (String plikSzablonu : list) {
            // WCZYTANE_SZABLONY holds the names of files already imported, so a rerun skips them.
            // The name is recorded only after the template and its blocks are inserted, so a file
            // that fails part way is not marked as loaded.
            int liczbaWczytanych = jdbcTemplate.queryForObject("select count(ID) from public.wczytane_szablony where nazwa_pliku = ?", Integer.class, plikSzablonu);
            if (liczbaWczytanych == 0) {
                ObjectInputStream is = null;
                try {
                    is = new ObjectInputStream(new FileInputStream(realPath + File.separator + plikSzablonu));
                    // Each file must hold exactly one serialized SzablonWydruku. A read or cast
                    // failure propagates out of the method and stops processing of the remaining
                    // files.
                    SzablonWydruku sw = (SzablonWydruku) is.readObject();
                    if (sw == null) {
                        throw new Exception("obiekt == null");
                    }
                    // Templates whose type is one of these three ids keep their type. Any other
                    // type is replaced by the id of the word found by dictionary code "06" and
                    // word code "03". For example, a template typed 100041 is inserted unchanged,
                    // while one typed 7 gets the looked-up id.
                    if (sw.getTyp().equals(100040L) || sw.getTyp().equals(100041L) || sw.getTyp().equals(100042L)) {

                    } else {
                        Slowo typSzablonu = slowoMapper.znajdzPoKodzieSlownikaISlowa("06", "03");
                        if (typSzablonu != null) {
                            sw.setTyp(typSzablonu.getId());
                        } else {
                            // Throwing here happens before anything is inserted for this file.
                            throw new RuntimeException("Nie udało się ustalić słowa dla typu decyzji zmieniającej");
                        }

                    }
                    // The block loop reads sw.getId() right after this call, so the mapper's
                    // insert has to fill the generated id into sw. Otherwise the blocks would
                    // carry no template id.
                    szablonWydrukuMapper.insert(sw);
                    // The blocks travel inside the serialized template. Each block is re-parented
                    // to the newly inserted template before it is inserted itself.
                    for (Blok blok : sw.getBlokiZserializowane()) {
                        blok.setIdSzablonu(sw.getId());
                        blokMapper.insert(blok);
                    }
                    Map<String, Object> p = new HashMap<>();
                    p.put("NAZWA_PLIKU", plikSzablonu);
                    // A fresh SimpleJdbcInsert is built for each file, and only NAZWA_PLIKU is
                    // supplied.
                    SimpleJdbcInsert si = new SimpleJdbcInsert(ds);
                    si.withTableName("WCZYTANE_SZABLONY");
                    si.execute(p);

                } catch (Exception e) {
                    throw e;
                } finally {
                    // The stream is closed whether deserialization and the inserts succeed or
                    // fail.
                    if (is != null) {
                        is.close();
                    }
                }
            }
        }
        // Collects every word with code '03' in the dictionary with code '07'. At most two such
        // words are accepted.
        List<Map<String, Object>> listaSlow = jdbcTemplate.queryForList("select s.* from slowo s join slownik sl on s.id_slownika = sl.id where s.KOD = '03' and sl.kod = '07'");
        // With three or more matches the method aborts. With exactly two, the second is folded
        // into the first. With zero or one, nothing changes.
        if (listaSlow.size() > 2) {
            throw new RuntimeException("lista slow zmieniające większa niż 2");
        } else if (listaSlow.size() > 1) {
            Map<String, Object> pierwsze = listaSlow.get(0);
            Map<String, Object> drugie = listaSlow.get(1);
            // Decisions typed with the second word are repointed to the first before the second
            // word is deleted, so no decyzja is left referencing the deleted id. The query has no
            // ORDER BY, so which word survives follows the row order the database returns. For
            // example, rows with ids 40 and 55 in that order retype decisions from 55 to 40 and
            // delete 55.
            jdbcTemplate.update("update decyzja d set d.typ = " + pierwsze.get("ID") + " where d.typ = " + drugie.get("ID"));
            jdbcTemplate.update("delete from slowo where id = " + drugie.get("ID"));
        }
        //sprawdza, czy poprawka nr 1 jest juz zapisana w tabeli POPRAWKA; jesli nie, uruchamia jednorazowa migracje
        //i na jej koncu dodaje rekord do tej tabeli
        if (jdbcTemplate.queryForObject("select count(ID) from POPRAWKA where NUMER = 1", Integer.class) == 0) {
            //sprawdza czy tabela jest pusta w celu wykonania insertow dla przepisania danych ze starej tabeli
            int liczbaWniosekSzkola = jdbcTemplate.queryForObject("select count(ID_WNIOSKU) from WNIOSEK_SZKOLA", Integer.class);
            // The table name for this instance is set only inside the next branch. SKLAD_RODZINY
            // later gets its own instance, because a SimpleJdbcInsert cannot change its table once
            // it has executed.
            SimpleJdbcInsert simpleJdbcInsert = new SimpleJdbcInsert(ds);

            // Each copy step below first checks its target and is skipped when the target already
            // has data, so it does not duplicate rows.
            if (liczbaWniosekSzkola == 0) {
                // Every WNIOSEK row becomes one WNIOSEK_SZKOLA row keyed by the application id,
                // carrying its school, student and class.
                final List<Map<String, Object>> wniosekSzkola = jdbcTemplate.queryForList("select ID, ID_SZKOLY, ID_UCZNIA, KLASA from WNIOSEK");
                simpleJdbcInsert.withTableName("WNIOSEK_SZKOLA");
                for (Map<String, Object> tmp : wniosekSzkola) {
                    Long idWniosku = (Long) tmp.get("ID");
                    Long idSzkoly = (Long) tmp.get("ID_SZKOLY");
                    Long idUcznia = (Long) tmp.get("ID_UCZNIA");
                    String klasa = (String) tmp.get("KLASA");
                    Map<String, Object> params = new HashMap<>();
                    params.put("ID_WNIOSKU", idWniosku);
                    params.put("ID_SZKOLY", idSzkoly);
                    params.put("ID_UCZNIA", idUcznia);
                    params.put("KLASA", klasa);
                    simpleJdbcInsert.execute(params);
                }
            }
            //jesli w tabeli FORMA_POMOCY zadna forma nie ma przypisanego ucznia, uzupelnia ID_UCZNIA z wniosku

            int liczbaFormyPomocy = jdbcTemplate.queryForObject("select count(ID_FORMY_POMOCY) from FORMA_POMOCY where ID_UCZNIA is not null", Integer.class);
            // The fill runs only when no FORMA_POMOCY row has a student yet. The update's
            // "ID_UCZNIA is null" condition leaves any already-set row untouched.
            if (liczbaFormyPomocy == 0) {
                // Each distinct pair of application and student yields one update. For example,
                // application 7 with student 12 sets ID_UCZNIA to 12 on every FORMA_POMOCY row of
                // application 7 that has none.
                final List<Map<String, Object>> formyPomocy = jdbcTemplate.queryForList("select distinct w.ID_UCZNIA, w.ID from WNIOSEK w  join FORMA_POMOCY p on w.ID = p.ID_WNIOSKU");
                String update = "update FORMA_POMOCY set ID_UCZNIA = ? where ID_UCZNIA is null AND ID_WNIOSKU = ?";
                for (Map<String, Object> tmp : formyPomocy) {
                    Long idWniosku = (Long) tmp.get("ID");
                    Long idUcznia = (Long) tmp.get("ID_UCZNIA");
                    this.jdbcTemplate.update(update, idUcznia, idWniosku);
                }
            }
            //wykonanie migracji ze struktury wniosku na sklad rodziny
            int liczbaRekordow = jdbcTemplate.queryForObject("select count (id_wniosku) from SKLAD_RODZINY  where TYP_OSOBY in ('WNIOSKODAWCA', 'UCZEN')", Integer.class);
            // Only UCZEN and WNIOSKODAWCA rows are counted, so existing CZLONEK_RODZINY rows do
            // not block this migration.
            if (liczbaRekordow == 0) {
                // A new instance is needed because the earlier one may already be compiled for
                // WNIOSEK_SZKOLA.
                simpleJdbcInsert = new SimpleJdbcInsert(ds);
                simpleJdbcInsert.withTableName("SKLAD_RODZINY");
                //pobieranie danych ucznia i wnioskodawcy z wnioskow
                List<Map<String, Object>> wynikZapytania = jdbcTemplate.queryForList("select ID, ID_UCZNIA, ID_WNIOSKODAWCY_OSOBA,  NR_DOKUMENTU_UCZNIA, NR_DOKUMENTU_WNIOSKODAWCY from WNIOSEK");
                for (Map<String, Object> tmp : wynikZapytania) {
                    Long idWniosku = (Long) tmp.get("ID");
                    Long idUcznia = (Long) tmp.get("ID_UCZNIA");
                    Long idWnioskodawcy = (Long) tmp.get("ID_WNIOSKODAWCY_OSOBA");
                    String nrDokumentuUcznia = (String) tmp.get("NR_DOKUMENTU_UCZNIA");
                    String nrDokumentuWnioskodawcy = (String) tmp.get("NR_DOKUMENTU_WNIOSKODAWCY");
                    // A row with no id, or with neither a student nor an applicant, aborts the
                    // migration with a RuntimeException.
                    if (idWniosku == null) {
                        throw new RuntimeException("idWniosku == null");
                    }
                    if (idUcznia == null && idWnioskodawcy == null) {
                        throw new RuntimeException("idUcznia i idWnioskodawcy == null");
                    }
                    // Each application yields up to two SKLAD_RODZINY rows, one typed UCZEN and
                    // one typed WNIOSKODAWCA. NR_DOKUMENTU is left out when the number is null or
                    // empty.
                    if (idUcznia != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("ID_OSOBY", idUcznia);
                        params.put("ID_WNIOSKU", idWniosku);
                        params.put("TYP_OSOBY", TypOsoby.UCZEN.name());
                        if (StringUtils.isNotEmpty(nrDokumentuUcznia)) {
                            params.put("NR_DOKUMENTU", nrDokumentuUcznia);
                        }
                        simpleJdbcInsert.execute(params);
                    }
                    if (idWnioskodawcy != null) {
                        Map<String, Object> params = new HashMap<>();

                        params.put("ID_OSOBY", idWnioskodawcy);
                        params.put("ID_WNIOSKU", idWniosku);
                        params.put("TYP_OSOBY", TypOsoby.WNIOSKODAWCA.name());
                        if (StringUtils.isNotEmpty(nrDokumentuWnioskodawcy)) {
                            params.put("NR_DOKUMENTU", nrDokumentuWnioskodawcy);
                        }
                        simpleJdbcInsert.execute(params);

                    }
                }
            }
            //przypisywanie do faktur id świadczenia, które później nie może być null
            for (Map<String, Object> tmp : jdbcTemplate.queryForList("select ID, ID_DECYZJI from FAKTURA WHERE ID_SWIADCZENIA is null")) {
                Long idFaktury = (Long) tmp.get("ID");
                Long idDecyzji = (Long) tmp.get("ID_DECYZJI");
                List<Long> ids = jdbcTemplate.queryForList("select distinct p.id_swiadczenia from pozycja_listy p where p.id_faktury = " + idFaktury, Long.class);
                Long idSwiadczenia = null;
                if (ids != null && ids.size() == 1) {
                    idSwiadczenia = ids.get(0);
                }
                if (idSwiadczenia == null) {
                    // Spring's queryForObject throws EmptyResultDataAccessException when the
                    // decision has no świadczenie, which aborts the migration before the null
                    // check below is reached.
                    idSwiadczenia = jdbcTemplate.queryForObject("select ID from SWIADCZENIE WHERE ID_DECYZJI = " + idDecyzji + " order by data_od asc limit 1", Long.class);
                }

                if (idSwiadczenia == null) {
                    throw new RuntimeException("Nie udało sie ustalić id świadczenia dla faktury o id: " + idFaktury);
                }

                // Filling every invoice here must come before FAKTURA.ID_SWIADCZENIA is made NOT
                // NULL further down.
                jdbcTemplate.execute("update faktura set id_swiadczenia = " + idSwiadczenia + " where id = " + idFaktury);
            }

            //przypisanie id ucznia z wniosku do swiadczen, ktore go nie maja, bo kolumna nie moze byc pusta
            List<Map<String, Object>> swiadczeniaBezUcznia = jdbcTemplate.queryForList("select s.ID, w.ID_UCZNIA from swiadczenie s join decyzja d on s.id_decyzji = d.id join wniosek w on d.id_wniosku = w.id  where s.id_ucznia is null");
            // Each świadczenie without a student takes the student of the application behind its
            // decision. This join uses WNIOSEK.ID_UCZNIA, so it must run before that column is
            // dropped.
            for (Map<String, Object> tmp : swiadczeniaBezUcznia) {
                Long idSwiadczenia = (Long) tmp.get("ID");
                Long idUcznia = (Long) tmp.get("ID_UCZNIA");
                jdbcTemplate.execute("update swiadczenie s set s.id_ucznia = " + idUcznia + " where s.id = " + idSwiadczenia);
            }
            //nastepnie tabela FORMA_POMOCY zmiana klucza glownego na zlozony z id_wniosek, id_ucznia, id_slowo
            jdbcTemplate.execute("ALTER TABLE FORMA_POMOCY ALTER COLUMN ID_UCZNIA BIGINT NOT NULL;");
            jdbcTemplate.execute("ALTER TABLE FORMA_POMOCY DROP CONSTRAINT SLOWO_FORMA_POMOCY_FK;");
            jdbcTemplate.execute("ALTER TABLE FORMA_POMOCY DROP CONSTRAINT WNIOSEK_FORMA_POMOCY_FK;");
            jdbcTemplate.execute("ALTER TABLE FORMA_POMOCY DROP PRIMARY KEY");
            jdbcTemplate.execute("ALTER TABLE FORMA_POMOCY ADD CONSTRAINT FORMA_POMOCY_PK PRIMARY KEY ( ID_FORMY_POMOCY, ID_WNIOSKU, ID_UCZNIA );");
            jdbcTemplate.execute("ALTER TABLE FORMA_POMOCY ADD CONSTRAINT SLOWO_FORMA_POMOCY_FK FOREIGN KEY (ID_FORMY_POMOCY) REFERENCES SLOWO(ID);");
            jdbcTemplate.execute("ALTER TABLE FORMA_POMOCY ADD CONSTRAINT WNIOSEK_FORMA_POMOCY_FK FOREIGN KEY(ID_WNIOSKU) REFERENCES WNIOSEK(ID);");
            jdbcTemplate.execute("ALTER TABLE FORMA_POMOCY ADD CONSTRAINT UCZEN_FORMA_POMOCY_FK FOREIGN KEY(ID_UCZNIA) REFERENCES OSOBA(ID);");
            //usuniecie z tabeli WNIOSEK kolumn przeniesionych do skladu rodziny oraz do WNIOSEK_SZKOLA

            jdbcTemplate.execute("ALTER TABLE WNIOSEK DROP CONSTRAINT  IF EXISTS UCZEN_WNIOSEK_FK;");
            jdbcTemplate.execute("ALTER TABLE WNIOSEK DROP CONSTRAINT  IF EXISTS INSTYTUCJA_WNIOSEK_FK;");
            jdbcTemplate.execute("ALTER TABLE WNIOSEK DROP CONSTRAINT  IF EXISTS WNIOSKODAWCA_WNIOSEK_FK;");
            jdbcTemplate.execute("ALTER TABLE WNIOSEK DROP COLUMN ID_SZKOLY");
            jdbcTemplate.execute("ALTER TABLE WNIOSEK DROP COLUMN ID_UCZNIA");
            jdbcTemplate.execute("ALTER TABLE WNIOSEK DROP COLUMN NR_DOKUMENTU_UCZNIA");
            jdbcTemplate.execute("ALTER TABLE WNIOSEK DROP COLUMN NR_DOKUMENTU_WNIOSKODAWCY");
            jdbcTemplate.execute("ALTER TABLE WNIOSEK DROP COLUMN ID_WNIOSKODAWCY_OSOBA");

            //faktura
            jdbcTemplate.execute("ALTER TABLE FAKTURA ALTER COLUMN ID_SWIADCZENIA BIGINT NOT NULL;");
            jdbcTemplate.execute("ALTER TABLE FAKTURA DROP CONSTRAINT  IF EXISTS FK_FAKTURA_DECYZJA;");
            jdbcTemplate.execute("ALTER TABLE FAKTURA DROP COLUMN ID_DECYZJI");
            //swiadczenie
            jdbcTemplate.execute("ALTER TABLE SWIADCZENIE ALTER COLUMN ID_UCZNIA BIGINT NOT NULL;");
            // Inserting this marker last means that a run which fails earlier leaves no marker, so
            // the migration is attempted again on the next call.
            jdbcTemplate.update("insert into poprawka(NUMER) values(1)");

        }

    }

    /**
     * Adds the KW print template only when the mapper finds none. Its text is read as UTF-8 from
     * <real root>/szablony/szablonKW.vm, a different directory from the .ser templates.
     */
    public void wczytajBrakujaceSzablony() throws IOException {
        SzablonWydruku szablonyWydrukuKW = szablonWydrukuMapper.znajdzSzablonWydrukuKW();
        if (szablonyWydrukuKW == null) {
            File f = new File(servletContext.getRealPath("/") + File.separator + "szablony" + File.separator + "szablonKW.vm");
            String s = FileUtils.readFileToString(f, "UTF-8");
            SzablonWydruku szablonWydruku = new SzablonWydruku();
            szablonWydruku.setSzablon(s);
            szablonWydruku.setNazwa("Szablon wydruku KW");
            // The type is the word with dictionary code "06" and word code "07". If that word is
            // missing, getId throws NullPointerException and nothing is inserted.
            szablonWydruku.setTyp(slowoMapper.znajdzPoKodzieSlownikaISlowa("06", "07").getId());
            szablonWydruku.setPlikCzyTekst(2);
            szablonWydrukuMapper.insert(szablonWydruku);

        }
    }

    /**
     * Overwrites the name, the dokumenty flag and SPOSOB_REALIZACJI of six szablon_listy rows with
     * fixed ids. Each SposobRealizacji value gets one row with dokumenty false and one with
     * dokumenty true. An id that does not exist simply updates no row.
     */
    public void aktualizujDaneSzablonowWydrukuList() {
        jdbcTemplate.update("update szablon_listy set nazwa = 'Przelew - Świadczenia', dokumenty = false, SPOSOB_REALIZACJI = '" + SposobRealizacji.PRZELEW + "' where id = 100001");
        jdbcTemplate.update("update szablon_listy set nazwa = 'Przelew - Dokumenty', dokumenty = true, SPOSOB_REALIZACJI = '" + SposobRealizacji.PRZELEW + "' where id = 100004");
        jdbcTemplate.update("update szablon_listy set nazwa = 'Gotówka - Świadczenia', dokumenty = false, SPOSOB_REALIZACJI = '" + SposobRealizacji.GOTOWKA + "' where id = 100002");
        jdbcTemplate.update("update szablon_listy set nazwa = 'Gotówka - Dokumenty', dokumenty = true, SPOSOB_REALIZACJI = '" + SposobRealizacji.GOTOWKA + "' where id = 100005");
        jdbcTemplate.update("update szablon_listy set nazwa = 'Przekaz - Świadczenia', dokumenty = false, SPOSOB_REALIZACJI = '" + SposobRealizacji.PRZEKAZ + "' where id = 100003");
        jdbcTemplate.update("update szablon_listy set nazwa = 'Przekaz - Dokumenty', dokumenty = true, SPOSOB_REALIZACJI = '" + SposobRealizacji.PRZEKAZ + "' where id = 100006");
    }

    /**
     * Merges persons in three passes. The first matches the same PESEL and the same name, ignoring
     * case. The second matches the same name and birth date. The third matches the same name among
     * persons with neither PESEL nor birth date. In each pair, the person found by the inner query
     * is merged into the outer one. A failed merge stops the method and undoes every merge of the
     * call.
     */
    @Transactional
    public void polaczOsoby() throws Exception {
        // Counts the merges done in this call. Any nonzero count triggers a full rerun at the end.
        int przepisano = 0;
        // Holds the ids of both persons of every pair merged in the current pass, kept sorted
        // because binarySearch below needs sorted input. For example, persons 1, 2 and 3 share
        // PESEL and name: outer 1 merges 2 and then 3, giving the list [1, 1, 2, 3]. When 2 and 3
        // later come up as outer rows, the only match they find is 1, which is already listed, so
        // it is skipped.
        List<Long> listaIdDoPomieniecia = new ArrayList<>();
        // The outer rows are read once, before any merge. Persons deleted during this pass still
        // come up as outer rows.
        for (Map<String, Object> tmp : jdbcTemplate.queryForList("select ID, PESEL, IMIE, NAZWISKO from osoba where pesel is not null")) {
            SqlParameterValue peselValue = new SqlParameterValue(Types.VARCHAR, tmp.get("PESEL"));
            SqlParameterValue imieValue = new SqlParameterValue(Types.VARCHAR, ((String) tmp.get("IMIE")).toUpperCase());
            SqlParameterValue nazwiskoValue = new SqlParameterValue(Types.VARCHAR, ((String) tmp.get("NAZWISKO")).toUpperCase());
            SqlParameterValue idValue = new SqlParameterValue(Types.BIGINT, tmp.get("ID"));
            // Names are compared upper-cased on both sides, so "Kowalski" matches "KOWALSKI". The
            // condition id <> ? stops a person from matching itself.
            for (Map<String, Object> tmp1 : jdbcTemplate.queryForList("select ID from osoba where pesel = ? and id <> ? and upper(imie) = ? and upper(nazwisko) = ?", peselValue, idValue, imieValue, nazwiskoValue)) {
                if (Collections.binarySearch(listaIdDoPomieniecia, (Long) tmp1.get("ID")) < 0) {
                    try {
                        przepiszDaneZOsoby((Long) tmp1.get("ID"), (Long) tmp.get("ID"));
                    } catch (Exception e) {
                        throw e;
                    }
                    ++przepisano;
                    listaIdDoPomieniecia.add((Long) tmp1.get("ID"));
                    listaIdDoPomieniecia.add((Long) tmp.get("ID"));
                    Collections.sort(listaIdDoPomieniecia);
                }

            }
        }
        // The list is cleared before the birth-date pass but not before the third pass, so the
        // third pass skips ids recorded in the second.
        listaIdDoPomieniecia = new ArrayList<>();
        for (Map<String, Object> tmp : jdbcTemplate.queryForList("select ID, IMIE, NAZWISKO, DATA_URODZENIA from osoba where  data_urodzenia is not null")) {
            SqlParameterValue id = new SqlParameterValue(Types.BIGINT, tmp.get("ID"));
            SqlParameterValue imie = new SqlParameterValue(Types.VARCHAR, ((String) tmp.get("IMIE")).toUpperCase());
            SqlParameterValue nazwisko = new SqlParameterValue(Types.VARCHAR, ((String) tmp.get("NAZWISKO")).toUpperCase());
            // The birth date is bound as a DATE so the comparison with data_urodzenia is done on
            // dates.
            SqlParameterValue dataUrodzenia = new SqlParameterValue(Types.DATE, tmp.get("DATA_URODZENIA"));

            List<Map<String, Object>> lista = jdbcTemplate.queryForList("select ID from osoba where upper(imie) = ? and upper(nazwisko) = ? and data_urodzenia = ? and id <> ?", imie, nazwisko, dataUrodzenia, id);
            for (Map<String, Object> tmp1 : lista) {
                if (Collections.binarySearch(listaIdDoPomieniecia, (Long) tmp1.get("ID")) < 0) {
                    try {
                        przepiszDaneZOsoby((Long) tmp1.get("ID"), (Long) tmp.get("ID"));
                    } catch (Exception e) {
                        throw e;
                    }
                    ++przepisano;
                    listaIdDoPomieniecia.add((Long) tmp1.get("ID"));
                    listaIdDoPomieniecia.add((Long) tmp.get("ID"));
                    Collections.sort(listaIdDoPomieniecia);
                }
            }
        }
        // Only persons with neither a birth date nor a PESEL take part in this pass, on both the
        // outer and the inner side.
        for (Map<String, Object> tmp : jdbcTemplate.queryForList("select ID, IMIE, NAZWISKO from osoba where  data_urodzenia is null and pesel is null")) {
            SqlParameterValue id = new SqlParameterValue(Types.BIGINT, tmp.get("ID"));
            SqlParameterValue imie = new SqlParameterValue(Types.VARCHAR, ((String) tmp.get("IMIE")).toUpperCase());
            SqlParameterValue nazwisko = new SqlParameterValue(Types.VARCHAR, ((String) tmp.get("NAZWISKO")).toUpperCase());
            List<Map<String, Object>> lista = jdbcTemplate.queryForList("select ID from osoba where upper(imie) = ? and upper(nazwisko) = ? and id <> ? and data_urodzenia is null and pesel is null", imie, nazwisko, id);
            for (Map<String, Object> tmp1 : lista) {
                if (Collections.binarySearch(listaIdDoPomieniecia, (Long) tmp1.get("ID")) < 0) {
                    try {
                        przepiszDaneZOsoby((Long) tmp1.get("ID"), (Long) tmp.get("ID"));
                    } catch (Exception e) {
                        throw e;
                    }
                    ++przepisano;
                    listaIdDoPomieniecia.add((Long) tmp1.get("ID"));
                    listaIdDoPomieniecia.add((Long) tmp.get("ID"));
                    Collections.sort(listaIdDoPomieniecia);
                }
            }
        }
        log.debug("przepisano osób: " + przepisano);
        // Each pass only sees data as it was when its outer query ran. The method therefore calls
        // itself until a whole run of all three passes merges nothing.
        if (przepisano != 0) {
            polaczOsoby();
        }
    }

    /**
     * Moves every reference from idOsobyZ to idOsobyDo, then deletes idOsobyZ. Any failure, the
     * delete's included, is logged and rethrown.
     */
    public void przepiszDaneZOsoby(Long idOsobyZ, Long idOsobyDo) throws Exception {
        try {
            log.debug("przepiesuje dane osoby o id: " + idOsobyZ + " do osoby o id: " + idOsobyDo);
            SqlParameterValue idOsobyZValue = new SqlParameterValue(Types.BIGINT, idOsobyZ);
            SqlParameterValue idOsobyDoValue = new SqlParameterValue(Types.BIGINT, idOsobyDo);

            // These updates point rows at the target wherever they referenced the source. They run
            // before the source is deleted at the end.
            jdbcTemplate.update("update decyzja set id_odbiorcy = ? where id_odbiorcy = ?", idOsobyDoValue, idOsobyZValue);
            jdbcTemplate.update("update wniosek set id_odbiorcy = ? where id_odbiorcy = ?", idOsobyDoValue, idOsobyZValue);
            // Source rows move only on applications where the target has no FORMA_POMOCY row at
            // all. Because the rebuilt key includes ID_UCZNIA, such moves cannot collide. If the
            // target already has any row on an application, none of the source's rows there move,
            // and the next delete removes them.
            jdbcTemplate.update("update forma_pomocy p set p.id_ucznia = ? where p.id_ucznia = ? and (select count(fp.*) from forma_pomocy fp where fp.id_wniosku = p.id_wniosku and fp.id_ucznia = ?) = 0", idOsobyDoValue, idOsobyZValue, idOsobyDoValue);

            jdbcTemplate.update("delete from forma_pomocy p where p.id_ucznia = ?", idOsobyZValue);
            // Follows the same rule as FORMA_POMOCY: move where the target has nothing on that
            // application, then delete what is left of the source.
            jdbcTemplate.update("update wlasny_powod_przyznania p set p.id_ucznia = ? where p.id_ucznia = ? and (select count(wp.*) from wlasny_powod_przyznania wp where wp.id_wniosku = p.id_wniosku and wp.id_ucznia = ?) = 0", idOsobyDoValue, idOsobyZValue, idOsobyDoValue);
            jdbcTemplate.update("delete from wlasny_powod_przyznania p where p.id_ucznia = ?", idOsobyZValue);
            jdbcTemplate.update("update korespondencja set id_osoby = ? where id_osoby = ?", idOsobyDoValue, idOsobyZValue);
            jdbcTemplate.update("update pozycja_listy set id_odbiorcy = ? where id_odbiorcy = ?", idOsobyDoValue, idOsobyZValue);
            // Both persons are reloaded after the reference updates. The target gains the source's
            // birth date or PESEL only where its own is missing, and every other field of the
            // target is kept.
            Osoba osobaZ = osobaMapper.selectByPrimaryKey(idOsobyZ);
            Osoba osobaDo = osobaMapper.selectByPrimaryKey(idOsobyDo);

            if (osobaDo.getDataUrodzenia() == null && osobaZ.getDataUrodzenia() != null) {
                osobaDo.setDataUrodzenia(osobaZ.getDataUrodzenia());
            }
            if (StringUtils.isEmpty(osobaDo.getPesel()) && StringUtils.isNotEmpty(osobaZ.getPesel())) {
                osobaDo.setPesel(osobaZ.getPesel());
            }
            osobaMapper.updateByPrimaryKey(osobaDo);

            // Each row pairs the two persons on one application where both appear in
            // SKLAD_RODZINY. Such applications are reconciled one by one below, which leaves no
            // source row on them; the source's remaining rows are then moved in one update.
            List<Map<String, Object>> listaSkladow = jdbcTemplate.queryForList("select sr1.id_osoby as ID_OSOBY1, sr1.typ_osoby as TYP_OSOBY1, sr2.id_osoby as ID_OSOBY2, sr2.typ_osoby as TYP_OSOBY2, sr1.id_wniosku as ID_WNIOSKU from sklad_rodziny sr1 join wniosek w on sr1.id_wniosku = w.id and sr1.id_osoby = ? join sklad_rodziny sr2 on sr2.id_wniosku = w.id and sr2.id_osoby = ?", idOsobyZValue, idOsobyDo);
            if (CollectionUtils.isNotEmpty(listaSkladow)) {
                // Each branch deletes the source's row on that application and keeps, or sets on
                // the target's row, the stronger role, with UCZEN or WNIOSKODAWCA ranking over
                // CZLONEK_RODZINY. A role pair matching no branch keeps its source row, and the
                // bulk update after the loop then repoints it to the target.
                for (Map<String, Object> skladRodziny : listaSkladow) {
                    Long idWniosku = (Long) skladRodziny.get("ID_WNIOSKU");
                    String typOsobyZ = (String) skladRodziny.get("TYP_OSOBY1");
                    String typOsobyDo = (String) skladRodziny.get("TYP_OSOBY2");
                    log.debug("dla wniosku osoba występuję dwa razy w składzie rodziny w rolach : " + typOsobyZ + " " + typOsobyDo);
                    /**
                     * sytuacja, gdy osoba jest dwa razy we wniosku jako uczen i
                     * jako czlonek rodziny
                     */
                    if (TypOsoby.UCZEN.name().equals(typOsobyZ) && TypOsoby.CZLONEK_RODZINY.name().equals(typOsobyDo)) {
                        jdbcTemplate.execute("delete from sklad_rodziny where id_wniosku = " + idWniosku + " and id_osoby = " + idOsobyZ);
                        jdbcTemplate.execute("update sklad_rodziny set typ_osoby = 'UCZEN' where id_wniosku = " + idWniosku + " and id_osoby = " + idOsobyDo);
                    } else if (TypOsoby.CZLONEK_RODZINY.name().equals(typOsobyZ) && TypOsoby.UCZEN.name().equals(typOsobyDo)) {
                        jdbcTemplate.execute("delete from sklad_rodziny where id_wniosku = " + idWniosku + " and id_osoby = " + idOsobyZ);
                    } else if (TypOsoby.WNIOSKODAWCA.name().equals(typOsobyZ) && TypOsoby.CZLONEK_RODZINY.name().equals(typOsobyDo)) {
                        jdbcTemplate.execute("delete from sklad_rodziny where id_wniosku = " + idWniosku + " and id_osoby = " + idOsobyZ);
                        jdbcTemplate.execute("update sklad_rodziny set typ_osoby = 'WNIOSKODAWCA' where id_wniosku = " + idWniosku + " and id_osoby = " + idOsobyDo);
                    } else if (TypOsoby.CZLONEK_RODZINY.name().equals(typOsobyZ) && TypOsoby.WNIOSKODAWCA.name().equals(typOsobyDo)) {
                        jdbcTemplate.execute("delete from sklad_rodziny where id_wniosku = " + idWniosku + " and id_osoby = " + idOsobyZ);
                    } else if (TypOsoby.UCZEN.name().equals(typOsobyZ) && TypOsoby.UCZEN.name().equals(typOsobyDo)) {
                        jdbcTemplate.execute("delete from sklad_rodziny where id_wniosku = " + idWniosku + " and id_osoby = " + idOsobyZ);
                    } else if (TypOsoby.UCZEN.name().equals(typOsobyZ) && TypOsoby.WNIOSKODAWCA.name().equals(typOsobyDo)) {
                        // The target's row becomes UCZEN before the source's UCZEN row is deleted,
                        // so the application keeps a student row throughout.
                        jdbcTemplate.execute("update sklad_rodziny set typ_osoby = 'UCZEN' where id_wniosku = " + idWniosku + " and id_osoby = " + idOsobyDo);
                        /**
                         * uczen jest jednoczesnie wnioskodawca, wiec rodzaj
                         * wnioskodawcy zmieniamy na `uczen`
                         */
                        jdbcTemplate.execute("update wniosek set rodzaj_wnioskodawcy = 'uczen' where id = " + idWniosku);
                        jdbcTemplate.execute("delete from sklad_rodziny where id_wniosku = " + idWniosku + " and id_osoby = " + idOsobyZ);
                    } else if (TypOsoby.WNIOSKODAWCA.name().equals(typOsobyZ) && TypOsoby.UCZEN.name().equals(typOsobyDo)) {
                        jdbcTemplate.execute("delete from sklad_rodziny where id_wniosku = " + idWniosku + " and id_osoby = " + idOsobyZ);
                        jdbcTemplate.execute("update wniosek set rodzaj_wnioskodawcy = 'uczen' where id = " + idWniosku);
                        /**
                         * sytuacja, gdy osoba jest dwukrotnie dodana jako
                         * czlonek rodziny - usuwany jest wpis osoby
                         * przepisywanej
                         */
                    } else if (TypOsoby.CZLONEK_RODZINY.name().equals(typOsobyZ) && TypOsoby.CZLONEK_RODZINY.name().equals(typOsobyDo)) {
                        jdbcTemplate.execute("delete from sklad_rodziny where id_wniosku = " + idWniosku + " and id_osoby = " + idOsobyZ);
                    } else if (TypOsoby.WNIOSKODAWCA.name().equals(typOsobyZ) && TypOsoby.WNIOSKODAWCA.name().equals(typOsobyDo)) {
                        jdbcTemplate.update("delete from sklad_rodziny where id_wniosku = ? and id_osoby = ?", idWniosku, idOsobyZ);
                    }
                }
            }
            // After the per-application reconciliation, every remaining SKLAD_RODZINY row of the
            // source moves to the target, followed by its świadczenia.
            jdbcTemplate.update("update sklad_rodziny set id_osoby = ? where id_osoby = ?", idOsobyDoValue, idOsobyZValue);
            jdbcTemplate.update("update swiadczenie set id_ucznia = ? where id_ucznia = ?", idOsobyDoValue, idOsobyZValue);
            /**
             * rekordy w WNIOSEK_SZKOLA przepisywane sa tylko dla wnioskow, w
             * ktorych osoba docelowa nie ma jeszcze swojego rekordu, pozostale
             * rekordy osoby przepisywanej sa usuwane
             */

            jdbcTemplate.update("update wniosek_szkola w set w.id_ucznia = ? where w.id_ucznia = ? and (select count(ws.*) from wniosek_szkola ws where ws.id_wniosku = w.id_wniosku and ws.id_ucznia = ?) = 0 ", idOsobyDoValue, idOsobyZValue, idOsobyDoValue);

            jdbcTemplate.update("delete from wniosek_szkola w where w.id_ucznia = ?", idOsobyZ);
            //na koniec usuwamy przepisana osobe; blad usuniecia jest logowany i przekazywany dalej
            try {
                // The person row is deleted only after all the references above have been moved. A
                // table still referencing the source makes this delete fail and aborts the merge.
                jdbcTemplate.execute("delete from osoba where id = " + idOsobyZ);
                log.debug("udało się usunąć osobę o id = " + idOsobyZ);
            } catch (Exception e) {
                log.error("nie udało się połączyć osoby o id = " + idOsobyZ, e);
                throw e;
            }
        } catch (Exception e) {
            log.error("nie udało sie przepisać danych osoby o id: " + idOsobyZ + " do osoby o id: " + idOsobyDo, e);
            throw e;
        }

    }

    /**
     * Builds a new JdbcTemplate on the DataSource, replacing any template set earlier through
     * setJdbcTemplate. A template injected after setDs stays in use, while SimpleJdbcInsert keeps
     * using ds.
     */
    public void setDs(DataSource ds) {
        jdbcTemplate = new JdbcTemplate(ds);
        this.ds = ds;
    }

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    public void setServletContext(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    public void setSzablonWydrukuMapper(SzablonWydrukuMapper szablonWydrukuMapper) {
        this.szablonWydrukuMapper = szablonWydrukuMapper;
    }

    public void setBlokMapper(BlokMapper blokMapper) {
        this.blokMapper = blokMapper;
    }

    public void setSlowoMapper(SlowoMapper slowoMapper) {
        this.slowoMapper = slowoMapper;
    }

    public void setOsobaMapper(OsobaMapper osobaMapper) {
        this.osobaMapper = osobaMapper;
    }
}
