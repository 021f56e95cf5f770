/*
 * Click behavior that, just before the response, disables the field it is attached to, makes it
 * read-only and adds the CSS class "wylaczone"; its other two callbacks do nothing.
 */
package pl.ixranix.stypendia.controls.behavior;

import org.apache.click.Behavior;
import org.apache.click.Control;
import org.apache.click.control.Field;

public class WniosekEdycjaBehavior implements Behavior {

  @Override
  public void preResponse(Control source) {
    // A control that is not a Field, such as a form or container, is left unchanged.
    if (source instanceof Field) {
      Field field = (Field) source;
      if (field != null) {
        field.setDisabled(true);
        field.setReadonly(true);
        field.addStyleClass("wylaczone");
      }
    }
  }

  @Override
  public void preRenderHeadElements(Control source) {
  }
  
  @Override
  public void preDestroy(Control source) {
  }
}
