/*
 * Lists payout-list print templates and deletes one by id. lista forwards to the list page, whose
 * rows come from getSzablony. skasuj removes a template together with the header/footer rows tied
 * to it, inside one transaction, then redirects back to lista so that refreshing the page does not
 * repeat the delete.
 */
package pl.ixranix.stypendia.action.system;

import java.util.List;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.SimpleMessage;
import net.sourceforge.stripes.integration.spring.SpringBean;

import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.NaglowekStopkaListyMapper;
import pl.ixranix.stypendia.mappers.SzablonListyMapper;
import pl.ixranix.stypendia.model.SzablonListy;

public class ListaSzablonowListAction extends GenericAction {

	@SpringBean
	private SzablonListyMapper szablonListyMapper;

	@SpringBean
	private NaglowekStopkaListyMapper naglowekStopkaListyMapper;

	@SpringBean
	private DataSourceTransactionManager transactionManager;

	/**
	 * Bound from the request for skasuj; when it is null, skasuj does nothing except the redirect.
	 */
	private Long idSzablonuListy;

	@DefaultHandler
	public Resolution lista() {
		return new ForwardResolution("/WEB-INF/jsp/system/listaSzablonowList.jsp");
	}

	/**
	 * Queried again on every call; no filtering or sorting is applied in this class.
	 */
	public List<SzablonListy> getSzablony() {
		return szablonListyMapper.lista();
	}

	public Resolution skasuj() {
		if (idSzablonuListy != null) {
			TransactionDefinition td = new DefaultTransactionDefinition();
			TransactionStatus ts = transactionManager.getTransaction(td);
			try {
				// Header/footer rows are removed before the template row, and both deletes commit
				// or roll back together. If the template delete fails, for example because a
				// payout list still uses the template, the rollback restores these rows as well.
				naglowekStopkaListyMapper.skasujPoIdSzablonuListy(idSzablonuListy);
				szablonListyMapper.deleteByPrimaryKey(idSzablonuListy);
				context.getMessages().add(new SimpleMessage("Szablon wydruku listy został skasowany"));
				transactionManager.commit(ts);
			} catch (Exception e) {
				transactionManager.rollback(ts);
				context.getMessages()
						.add(new SimpleMessage("Nie udało się skasować szablonu wydruku listy wypłat. Prawdopodobnie jest on powiązany z istniejącą listą wypłat"));
			}
		}

		return new RedirectResolution(ListaSzablonowListAction.class, "lista");
	}

	public void setIdSzablonuListy(Long idSzablonuListy) {
		this.idSzablonuListy = idSzablonuListy;
	}

	public Long getIdSzablonuListy() {
		return idSzablonuListy;
	}
}
