/*
 * Gates each request this interceptor is mapped to on a logged-in session. Requests to the index
 * URL pass. Requests whose session lacks a sessionUser attribute are redirected to the public
 * welcome page, and all others continue.
 */
package gov.va.med.pharmacy.pecs.web.interceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class LoginInterceptor extends HandlerInterceptorAdapter
{
  private static Log logger = LogFactory.getLog(LoginInterceptor.class);
  
  
  public LoginInterceptor()
  {
    logger.debug("in Login Interceptor class");
  }
  
  
  @Override
  public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception
  {
    
    // getSession() with no argument creates a session when none exists, so even a request that
    // gets redirected leaves one behind.
    HttpSession session = request.getSession();
    logger.debug(request.getRequestURL());
    // getRequestURL excludes the query string, so the index check still matches when parameters
    // are present.
    if (request.getRequestURL().toString().endsWith("/ct/pecs/index"))
      return true;
    // not authenticated, redirect user to welcome page 
    if(session.getAttribute("sessionUser") == null)
    {   
      logger.debug("no user redirecting to welcome page");
      response.sendRedirect("/ct/public/welcome");
      // Returning false stops the handler from running, so the redirect set above is the whole
      // response.
      return false;
    }
    // allow user 
    return true;
  }
}
