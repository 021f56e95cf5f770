package pl.ixranix.stypendia.utils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.ajax.JavaScriptBuilder;

/**
 * A Stripes resolution that writes the root object as JavaScript, skipping the excluded objects,
 * properties and classes.
 */
public class JavaScriptResolution implements Resolution {

  /** The builder used to create JavaScript representations of the objects. */
  private JavaScriptBuilder builder;

  /**
   * Configures a JavaScript Resolution for the root object plus any extra objects that should be
   * excluded from the output. This is basically a simple wrapper around JavaScriptBuilder.
   * 
   * @param rootObject the root object for this JavaScript response
   * @param objectsToExclude any other objects to exclude from the output
   */
  public JavaScriptResolution(Object rootObject, Object... objectsToExclude) {
    this.builder = new JavaScriptBuilder(rootObject, objectsToExclude);
  }

  /**
   * Adds properties to exclude from the output.
   * 
   * @param property the list of properties to exclude
   * 
   * @return this JavaScriptResolution
   */
  public JavaScriptResolution addPropertyExclusion(String... property) {
    // Exclusions must be added before execute, because build reads them when writing.
    builder.addPropertyExclusion(property);
    return this;
  }

  /**
   * Adds classes to exclude from the output.
   * 
   * @param clazz the classes to exclude
   * 
   * @return this JavaScriptResolution
   */
  public JavaScriptResolution addClassExclusion(Class<?>... clazz) {
    builder.addClassExclusion(clazz);
    return this;
  }

  /**
   * Writes the JavaScript representation of the objects to the response writer.
   * 
   * @param request the current HTTP request
   * @param response the current HTTP response
   * @throws Exception if an error occurs
   */
  public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
    // The content type with its charset must be set before getWriter, or the writer will not use
    // UTF-8.
    response.setContentType("text/javascript;charset=utf-8");
    builder.build(response.getWriter());
    // Flushing commits the response, so headers can no longer be changed afterwards.
    response.flushBuffer();
  }
}
