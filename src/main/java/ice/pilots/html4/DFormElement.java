/*
 * Form that gathers its controls and sends them. inputs() scans the whole document for input
 * elements whose nearest form ancestor is this one, and submit() encodes their name-value pairs
 * and asks the pilot to load the action by GET query or POST body, so a pilot must be attached to
 * the document.
 */
package ice.pilots.html4;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

class DFormElement extends DElement {

    DFormElement(DDocument document, int tagId) { super(document, tagId); }

    boolean submitUsingSubmitkey() {
        submit(null);
        return true;
    }

    List<DInputElement> inputs() {
        List<DInputElement> list = new ArrayList<>();
        for (DElement element : document.elements()) {
            if (element instanceof DInputElement && ((DInputElement) element).getDForm() == this) {
                list.add((DInputElement) element);
            }
        }
        return list;
    }

    void submit(String extra) {
        List<String> pairs = new ArrayList<>();
        for (DInputElement input : inputs()) {
            String name = input.getAttribute(A_NAME);
            // String.valueOf turns a missing type into "null", which is then handled like a text
            // field.
            String type = String.valueOf(input.getType()).toLowerCase();
            // Buttons, unchecked boxes and radios, and nameless fields are skipped; a field
            // without a value sends an empty one, and name q with value a b becomes q=a+b.
            if (input.tagId != E_INPUT || name == null || type.matches("submit|reset|button|image") ||
                (type.matches("checkbox|radio") && !input.isChecked())) {
                continue;
            }
            String value = input.getAttribute(A_VALUE);
            pairs.add(URLEncoder.encode(name, UTF_8) + "="
                      + URLEncoder.encode(value == null ? "" : value, UTF_8));
        }
        // extra is appended as given, without encoding.
        if (extra != null) {
            pairs.add(extra);
        }
        String query = String.join("&", pairs);
        String action = getAttribute(A_ACTION);
        // With no action the form goes back to the page url; with no target it falls back to the
        // first base element's target, else null.
        action = action == null ? document.url : document.resolveUrl(action);
        String target = getAttribute(A_TARGET);
        if (target == null) {
            target = document.getBaseTarget();
        }
        if ("post".equalsIgnoreCase(getAttribute(A_METHOD))) {
            document.pilot.renderContent(action, query, target);
        } else {
            // GET always adds a question mark, even when the query is empty.
            document.pilot.renderContent(action + "?" + query, null, target);
        }
    }
}
