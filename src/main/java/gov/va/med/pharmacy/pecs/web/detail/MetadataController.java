/*
 * Spring controller under the details path that returns, as the response body, the names of a
 * concept's fields marked for detail display, in the order the metadata service lists them. Bean
 * initialisation fails if getMetadataService returns null.
 */
package gov.va.med.pharmacy.pecs.web.detail;

import gov.va.med.pharmacy.pecs.metadata.Concept;
import gov.va.med.pharmacy.pecs.metadata.ConceptField;
import gov.va.med.pharmacy.pecs.service.DrugDrugInteractionService;
import gov.va.med.pharmacy.pecs.service.MetadataService;
import gov.va.med.pharmacy.pecs.service.RecordLockingService;
import gov.va.med.pharmacy.pecs.web.AbstractController;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Controller for retrieving metadata.
 */
@Controller
@RequestMapping("details")
public final class MetadataController extends AbstractController implements
		InitializingBean {
	@Resource
	private MetadataService metadataService;
	@Resource
	private RecordLockingService recordLockingService;
	@Resource
	private DrugDrugInteractionService drugDrugInteractionService;
	@Resource
	private RecordLockingHelper recordLockingHelper;

	/**
	 * Resolves the concept name to its class, fetches that class's metadata and keeps each field
	 * whose includeInDetailDisplay is true. For example, fields A, B and C with only B excluded
	 * yield [A, C].
	 */
	@RequestMapping("order/{conceptName}")
	public @ResponseBody List<String> retrieveDetailOrder(@PathVariable("conceptName") String conceptName) {
		List<ConceptField> conceptFields = getMetadataService().getMetadata(
				Concept.fromString(conceptName).getConceptClass()).getFields();
		List<String> fieldNames = new ArrayList<String>();
		for (ConceptField field : conceptFields) {
			if (field.includeInDetailDisplay()) {
				fieldNames.add(field.getName());
			}
		}

		return fieldNames;
	}

	public final RecordLockingService getRecordLockingService() {
		return recordLockingService;
	}

	public final void setRecordLockingService(
			RecordLockingService recordLockingService) {
		this.recordLockingService = recordLockingService;
	}

	public final DrugDrugInteractionService getDrugDrugInteractionService() {
		return drugDrugInteractionService;
	}

	public final void setDrugDrugInteractionService(
			DrugDrugInteractionService drugDrugInteractionService) {
		this.drugDrugInteractionService = drugDrugInteractionService;
	}

	public final RecordLockingHelper getRecordLockingHelper() {
		return recordLockingHelper;
	}

	public final void setRecordLockingHelper(RecordLockingHelper recordLockingHelper) {
		this.recordLockingHelper = recordLockingHelper;
	}

	/**
	 * Runs after Spring injects dependencies. Throwing here stops the bean from being created, so
	 * a missing metadata service shows up when the context creates the controller rather than at
	 * the first request.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		if (getMetadataService() == null) {
			throw new Exception("MetadataService not set");
		}
	}
}
