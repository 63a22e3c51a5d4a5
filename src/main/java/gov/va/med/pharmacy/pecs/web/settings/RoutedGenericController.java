/*
 * Handles a POST to /routedGenericProcess that asks DeletedRoutedGenericService to run its
 * processing for the current user, then redisplays the settings page with a result message. An
 * exception during processing is logged and shown as a warning instead of an error page.
 */
package gov.va.med.pharmacy.pecs.web.settings;

import gov.va.med.pharmacy.pecs.service.DeletedRoutedGenericService;
import gov.va.med.pharmacy.pecs.web.AbstractController;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller that does the processing for removing the deleted drug pairs.
 */
@Controller
@RequestMapping("/routedGenericProcess")
public class RoutedGenericController extends AbstractController implements
        InitializingBean {

    private static final Log LOGGER = LogFactory.getLog(RoutedGenericController.class);

    /**
     * Checked at startup by afterPropertiesSet; may also be set through the setter.
     */
    @Resource
    private DeletedRoutedGenericService deletedRoutedGenericService;

    /**
     * 
     * @param HttpServletRequest request
     * @return ModelAndView containing removing the drug pairs
     */
    @RequestMapping(method = RequestMethod.POST)
    public final ModelAndView process(HttpServletRequest request) {
        // Same Tiles page as the settings controller's default view.
        ModelAndView view = new ModelAndView("pecs.settings");
        try {
            // The user profile comes from the request through the inherited getUserProfile and is
            // passed on to the service.
            deletedRoutedGenericService.process(getUserProfile(request));
            // Reached only when process returns normally.
            addInformationMessage("us.message.drugpairremoval.complete");
        } catch (Exception e) {
            LOGGER.error("The drug pairs of deleted routed generics could not be removed.", e);
            this.addWarningMessage("us.message.drugpairremoval.error");
        }
        // The settings page lists the concepts after a failure too.
        view.addObject("configurableConcepts",
                this.populateConfigurableConcepts());

        return view;
    }

    public final void setDeletedRoutedGenericService(
            DeletedRoutedGenericService deletedRoutedGenericService) {
        this.deletedRoutedGenericService = deletedRoutedGenericService;
    }

    /**
     * Check mandatory properties.
     */
    @Override
    public final void afterPropertiesSet() throws Exception {
        // Runs the parent class's mandatory property checks before checking this controller's own
        // service.
        super.afterPropertiesSet();

        if (deletedRoutedGenericService == null) {
            throw new Exception(
                    "The property DeletedRoutedGenericService has not been "
                            + "injected in to RoutedGenericController.");
        }
    }
}
