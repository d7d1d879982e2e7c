/*
 * Moves focus by direction: from the focused element's top-left corner, or from just above and
 * left of the view when nothing has focus, it picks the focusable element whose corner lies
 * nearest ahead on the key's axis. localDFM only considers boxes intersecting the pane's visible
 * rectangle, while globalDFM considers the whole document; both report whether focus moved.
 */
package ice.pilots.html4;

import ice.storm.DocPane;

import java.awt.Point;
import java.awt.Rectangle;

class DirectionFocusManager extends FocusManager {

    DirectionFocusManager(DDocument document, CSSLayout layout, ThePilot pilot) {
        super(document, layout, pilot);
    }

    boolean localDFM(int keyCode) { return moveFocus(keyCode, true); }
    boolean globalDFM(int keyCode) { return moveFocus(keyCode, false); }

    // Distances between top-left corners along the key's axis.
    private boolean moveFocus(int keyCode, boolean inSightOnly) {
        DocPane pane = pilot.getDocPane();
        Rectangle sight = new Rectangle(pane.getScrollX(), pane.getScrollY(),
                                        pane.getPaneWidth(), pane.getPaneHeight());
        // One pixel above and left of the view, so an element at the view's top edge still counts
        // as ahead.
        Point from = new Point(sight.x - 1, sight.y - 1);
        if (getFocusedElement() != null) {
            layout.findPosition(getFocusedElement(), from);
        }
        int dx = keyCode == 37 ? -1 : keyCode == 39 ? 1 : 0;
        int dy = keyCode == 38 ? -1 : keyCode == 40 ? 1 : 0;
        DElement nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (DElement element : boxes()) {
            Rectangle box = new Rectangle();
            layout.findBoundingBox(element, box);
            // Only the key's axis counts: going down from y 20, a box at y 60 scores 40, while
            // boxes on the same row or behind score 0 or less and are skipped. Other key codes
            // score 0 everywhere, and on ties the earlier element in document order wins.
            int distance = (box.x - from.x) * dx + (box.y - from.y) * dy;
            if (distance > 0 && distance < nearestDistance &&
                (!inSightOnly || box.intersects(sight))) {
                nearest = element;
                nearestDistance = distance;
            }
        }
        if (nearest != null) {
            setFocusedBox(nearest);
        }
        return nearest != null;
    }
}
