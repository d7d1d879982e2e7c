/*
 * Builds a page with one form field and one link, attaches a pilot to a 300 by 40 pane, and feeds
 * four events through the document's dispatch. The pilot must be created before dispatch, because
 * its constructor installs the document's default-action handler. Each property-change value
 * prints as a status line, and the pane's recorded location and scroll print last.
 */
import ice.dombase.Nbrs;
import ice.pilots.html4.*;
import ice.storm.DocPane;

public class Example implements Nbrs {

    public static void main(String[] args) {
        DDocument page = new DDocument("http://example.com/");
        DElement field = page.appendChild(page.createElement(E_FORM)).appendChild(page.createElement(E_INPUT));
        field.setAttribute(A_NAME, "q");
        field.setAttribute(A_VALUE, "ice");
        DElement link = page.appendChild(page.createElement(E_A));
        link.setAttribute(A_HREF, "next.html");
        DocPane pane = new DocPane(300, 40);
        new ThePilot(pane, page).addPropertyChangeListener(
            e -> System.out.println("status: " + e.getNewValue()));
        // Mouse over the link, then Tab, Enter and End.
        for (int[] sent : new int[][] {{5, 0}, {9, 9}, {9, 13}, {9, 35}}) {
            DOMUIEvent event = page.createDOMEvent(sent[0]);
            // Only the mouseover goes to the link; the key events target the document itself,
            // which has no parent, so they stop there before the default handler runs.
            event.target = sent[0] == 5 ? link : page;
            event.keyCode = sent[1];
            page.processEvent(event);
        }
        System.out.println("asked for: " + pane.getLocation() + ", scroll: " + pane.getScrollY());
    }
}
