/*
 * Maps /help to the logical view name pecs.help, which the configured view resolver renders.
 */
package gov.va.med.pharmacy.pecs.web.help;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class HelpController
{
  @RequestMapping(value = "/help")
  public ModelAndView showHelp()
  {
    return new ModelAndView("pecs.help");
  }
}
