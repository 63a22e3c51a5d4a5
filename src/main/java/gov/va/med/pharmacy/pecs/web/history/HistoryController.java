/*
 * Serves the change history of a concept record, with one endpoint per concept type under the
 * history path. Each endpoint puts the record number from the path into a fresh
 * ConceptHistoryCriteria and passes it to the matching injected service. It returns that service's
 * map of field-history line lists as the response body. The four services arrive by @Resource
 * field injection, with setters also available. Spring then calls afterPropertiesSet before the
 * bean is used.
 */
package gov.va.med.pharmacy.pecs.web.history;

import gov.va.med.pharmacy.pecs.criteria.ConceptHistoryCriteria;
import gov.va.med.pharmacy.pecs.service.DoseRangeService;
import gov.va.med.pharmacy.pecs.service.DrugDrugInteractionService;
import gov.va.med.pharmacy.pecs.service.DuplicateTherapyService;
import gov.va.med.pharmacy.pecs.service.MonographService;
import gov.va.med.pharmacy.pecs.service.dto.FieldHistoryLineItem;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Class Name: HistoryController
 * 
 */
@Controller
@RequestMapping (value = "history")
public final class HistoryController implements InitializingBean
{
  @Resource
  private DuplicateTherapyService dtCatTherapyService;
  @Resource 
  private DoseRangeService doseRangeService;
  @Resource
  private DrugDrugInteractionService  drugDrugInteractionService;
  @Resource
  private MonographService monographService;
  
  
 


  // The full path is history/DUPLICATE_THERAPY/{recordId}. A segment that cannot convert to Long
  // fails binding, and the method is not called. @ResponseBody makes Spring write the returned map
  // through a message converter instead of resolving a view.
  @RequestMapping(value = "DUPLICATE_THERAPY/{recordId}")
  @ResponseBody
  public  Map<String, List<FieldHistoryLineItem>> retrieveRequiredDuplicateTherapyHistory(
      @PathVariable("recordId") Long recordId)
  {
   ConceptHistoryCriteria chc = new ConceptHistoryCriteria();
   // For duplicate therapy, the record number goes into the criteria's id field.
   chc.setId(recordId);
   return dtCatTherapyService.getRequiredHistory(chc);
  }
  
  
   @RequestMapping(value = "DRUG_DRUG_INTERACTION/{recordId}")
   @ResponseBody
   public  Map<String, List<FieldHistoryLineItem>> retrieveRequiredDrugDrugInteraction(
       @PathVariable("recordId") Long recordId)
   {
    ConceptHistoryCriteria chc = new ConceptHistoryCriteria();
    // Here the record number is put in the criteria's version id rather than its id, and the dose
    // range and monograph endpoints below do the same.
    chc.setVersionId(recordId); 
    return drugDrugInteractionService.getRequiredHistory(chc);
   }
   
   
   @RequestMapping(value = "DOSE_RANGE/{recordId}")
   @ResponseBody
   public  Map<String, List<FieldHistoryLineItem>> retrieveRequiredDoseRange(
       @PathVariable("recordId") Long recordId)
   {
    ConceptHistoryCriteria chc = new ConceptHistoryCriteria();
    chc.setVersionId(recordId); 
    return doseRangeService.getRequiredHistory(chc);
   }  
   
   @RequestMapping(value = "PROFESSIONAL_MONOGRAPH/{recordId}")
   @ResponseBody
   public  Map<String, List<FieldHistoryLineItem>> retrieveRequiredProfessionalMonograph(
       @PathVariable("recordId") Long recordId)
   {
    ConceptHistoryCriteria chc = new ConceptHistoryCriteria();
    chc.setVersionId(recordId); 
    return monographService.getRequiredHistory(chc);
   }  
   
 


 
/**
 * @return the dtCatTherapyService
 */
public DuplicateTherapyService getDtCatTherapyService()
{
  return dtCatTherapyService;
}


/**
 * @param dtCatTherapyService the dtCatTherapyService to set
 */
public void setDtCatTherapyService(DuplicateTherapyService dtCatTherapyService)
{
  this.dtCatTherapyService = dtCatTherapyService;
}


/**
 * @return the doseRangeService
 */
public DoseRangeService getDoseRangeService()
{
  return doseRangeService;
}


/**
 * @param doseRangeService the doseRangeService to set
 */
public void setDoseRangeService(DoseRangeService doseRangeService)
{
  this.doseRangeService = doseRangeService;
}


/**
 * @return the drugDrugInteractionService
 */
public DrugDrugInteractionService getDrugDrugInteractionService()
{
  return drugDrugInteractionService;
}


/**
 * @param drugDrugInteractionService the drugDrugInteractionService to set
 */
public void setDrugDrugInteractionService(
    DrugDrugInteractionService drugDrugInteractionService)
{
  this.drugDrugInteractionService = drugDrugInteractionService;
}


/**
 * @return the monographService
 */
public MonographService getMonographService()
{
  return monographService;
}


/**
 * @param monographService the monographService to set
 */
public void setMonographService(MonographService monographService)
{
  this.monographService = monographService;
}


// Spring calls this after injection. Throwing here fails creation of this bean, so an uninjected
// duplicate therapy service stops the controller from being built rather than failing on the first
// history request.
public void afterPropertiesSet() throws Exception
{
  if(dtCatTherapyService == null)
  {
    throw new Exception("duplicate therapy service not initialzed");
  }
  
}

}
