/*
 * Stripes action behind the form for editing a decision's printout text. The WydrukDecyzji object
 * is bound from the request through its setter. formularz puts default content into it when no
 * text was sent, then forwards to the edit JSP.
 */
package pl.ixranix.stypendia.action.decyzja;

import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.integration.spring.SpringBean;

import org.apache.commons.lang3.StringUtils;

import pl.ixranix.stypendia.action.GenericAction;
import pl.ixranix.stypendia.mappers.WydrukDecyzjiMapper;
import pl.ixranix.stypendia.model.WydrukDecyzji;
import pl.ixranix.stypendia.utils.WydrukDecyzjiService;

public class EdycjaWydrukuDecyzjiAction extends GenericAction {
   private static final String FORMULARZ = "/WEB-INF/jsp/decyzja/edycjaWydruku.jsp";

   @SpringBean
   private WydrukDecyzjiMapper wydrukDecyzjiMapper;

   @SpringBean
   private WydrukDecyzjiService wydrukDecyzjiService;

   /**
    * Bound by Stripes from request parameters; formularz reads it without a null check, so the
    * request must carry it.
    */
   private WydrukDecyzji wydrukDecyzji;

   public Resolution formularz() {
      // StringUtils.isEmpty treats null and "" alike, so both get the default content.
      if (StringUtils.isEmpty(wydrukDecyzji.getTresc())) {
         wydrukDecyzji.setTresc(pobierzWydrukDomyslny());
      }
      return new ForwardResolution(FORMULARZ);
   }

   public Resolution zapisz() {
      return new ForwardResolution("");
   }

   public Resolution przywroc() {
      return new ForwardResolution("");
   }

   private String pobierzWydrukDomyslny() {
      return "";
   }

   public void setWydrukDecyzjiMapper(WydrukDecyzjiMapper wydrukDecyzjiMapper) {
      this.wydrukDecyzjiMapper = wydrukDecyzjiMapper;
   }

   public void setWydrukDecyzjiService(WydrukDecyzjiService wydrukDecyzjiService) {
      this.wydrukDecyzjiService = wydrukDecyzjiService;
   }

   public void setWydrukDecyzji(WydrukDecyzji wydrukDecyzji) {
      this.wydrukDecyzji = wydrukDecyzji;
   }

   public WydrukDecyzji getWydrukDecyzji() {
      return wydrukDecyzji;
   }

}
