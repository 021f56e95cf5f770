/*
 * Walks Apache Click container trees recursively and changes the disabled, read-only or validation
 * state of the fields inside. Nested Containers are descended into and only Field instances are
 * modified; other controls are skipped, and a null container is a no-op. Locking a field also adds
 * the wylaczone style class and an onclick that returns false, and unlocking removes the class
 * again.
 */
package pl.ixranix.stypendia.utils;

import java.util.List;
import java.util.Map;

import org.apache.click.Control;
import org.apache.click.control.Container;
import org.apache.click.control.Field;

public class ControlUtils {

	
	/**
	 * Posiada dodatkowy atrybut onclick i stylClass
	 * który można potem wykorzystać np. w JQuery
	 */
	public static void disableFields(Container c) {
		if (c != null) {
			for (Control control : c.getControls()) {
				if (control instanceof  Container) {
					disableFields((Container) control);
				} else if (control instanceof Field) {
					Field field = (Field) control;
					field.setDisabled(true);
					field.addStyleClass("wylaczone");
					field.setAttribute("onclick", "return false;");
				}
			}
		}
	}
	
	
	/**
	 * Reverses disableFields for every field at any depth, but sets onclick to return true rather
	 * than removing the attribute.
	 */
	public static void enableFields(Container c) {
		if (c != null) {
		for (Control control : c.getControls()) {
			if (control instanceof Container) {
				enableFields((Container)control);
			} else if (control instanceof Field){
				Field field = (Field) control;
				field.setDisabled(false);
				field.removeStyleClass("wylaczone");
				field.setAttribute("onclick", "return true");
			}
			
		}
		}

	}

	/**
	 * Only fields whose name matches an entry of fieldNames are unlocked, and their onclick
	 * becomes empty; other fields keep their state. A name listed twice just repeats the same
	 * changes.
	 */
	public static void enableFields(Container c, List<String> fieldNames) {
		if (c != null) {
		for (Control control : c.getControls()) {
			if (control instanceof  Container) {
				enableFields((Container)  control, fieldNames);
			} else if (control instanceof Field) {
				Field field = (Field) control;
				for (String tmp : fieldNames) {
					if (field.getName().equals(tmp)) {
						field.setDisabled(false);
						field.removeStyleClass("wylaczone");
						field.setAttribute("onclick", "");
					}
				}
			}
		}
		}
	}

	/**
	 * Per-field disabling by name: true disables and styles the field, while false enables it but
	 * leaves any earlier style class and onclick untouched. A field missing from mapa is disabled
	 * as in disableFields(Container).
	 */
	public static void disableFields(Container c, Map<String, Boolean> mapa) {
		if (c != null) {
			for (Control control : c.getControls()) {
				if (control instanceof Container) {
					disableFields((Container) control, mapa);
				} else if (control instanceof Field) {
					Field field = (Field) control;
					if (mapa.get(field.getName()) != null) {
						field.setDisabled(mapa.get(field.getName()));
						if (mapa.get(field.getName())) {
						field.addStyleClass("wylaczone");
						field.setAttribute("onclick", "return false;");
						}
					} else {
						field.setDisabled(true);
						field.addStyleClass("wylaczone");
						field.setAttribute("onclick", "return false;");
						}

					}
				}
			}

	}

	public static void readonlyFields(Container c) {
    if (c != null) {
      for (Control control : c.getControls()) {
        if (control instanceof  Container) {
          readonlyFields((Container) control);
        } else if (control instanceof Field) {
          Field field = (Field) control;
          // Fields at any depth become read-only.
          field.setReadonly(true);
          field.addStyleClass("wylaczone");
          field.setAttribute("onclick", "return false;");
        }
      }
    }
  }

  /**
   * Unlike the map version of disableFields, only fields mapped to true change; fields mapped to
   * false or missing from mapa keep their current state.
   */
  public static void readonlyFields(Container c, Map<String, Boolean> mapa) {
    if (c != null) {
      for (Control control : c.getControls()) {
        if (control instanceof Container) {
          readonlyFields((Container) control, mapa);
        } else if (control instanceof Field) {
          Field field = (Field) control;
          if (mapa.get(field.getName()) != null) {
            if (mapa.get(field.getName())) {
              field.setReadonly(true);
              field.addStyleClass("wylaczone");
              field.setAttribute("onclick", "return false;");
            }
          } 
        }
      }
    }

  }


  /**
   * Sets the validate flag on every field at any depth; containers themselves are not changed.
   */
  public static void setValidate(Container c, boolean validate) {
		if (c != null) {
			for (Control ctrl : c.getControls()) {
				if (ctrl instanceof Container) {
					setValidate((Container) ctrl, validate);
				} else if (ctrl instanceof Field) {
					((Field) ctrl).setValidate(validate);
				}
			}
		}
	}

}
