/*
 * Form control for input and button tags. It keeps a checked override on top of the checked
 * attribute and acts on a click by type: toggling checkboxes, selecting radios, submitting,
 * sending image coordinates or resetting. The form is found by walking up parents, so only
 * controls nested inside a form element can submit or reset.
 */
package ice.pilots.html4;

import java.util.ArrayList;
import java.util.Objects;

class DInputElement extends DElement {

    private Boolean checked; // null: as the checked attribute says

    DInputElement(DDocument document, int tagId) { super(document, tagId); }

    String getType() { return getAttribute(A_TYPE); }

    boolean isChecked() { return checked != null ? checked : getAttribute(A_CHECKED) != null; }

    /**
     * Null when no ancestor is a form; the walk ends above the document.
     */
    DFormElement getDForm() {
        DNode node = parent;
        while (node != null && !(node instanceof DFormElement)) {
            node = node.parent;
        }
        return (DFormElement) node;
    }

    void mouseClick(int x, int y) {
        String type = getType();
        // A button tag without a type acts as submit, an input without one as text, which does
        // nothing on click.
        type = type != null ? type.toLowerCase() : tagId == E_BUTTON ? "submit" : "text";
        DFormElement form = getDForm();
        if (type.equals("checkbox")) {
            checked = !isChecked();
        } else if (type.equals("radio")) {
            // Clears every radio of the same name in the same form, and two nameless radios count
            // as the same name; outside a form only this one is set.
            for (DInputElement input : form == null ? new ArrayList<DInputElement>() : form.inputs()) {
                if ("radio".equalsIgnoreCase(input.getType()) &&
                    Objects.equals(input.getAttribute(A_NAME), getAttribute(A_NAME))) {
                    input.checked = false;
                }
            }
            checked = true;
        } else if (form == null) {
            return;
        } else if (type.equals("submit")) {
            form.submit(null);
        } else if (type.equals("image")) {
            String name = getAttribute(A_NAME);
            String prefix = name == null ? "" : name + ".";
            // Sends name.x and name.y, or bare x and y when there is no name; name i clicked at
            // 3,4 gives i.x=3&i.y=4.
            form.submit(prefix + "x=" + x + "&" + prefix + "y=" + y);
        } else if (type.equals("reset")) {
            for (DInputElement input : form.inputs()) {
                // Dropping the overrides makes each box read its checked attribute again; values
                // are left as they are.
                input.checked = null;
            }
        }
    }
}
