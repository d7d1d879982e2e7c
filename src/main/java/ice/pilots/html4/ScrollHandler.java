/*
 * Turns key codes into a new scroll position on the pilot's pane: four codes step 20 px along an
 * axis, two move by a pane height, and two jump to the top or bottom. The result is clamped to the
 * document and applied through the overridable two-argument scrollRequest.
 */
package ice.pilots.html4;

import ice.storm.DocPane;

import java.awt.Rectangle;

class ScrollHandler {

    final ThePilot pilot;

    ScrollHandler(ThePilot pilot) { this.pilot = pilot; }

    boolean scrollRequest(int keyCode) {
        DocPane pane = pilot.getDocPane();
        int x = pane.getScrollX();
        int y = pane.getScrollY();
        switch (keyCode) {
        case 37: x -= 20; break;
        case 39: x += 20; break;
        case 38: y -= 20; break;
        case 40: y += 20; break;
        case 33: y -= pane.getPaneHeight(); break;
        case 34: y += pane.getPaneHeight(); break;
        case 36: y = 0; break;
        case 35: y = Integer.MAX_VALUE; break;
        default: return false;
        }
        Rectangle document = new Rectangle();
        pilot.getView().findBoundingBox(null, document);
        // Clamps to 0 and to document size minus pane size, which also bounds the MAX_VALUE jump:
        // 14 rows of 20 px in a 40 px pane end at y 240, and at zoom 100 the page is exactly
        // pane-wide, so x stays 0.
        x = Math.max(0, Math.min(x, document.width - pane.getPaneWidth()));
        y = Math.max(0, Math.min(y, document.height - pane.getPaneHeight()));
        // False when clamping leaves the view where it was, e.g. moving up while already at the
        // top.
        if (x == pane.getScrollX() && y == pane.getScrollY()) {
            return false;
        }
        scrollRequest(x, y);
        return true;
    }

    void scrollRequest(int x, int y) { pilot.getDocPane().setScroll(x, y); }
}
