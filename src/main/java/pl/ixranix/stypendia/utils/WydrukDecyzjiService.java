/*
 * Renders a decision printout by filling a Velocity context and then evaluating the decision's
 * template text against it. The context holds the decision, the decisions it changes or suspends
 * and their paid amounts, and the applicant's pupils with their schools, classes and own award
 * reasons. It also holds the user data and the benefits of each pupil on the decision. All data is
 * loaded before evaluation, so a template can read only the keys put here. Errors during rendering
 * come back as returned text, while errors while collecting data are not caught and propagate.
 */
package pl.ixranix.stypendia.utils;

import com.google.common.base.MoreObjects;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.click.Context;
import org.apache.click.util.Format;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.ixranix.stypendia.mappers.DaneUzytkownikaMapper;
import pl.ixranix.stypendia.mappers.DecyzjaMapper;
import pl.ixranix.stypendia.mappers.OsobaMapper;
import pl.ixranix.stypendia.mappers.SwiadczenieMapper;
import pl.ixranix.stypendia.mappers.WlasnyPowodPrzyznaniaMapper;
import pl.ixranix.stypendia.mappers.WniosekSzkolaMapper;
import pl.ixranix.stypendia.model.DaneUzytkownika;
import pl.ixranix.stypendia.model.Decyzja;
import pl.ixranix.stypendia.model.Instytucja;
import pl.ixranix.stypendia.model.Osoba;
import pl.ixranix.stypendia.model.Swiadczenie;
import pl.ixranix.stypendia.model.SzablonWydruku;
import pl.ixranix.stypendia.model.WlasnyPowodPrzyznania;
import pl.ixranix.stypendia.model.Wniosek;
import pl.ixranix.stypendia.model.WniosekSzkola;

@Service
public class WydrukDecyzjiService {

	@Autowired
	private DecyzjaMapper decyzjaMapper;
	@Autowired
	private DaneUzytkownikaMapper daneUzytkownikaMapper;
	@Autowired
	private OsobaMapper osobaMapper;
	@Autowired
	private WniosekSzkolaMapper wniosekSzkolaMapper;
	@Autowired
	private SwiadczenieMapper swiadczenieMapper;
	@Autowired
	private WlasnyPowodPrzyznaniaMapper wlasnyPowodPrzyznaniaMapper;
    @Autowired
    private VelocityEngine ve;

