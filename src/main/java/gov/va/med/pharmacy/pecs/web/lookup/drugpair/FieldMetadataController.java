/*
 * Answers fieldMetadata/{recordType}/{conceptName} with the query fields of that concept's
 * metadata, each copied into a JsonConceptField for the JSON response. afterPropertiesSet fails
 * startup when no MetadataService was injected.
 */
package gov.va.med.pharmacy.pecs.web.lookup.drugpair;

import gov.va.med.pharmacy.pecs.metadata.Concept;
import gov.va.med.pharmacy.pecs.metadata.ConceptField;
import gov.va.med.pharmacy.pecs.service.MetadataService;
import gov.va.med.pharmacy.pecs.web.RecordType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("fieldMetadata")
public class FieldMetadataController implements InitializingBean
{

	private static final Log logger = LogFactory
			.getLog(FieldMetadataController.class);

	@Resource
	private MetadataService metadataService;

	@RequestMapping({"{recordType}/{conceptName}"})
	@ResponseBody
	public List<JsonConceptField> fieldMetadataToJson(@PathVariable(value = "recordType") String recordType
			, @PathVariable(value = "conceptName") String conceptName)
	{
		// The concept name is mapped through Concept.fromString to its class, whose metadata
		// MetadataService returns. getQueryFields receives true only when the record type parses
		// to RecordType.VA, and false for every other type.
		return createJsonConceptFields(metadataService.getMetadata(Concept.fromString(conceptName)
				.getConceptClass()).getQueryFields(RecordType.VA.equals(RecordType.fromString(recordType))));
	}

	private List<JsonConceptField> createJsonConceptFields(List<ConceptField> fields)
	{
		List<JsonConceptField> dtos = new ArrayList<JsonConceptField>();

		// Keeps the order of the metadata's query field list; an empty list gives an empty JSON
		// array.
		for (ConceptField field : fields)
		{
			dtos.add(new JsonConceptField(field));
		}

		return dtos;
	}

	public void afterPropertiesSet() throws Exception
	{
		if (this.metadataService == null)
		{
			throw new Exception(
					"MetadataService has not been injected in to FieldMetadataController.");
		}
	}

}
