/*
 * Answers a GET on property/{propertyKey} with a plain string written straight to the response
 * body, so client script can read settings and message texts by key. Most keys are resolved
 * through the inherited findMessage lookup.
 */
package gov.va.med.pharmacy.pecs.web.property;

import gov.va.med.pharmacy.pecs.web.AbstractController;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("property")
public class PropertyController extends AbstractController {

   /**
    * 
    * @param propertyKey
    * @return the value of the key.
    */
   @RequestMapping(value="{propertyKey}", method=RequestMethod.GET) 
   public @ResponseBody String populateMessage(
         @PathVariable("propertyKey") String propertyKey) {
      
      String value = null;

      // Exact, case-sensitive match; any other spelling of the key falls through to findMessage.
      if ("GRID_PAGE_SIZE".equals(propertyKey)) {
         value = "100";
      } else {
         value = findMessage(propertyKey);
      }

      return value;
   }
}