	public String pobierzWydruk(Long idDecyzji, Format format, Context context) {
		// If no decision is found, the getter calls below throw NullPointerException, which is not
		// caught.
		Decyzja d = decyzjaMapper.znajdzPoIdFull(idDecyzji);
		VelocityContext vc = new VelocityContext();

		vc.put("format", format);
		vc.put("context", context);

                
		vc.put("decyzja", d);
		vc.put("decyzjaZmieniana", d.getDecyzjaZmieniania());
		vc.put("decyzjaWstrzymywana", d.getDecyzjaWstrzymywana());
                // Fresh helper objects are created on each call and exposed so the template can
                // call their methods.
                vc.put("biezacaData", new Date());
                vc.put("numberUtils", new NumberUtils());
                vc.put("dateUtil", new DateUtils());
                vc.put("wyplacone", swiadczenieMapper.kwotyWyplaconeDlaSwiadczenZDecyzji(idDecyzji));
                // These keys exist only when the decision refers to a suspended or changed
                // decision. In Velocity, a reference to an absent key prints as literal text
                // unless the template uses the quiet $! form.
                if(d.getIdDecyzjiWstrzymywanej() != null) {
                    vc.put("wyplaconeWstrzymywanej", swiadczenieMapper.kwotyWyplaconeDlaSwiadczenZDecyzji(d.getIdDecyzjiWstrzymywanej()));
                }
                if(d.getIdDecyzjiZmienianej()!=null) {
                    vc.put("wyplaconeZmienianej", swiadczenieMapper.kwotyWyplaconeDlaSwiadczenZDecyzji(d.getIdDecyzjiZmienianej()));
                }
                // The application is assumed present. When it has no applicant, the
                // uczniowieDlaWnioskodawcy key is left out.
                Osoba w = d.getWniosek().getWnioskodawca();
                if (w != null){
                    List<Osoba> uczniowiePowiazani = osobaMapper.znajdzUczniowDlaWnioskodawcy(w.getId());
                    vc.put("uczniowieDlaWnioskodawcy", uczniowiePowiazani );
                }
        		Wniosek wniosek = d.getWniosek();
        		Map<Long, Instytucja> szkolyUczniow = new HashMap<>();
        		// Runs one school query per pupil on the application, keyed by pupil id.
        		for (Osoba uczen : wniosek.getUczniowie()) {
        			szkolyUczniow.put(uczen.getId(),
                                        wniosekSzkolaMapper.znajdzSzkoleZWnioskuDlaUcznia(wniosek.getId(), uczen.getId()));
        		}
                vc.put("szkolyUczniow", szkolyUczniow);
                // Collectors.toMap throws IllegalStateException if two rows share a pupil id. It
                // also rejects null values, which is why a null class becomes "" (for example,
                // pupil 7 with no class maps to "").
                vc.put("klasyUczniow", wniosekSzkolaMapper.znajdzDlaIdWniosku(wniosek.getId()).stream()
                    .collect(Collectors.toMap(WniosekSzkola::getIdUcznia, wo -> MoreObjects.firstNonNull(wo.getKlasa(), ""))));
                List<WlasnyPowodPrzyznania> wlasnePowodyPrzyznania = wlasnyPowodPrzyznaniaMapper.znajdzDlaWniosku(wniosek);
                // Groups the reason texts by pupil into a set, so repeated texts for the same
                // pupil collapse into one. groupingBy throws NullPointerException when a row's
                // pupil id is null.
                vc.put("wlasnePowodyPrzyznania", wlasnePowodyPrzyznania.stream().collect(
                        Collectors.groupingBy(WlasnyPowodPrzyznania::getIdUcznia, Collectors.mapping(wlasnyPowod -> wlasnyPowod.getPowod().getTekst(), Collectors.toSet()))));

                DaneUzytkownika daneUzytkownika = daneUzytkownikaMapper.pobierzDaneUzytkownika();
		// The daneUzytkownika key is set only when user data exists.
		if(daneUzytkownika != null) {
			vc.put("daneUzytkownika", daneUzytkownika);
                }
                List<Osoba> uczniowieNaDecyzji = osobaMapper.znajdzUczniowNaDecyzji(idDecyzji);
                Map<Long, List<Swiadczenie>> swiadczeniaUcznia = new HashMap<>();
                // Runs one benefits query per pupil on the decision. The map key is the pupil id,
                // which matches the ids in uczniowieNaDecyzji.
                for(Osoba uczen : uczniowieNaDecyzji){
                    swiadczeniaUcznia.put(uczen.getId(), swiadczenieMapper.znajdzSwiadczeniaPoIdDecyzjiIIdUcznia(idDecyzji, uczen.getId()));
                }
                vc.put("uczniowieNaDecyzji", uczniowieNaDecyzji);
                vc.put("swiadczeniaUcznia", swiadczeniaUcznia);
                SzablonWydruku szablonWydruku = d.getSzablonWydruku();
                // The decision's template is assumed present. A null template throws
                // NullPointerException before the try.
                String trescSzablonu = szablonWydruku.getSzablonZBlokami();
		try {
                    StringWriter sw = new StringWriter();
                    // The third argument is only the log tag Velocity uses in its messages. The
                    // rendered text builds up in sw.
                    ve.evaluate(vc, sw, "autonumerLog", trescSzablonu);
                     return sw.toString();
		} catch (Exception e) {
                    // On failure the method returns the message followed by the full stack trace,
                    // so the error appears in the printout itself. The trace is also written to
                    // standard error.
                    e.printStackTrace();
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    return "Wystąpił błąd podczas próby wydruku: " + e.getMessage() + sw.toString();
			// TODO obsługa błędów
		}
	}

    /**
     * These setters let mappers be injected by hand as well as by autowiring. There is no setter
     * for ve or wlasnyPowodPrzyznaniaMapper, so those come only from autowiring.
     */
    public void setDecyzjaMapper(DecyzjaMapper decyzjaMapper) {
        this.decyzjaMapper = decyzjaMapper;
    }

    public void setDaneUzytkownikaMapper(DaneUzytkownikaMapper daneUzytkownikaMapper) {
        this.daneUzytkownikaMapper = daneUzytkownikaMapper;
    }

    public void setOsobaMapper(OsobaMapper osobaMapper) {
        this.osobaMapper = osobaMapper;
    }

    public void setWniosekSzkolaMapper(WniosekSzkolaMapper wniosekSzkolaMapper) {
        this.wniosekSzkolaMapper = wniosekSzkolaMapper;
    }

    public void setSwiadczenieMapper(SwiadczenieMapper swiadczenieMapper) {
        this.swiadczenieMapper = swiadczenieMapper;
    }

    
	
}
