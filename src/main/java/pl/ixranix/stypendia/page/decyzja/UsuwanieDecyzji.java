/*
 * Deletes a decision inside one Spring-managed transaction. When the decision's type code is 04,
 * it first clears the suspension date on the benefits of the decision it suspends. Any failure
 * rolls back every change made so far and is rethrown wrapped in a RuntimeException.
 */
package pl.ixranix.stypendia.page.decyzja;

import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

import pl.ixranix.stypendia.mappers.DecyzjaMapper;
import pl.ixranix.stypendia.mappers.SwiadczenieMapper;
import pl.ixranix.stypendia.model.Decyzja;
import pl.ixranix.stypendia.model.Swiadczenie;

@Service
public class UsuwanieDecyzji {
	
	private static final Logger log = Logger.getLogger(UsuwanieDecyzji.class);

	@Autowired
	private DataSourceTransactionManager transactionManager;
	
	@Autowired
	private DecyzjaMapper decyzjaMapper;

	@Autowired
	private SwiadczenieMapper swiadczenieMapper;

	public void usun(Long id) {
		
		// PROPAGATION_REQUIRED joins a transaction already open on this thread or starts a new
		// one, so a caller may wrap this call in a larger transaction.
		DefaultTransactionDefinition def = new DefaultTransactionDefinition(
				TransactionDefinition.PROPAGATION_REQUIRED);
		TransactionStatus ts = transactionManager.getTransaction(def);
		
		try {
			
			Decyzja decyzja = decyzjaMapper.znajdzPoIdFull(id);
			// usuwana decyzja wstrzymujaca: zdjecie wstrzymania ze swiadczen wstrzymanej decyzji
			if(Objects.equals("04", decyzja.getTypDecyzji().getKod())){
				List<Swiadczenie> swiadczenia = swiadczenieMapper.znajdzSwiadczeniaPoIdDecyzji(decyzja.getIdDecyzjiWstrzymywanej());
				if(swiadczenia!=null && swiadczenia.size()>0){
					for (Swiadczenie s : swiadczenia) {
						// Each benefit is cleared and saved before the decision is deleted, so the
						// updates and the delete commit or roll back together.
						s.setDataWstrzymania(null);
						swiadczenieMapper.updateByPrimaryKey(s);
					}
				}
			}
			decyzjaMapper.deleteByPrimaryKey(decyzja.getId());
			
			transactionManager.commit(ts);
		} catch (Exception e) {
			// The rollback also covers the benefit updates; the original cause stays available as
			// the wrapped exception for the caller to report.
			transactionManager.rollback(ts);
			throw new RuntimeException(e);
		}
	}
	
}
