/*
 * Base class for integration tests. It starts the application's root and servlet contexts as a
 * parent-child hierarchy and exposes a JdbcTemplate, a MockMvc built before each test, and helpers
 * to sign in and count rows. Subclasses inject services from the same contexts.
 */
package gov.va.med.pharmacy.pecs.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * Runs the pecs DispatcherServlet's configuration under the root context, over a fresh H2
 * database for each test class.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({
    // The root context is the parent, so the servlet context's beans can use its JdbcTemplate and
    // services.
    @ContextConfiguration("file:src/main/webapp/WEB-INF/applicationContext.xml"),
    @ContextConfiguration("file:src/main/webapp/WEB-INF/pecs-servlet.xml") })
@DirtiesContext
public abstract class AbstractWebTest {

    @Autowired
    private WebApplicationContext context;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    protected MockMvc mvc;

    @Before
    public void setUpMvc() {
        // Built from the web context before each test, so each test starts with its own MockMvc.
        mvc = MockMvcBuilders.webAppContextSetup(context).build();
    }

    /** Signs in through the login form's post, as the browser does. */
    protected MockHttpSession signIn(String userName) throws Exception {
        MockHttpSession session = new MockHttpSession();
        // The URI starts with the context and servlet paths, which MockMvc needs in order to split
        // them off. The returned session holds whatever the post stored, so later requests can
        // reuse it.
        mvc.perform(post("/ct/pecs/index").contextPath("/ct").servletPath("/pecs")
            .param("userName", userName).session(session));
        return session;
    }

    protected int count(String table) {
        // Counts every row of the named table, with no filter.
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + table, Integer.class);
    }
}
