/*
 * Answers geometry questions for focus and scrolling. An element's row follows its index in the
 * document's preorder list, and the zoom percent scales both row height and width; the focus
 * manager is parked here for other code to reach.
 */
package ice.pilots.html4;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

/** Stand-in for the layout engine and its view: each element is a line, 20 px at zoom 100. */
class CSSLayout {

    private final ThePilot pilot;
    private int zoom = 100;
    FocusManager focusManager;

    CSSLayout(ThePilot pilot) { this.pilot = pilot; }
    int getLayoutZoom() { return zoom; }
    void setLayoutZoom(int zoom) { this.zoom = zoom; }
    void setFocusManager(FocusManager focusManager) { this.focusManager = focusManager; }

    void findBoundingBox(DNode node, Rectangle rect) {
        List<DElement> elements = pilot.getDDocument().elements();
        // Integer math: zoom 84 gives 16 px rows, since 20 * 84 / 100 is 16.8 truncated.
        int line = 20 * zoom / 100;
        // At zoom 100 the element at index 3 gets y 60 and height 20, and null gives the whole
        // document at y 0 with height count times 20; a node not in the list falls back to y 0.
        rect.setBounds(0, Math.max(0, elements.indexOf(node)) * line,
                       pilot.getDocPane().getPaneWidth() * zoom / 100,
                       node == null ? elements.size() * line : line);
    }

    void findPosition(DNode node, Point point) {
        Rectangle rect = new Rectangle();
        findBoundingBox(node, rect);
        point.setLocation(rect.x, rect.y);
    }
}
