/*
 * Servlet filter that wraps every request in one ActiveJDBC connection and transaction taken from
 * the H2 pool in the Spring context, so the request's model code runs inside that transaction.
 */
package pl.ixranix.stypendia.utils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.h2.jdbcx.JdbcConnectionPool;
import org.javalite.activejdbc.Base;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class ActiveJdbcFilter implements Filter {

    final Logger logger = LoggerFactory.getLogger(ActiveJdbcFilter.class);

    /**
     * Static, so every filter instance shares the pool set by the last init call.
     */
    private static JdbcConnectionPool ds;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

        // The cast requires the Spring bean named "dataSource" to be an H2 JdbcConnectionPool.
        ds = (JdbcConnectionPool) WebApplicationContextUtils.getWebApplicationContext(filterConfig.getServletContext()).getBean("dataSource");
        if (ds == null) {
            throw new IllegalArgumentException("nie udało się pobrać źródła danych w filtrze");
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException {
        try {
            // The connection must be opened before the transaction starts, and the commit runs
            // only after the rest of the chain has returned normally.
            Base.open(ds);
            Base.openTransaction();
            chain.doFilter(request, response);
            Base.commitTransaction();
        } catch (IOException e) {
            Base.rollbackTransaction();
            throw e;
        } catch (ServletException e) {
            Base.rollbackTransaction();
            throw e;
        } finally {
            // Closing in finally returns the thread-bound connection to the pool on both the
            // commit and the rollback path.
            Base.close();
        }
    }

    @Override
    public void destroy() {
    }
}
