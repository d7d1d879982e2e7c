/*
 * Element with attributes kept by attribute id, plus the rule for which elements can take focus:
 * links and areas need an href, inputs any type but hidden, and buttons, selects and textareas
 * always qualify.
 */
package ice.pilots.html4;

import java.util.HashMap;
import java.util.Map;

public class DElement extends DNode {

    private final Map<Integer, String> attributes = new HashMap<>();

    DElement(DDocument document, int tagId) { super(document, tagId); }

    public void setAttribute(int id, String value) { attributes.put(id, value); }

    public String getAttribute(int id) { return attributes.get(id); }

    boolean isFocusable() {
        // Presence alone disables, whatever the value, even an empty one.
        if (getAttribute(A_DISABLED) != null) {
            return false;
        }
        switch (tagId) {
        case E_A:
        case E_AREA:
            return getAttribute(A_HREF) != null;
        case E_INPUT:
            return !"hidden".equalsIgnoreCase(getAttribute(A_TYPE));
        case E_BUTTON:
        case E_SELECT:
        case E_TEXTAREA:
            return true;
        }
        return false;
    }
}
