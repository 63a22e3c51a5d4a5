/*
 * Serves the administration pages. A GET on /administration lists the configurable concepts, and a
 * GET on /conceptConfiguration/{conceptName} shows a concept's column settings from the metadata
 * service. A POST to the same path validates and saves the edited columns. A successful save
 * redirects back to the settings page by GET; validation or save failures redisplay the form with
 * the submitted TableSettings so the user's edits are kept.
 */
package gov.va.med.pharmacy.pecs.web.settings;

import gov.va.med.pharmacy.pecs.exception.CustomizationServiceException;
import gov.va.med.pharmacy.pecs.web.AbstractController;

import java.util.ArrayList;

import javax.validation.Valid;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

/**
 * Index controller that directs users to the correct view based on
 * url-pattern(/administration).
 * 
 */
@Controller
@RequestMapping("/administration")
public class SettingsController extends AbstractController implements
        InitializingBean {

    private final Log logger = LogFactory.getLog(SettingsController.class);

    // Constants
    public static final String TILES_VIEW = "pecs.settings";
    private static final String TILES_TABLESETTINGS_VIEW = 
            "pecs.tablesettings";
    private static final String CONCEPT_NAME_ATTRIBUTE = "conceptName";

    /**
     * 
     * @return ModelAndView for the settings page with the configurable
     *         concepts
     */
    @RequestMapping(method = RequestMethod.GET)
    public final ModelAndView display() {
        // Concepts are looked up on each display.
        ModelAndView view = new ModelAndView(TILES_VIEW);
        view.addObject("configurableConcepts",
                this.populateConfigurableConcepts());
        return view;
    }

    /**
     * 
     * @return ModelAndView for the table settings page of the given concept
     */
    @RequestMapping(value = "/conceptConfiguration/{conceptName}", 
            method = RequestMethod.GET)
    public final ModelAndView displayTableSettings(
            final @PathVariable("conceptName") String tableName) {
        // The path variable is exposed as conceptName and also used as the table name for the
        // metadata lookup.
        ModelAndView view = new ModelAndView(TILES_TABLESETTINGS_VIEW);
        view.addObject(CONCEPT_NAME_ATTRIBUTE, tableName);
        TableSettings tableSettings = new TableSettings();
        // The unchecked cast requires populateConfigurableConcepts to return an ArrayList at
        // runtime, since TableSettings stores that type; any other List implementation throws
        // ClassCastException.
        @SuppressWarnings("unchecked")
        ArrayList<String> listTables = 
                (ArrayList<String>) populateConfigurableConcepts();
        tableSettings.setConfigurableTables(listTables);
        tableSettings.setTableName(tableName);
        // The columns loaded here are what the form posts back as configColumns.
        tableSettings.setConfigColumns(getMetadataService().findByConcept(
                tableName));
        view.addObject("tableSettings", tableSettings);

        return view;
    }

    /**
     * 
     * @return ModelAndView redirecting to the table settings page on success,
     *         otherwise the table settings page with the submitted settings
     */
    @RequestMapping(value = "/conceptConfiguration/{conceptName}", 
            method = RequestMethod.POST)
    public final ModelAndView saveTableSettings(
            final @PathVariable("conceptName") String conceptName, 
            @ModelAttribute("tableSettings") @Valid TableSettings tableSettings, 
            BindingResult result) {
        ModelAndView view = new ModelAndView(TILES_TABLESETTINGS_VIEW);
        // Bean-validation errors on the posted columns skip the save entirely.
        if (result.hasErrors()) {
            view.addObject("tableSettings", tableSettings);
        } else if (saveConfig(tableSettings, result)) {
            addInformationMessage("tableSettings.save.success");
            // Relative redirect to the concept name, so a browser reload after saving repeats the
            // GET rather than the POST.
            view.setView(new RedirectView(tableSettings.getTableName(), true));
        } else {
            // A failed save re-shows the form; the binding result carries the error, if one was
            // added.
            view.addObject("tableSettings", tableSettings);
        }

        return view;
    }

    /**
     * Saves the configured columns through the metadata service.
     * 
     * @param tableSettings
     * @param result
     * @return true if the configuration was saved
     */
    private boolean saveConfig(
            TableSettings tableSettings, 
            BindingResult result) {
        // Returns true only when modifyConfiguration completes without throwing.
        boolean saveSuccess = false;

        // Empty or missing column lists are rejected with a form error rather than sent to the
        // service.
        if ((tableSettings != null) && 
                (tableSettings.getConfigColumns() != null) && 
                (!tableSettings.getConfigColumns().isEmpty())) {

            try {
                this.getMetadataService().modifyConfiguration(
                        tableSettings.getConfigColumns());

                saveSuccess = true;

                if (logger.isDebugEnabled()) {
                    logger.debug("Saved settings for concept: "
                            + tableSettings.getTableName());
                }

            } catch (CustomizationServiceException e) {
                // A service exception's message is shown on the form.
                result.addError(new ObjectError("tableSettings", e.getMessage()));
            } catch (Exception e) {
                // Other failures are only logged; no error is added to the binding result, so the
                // form reappears without a message.
                logger.error("Unable to save settings for concept '"
                        + tableSettings.getTableName() + "'", e);
            }
        } else {
            result.addError(new ObjectError(
                    "tableSettings",
                    "The server failed to receive any configuration data to update."));
        }

        return saveSuccess;
    }

    /**
     * Check mandatory properties.
     */
    @Override
    public final void afterPropertiesSet() throws Exception {
        // The inherited metadata service must be present before any page can load column settings.
        if (this.getMetadataService() == null) {
            throw new Exception(
                    "The property MetadataService in SettingsController has not been set.");
        }
    }
}
