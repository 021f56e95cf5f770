/*
 * Maps each student on an application to the dictionary words of the help forms requested for that
 * student. The application is loaded by id, its students are walked in turn, and each student's
 * form keys are resolved one by one through the word mapper; a student with no forms gets an empty
 * list.
 */
package pl.ixranix.stypendia.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.ixranix.stypendia.mappers.FormaPomocyMapper;
import pl.ixranix.stypendia.mappers.SlowoMapper;
import pl.ixranix.stypendia.mappers.WniosekMapper;
import pl.ixranix.stypendia.model.FormaPomocyKey;
import pl.ixranix.stypendia.model.Osoba;
import pl.ixranix.stypendia.model.Slowo;
import pl.ixranix.stypendia.model.Wniosek;
import pl.ixranix.stypendia.service.WnioskowaneFormyPomocyService;

@Service
public class WnioskowaneFormyPomocyServiceImpl implements WnioskowaneFormyPomocyService {

    @Autowired
    private FormaPomocyMapper formaPomocyMapper;
    
    @Autowired
    private SlowoMapper slowoMapper;
    
    @Autowired
    private WniosekMapper wniosekMapper;
    
    @Override
    public Map<Long, List<Slowo>> pobierzWnioskowaneFormyPomocyDlaUcznia(Long idWniosku) {
        
       Map<Long, List<Slowo>> wnioskowaneFormyPomocyDlaUcznia = new HashMap<>();

       Wniosek wniosek = wniosekMapper.znajdzPoId(idWniosku);
       
       for(Osoba uczen : wniosek.getUczniowie()){

           List<FormaPomocyKey> formyPomocyDlaUcznia = formaPomocyMapper.znajdzDlaWnioskuUcznia(idWniosku, uczen.getId());
           
           List<Slowo> formyPomocyDlaUczniaSlowo = new ArrayList<>();

           // One primary-key query per form key; the list keeps the order returned by the form
           // mapper.
           for(FormaPomocyKey fpk : formyPomocyDlaUcznia)
            formyPomocyDlaUczniaSlowo.add(slowoMapper.selectByPrimaryKey(fpk.getIdFormyPomocy()));

           // Keyed by student id, so a student id repeated on the application keeps only the later
           // list.
           wnioskowaneFormyPomocyDlaUcznia.put(uczen.getId(), formyPomocyDlaUczniaSlowo);

      }
       return wnioskowaneFormyPomocyDlaUcznia;
    }
  
}
