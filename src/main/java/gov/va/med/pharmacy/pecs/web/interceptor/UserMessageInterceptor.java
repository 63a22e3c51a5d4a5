/*
 * Runs after a controller method and before its view renders. It copies pending warning and
 * information messages held by the controller object itself into the model, then clears them on
 * the controller. Controllers opt in by implementing WarningMessageSupport,
 * InformationMessageSupport or both. A controller with both gets both model entries,
 * warningMessages and informationMessages.
 */
package gov.va.med.pharmacy.pecs.web.interceptor;

import gov.va.med.pharmacy.pecs.web.util.InformationMessageSupport;
import gov.va.med.pharmacy.pecs.web.util.WarningMessageSupport;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * Class Name: UserMessageInterceptor
 * 
 */
public class UserMessageInterceptor extends HandlerInterceptorAdapter
{
  private static Log logger = LogFactory.getLog(UserMessageInterceptor.class);


  public UserMessageInterceptor()
  {
    if (logger.isDebugEnabled()) {
      logger.debug("UserMessageInterceptor initialized");
    }
  }
  
  
  @Override
  public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception 
  {
             // Only annotated controller methods are handled, and other handler types pass through
             // untouched.
             if(handler instanceof HandlerMethod)
             {
                
                 HandlerMethod handlerMethod = (HandlerMethod) handler;
                 // modelAndView is null when the handler wrote the response itself, for example a
                 // @ResponseBody method. The messages then stay on the controller until a later
                 // request renders a view.
                 if (modelAndView == null) {
                   // no model to add messages to
                   return;
                 }
                // warning messages 
                 if(handlerMethod.getBean() instanceof  WarningMessageSupport )
                 {
                  
                   // Messages go into the model only when a named view will render. On a redirect
                   // they stay in the user's session for this controller and are not cleared, so
                   // the next view this controller renders shows them.
                   if(modelAndView.hasView() && modelAndView.getViewName() != null && (!modelAndView.getViewName().startsWith("redirect:")) ){
                    
                     WarningMessageSupport warningMessageSupport = (WarningMessageSupport)handlerMethod.getBean();
                     // Adding before clearing lets the model receive the messages, and the clear
                     // keeps them from showing again on the controller's next rendered view.
                     modelAndView.addObject("warningMessages", warningMessageSupport.getWarningMessages());
                     warningMessageSupport.clearWarningMessages();
                   }
                 }
                // information messages   
                 if (handlerMethod.getBean() instanceof InformationMessageSupport) {
                   // getViewName is null when a View object was set instead of a name, so that
                   // case also skips and leaves the messages pending.
                   if(modelAndView.hasView() && modelAndView.getViewName() != null && (!modelAndView.getViewName().startsWith("redirect:")) ){
                   
                     InformationMessageSupport informationMessageSupport = (InformationMessageSupport) handlerMethod.getBean();
                       
                     modelAndView.addObject("informationMessages", informationMessageSupport.getInformationMessages());
                     informationMessageSupport.clearInformationMessages();
                   }
                 }
      }
   }
}
