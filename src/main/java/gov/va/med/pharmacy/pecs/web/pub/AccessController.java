package gov.va.med.pharmacy.pecs.web.pub;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 
 * Controller that directs users to the login page when accessing a secure page.
 * 
 */
@Controller
@RequestMapping("/")
public final class AccessController {
   /**
    * 
    * @return a ModelAndView for the welcome page
    */
   @RequestMapping("/welcome")
   public ModelAndView gotoWelcome() {
      // Resolves to the logical view name "welcome"; the view resolver maps it to a page.
      return new ModelAndView("welcome");
   }
   
   /**
    * 
    * @return ModelAndView for the login page
    */
   @RequestMapping("/public/Authenticate.html")
   public ModelAndView login() {
      // The login form lives under "login/login", reached from the public Authenticate.html path
      // so it can be served without a session.
      return new ModelAndView("login/login");
   }
}
