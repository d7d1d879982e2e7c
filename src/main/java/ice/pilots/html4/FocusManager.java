/*
 * Tracks the single focused element among the document's focusable elements in document order, and
 * moves it by index or by node. Each change dispatches blur to the old element, then focus to the
 * new one, and both bubble to ancestors. The directional hooks do nothing and return false here;
 * DirectionFocusManager overrides them.
 */
package ice.pilots.html4;

import ice.dombase.Nbrs;

import java.util.ArrayList;
import java.util.List;

class FocusManager implements Nbrs {

    final DDocument document;
    final CSSLayout layout;
    final ThePilot pilot;
    private DElement focused;

    FocusManager(DDocument document, CSSLayout layout, ThePilot pilot) {
        this.document = document;
        this.layout = layout;
        this.pilot = pilot;
    }

    List<DElement> boxes() {
        List<DElement> list = new ArrayList<>();
        for (DElement element : document.elements()) {
            if (element.isFocusable()) {
                list.add(element);
            }
        }
        return list;
    }

    int nextFocus() {
        List<DElement> boxes = boxes();
        // With nothing focused, indexOf gives -1, so the first box is next; past the last it
        // returns -1, e.g. with 3 boxes and index 2 focused.
        int next = boxes.indexOf(focused) + 1;
        return next < boxes.size() ? next : -1;
    }

    int previousFocus() {
        List<DElement> boxes = boxes();
        int index = boxes.indexOf(focused);
        // With nothing focused this is the last box; from the first box, or with no boxes, it
        // gives -1.
        return (index < 0 ? boxes.size() : index) - 1;
    }

    /**
     * -1 clears focus; an index past the list throws.
     */
    void setFocusedBox(int index) { setFocusedBox(index < 0 ? null : boxes().get(index)); }

    void setFocusedBox(DNode node) {
        DElement old = focused;
        if (node == old) {
            return;
        }
        // Focus is stored before the events fire, so blur and focus listeners already see the new
        // element.
        focused = (DElement) node;
        if (old != null) {
            old.dispatchEvent(document.createDOMEvent(22));
        }
        if (node != null) {
            node.dispatchEvent(document.createDOMEvent(21));
        }
    }

    DElement getFocusedElement() { return focused; }
    boolean localDFM(int keyCode) { return false; }
    boolean globalDFM(int keyCode) { return false; }

    boolean processAccessKey(long key) {
        // Compares one character, ignoring case, with each focusable element's accesskey in
        // document order; the first match takes focus.
        String keyText = String.valueOf((char) key);
        for (DElement element : boxes()) {
            if (keyText.equalsIgnoreCase(element.getAttribute(A_ACCESSKEY))) {
                setFocusedBox(element);
                return true;
            }
        }
        return false;
    }
}
