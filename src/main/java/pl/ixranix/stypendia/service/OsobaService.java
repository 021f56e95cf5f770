/*
 * Splits the people of an earlier application into students and other family members. Students are
 * the application's own students plus those the person mapper links to each of them. Family
 * members are the household entries whose id matches none of those students.
 */
package pl.ixranix.stypendia.service;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import lombok.NonNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.ixranix.stypendia.mappers.OsobaMapper;
import pl.ixranix.stypendia.mappers.WniosekMapper;
import pl.ixranix.stypendia.model.Osoba;
import pl.ixranix.stypendia.model.Wniosek;

@Service
public class OsobaService {

    @Autowired
    private WniosekMapper wniosekMapper;

    @Autowired
    private OsobaMapper osobaMapper;

    public SortedSet<Osoba> uczniowieDlaStaregoWniosku(@NonNull Long idWniosku) throws Exception {
	// TreeSet orders by Osoba's own comparison and drops entries it judges equal, so a student
	// linked from several others appears once.
	SortedSet<Osoba> uczniowie = new TreeSet<>();
	Wniosek wniosek = wniosekMapper.znajdzPoId(idWniosku);
	List<Osoba> uczenZeStaregoWniosku = wniosek.getUczniowie();
        for (Osoba tmp : uczenZeStaregoWniosku) {
            uczniowie.add(tmp);
            uczniowie.addAll(osobaMapper.znajdzUczniowPowiazanych(tmp.getId()));
        }
	return uczniowie;
    }

    public List<Osoba> czlonkowieRodzinyDlaStaregoWniosku(@NonNull Long idWniosku) throws Exception {
	List<Osoba> czlonkowie = new ArrayList<>();
        SortedSet<Osoba> uczniowie = uczniowieDlaStaregoWniosku(idWniosku);
	Wniosek wniosek = wniosekMapper.znajdzPoId(idWniosku);
	// Household order is kept, and membership is tested by id equality rather than by the set's
	// ordering.
	for (Osoba czlonekRodziny : wniosek.getSkladRodziny()) {
	    boolean czyUczen = false;
	    for (Osoba uczen : uczniowie) {
		if (czlonekRodziny.getId().equals(uczen.getId())) {
		    czyUczen = true;
		    break;
		}
	    }
	    if (!czyUczen) {
		czlonkowie.add(czlonekRodziny);
	    }
	}
	return czlonkowie;
    }

    public void setWniosekMapper(WniosekMapper wniosekMapper) {
	this.wniosekMapper = wniosekMapper;
    }

    public void setOsobaMapper(OsobaMapper osobaMapper) {
        this.osobaMapper = osobaMapper;
    }

}
