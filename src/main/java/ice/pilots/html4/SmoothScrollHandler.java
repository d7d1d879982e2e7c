/*
 * Animates scrolls with a Swing timer that, every 20 ms, moves half the remaining distance on each
 * axis, at least one pixel, until the goal is reached. A new request stops any running animation
 * first; the pane moves only after this call returns.
 */
package ice.pilots.html4;

import ice.storm.DocPane;

import javax.swing.Timer;

class SmoothScrollHandler extends ScrollHandler {

    private Timer timer;

    SmoothScrollHandler(ThePilot pilot) { super(pilot); }

    void scrollRequest(int x, int y) {
        if (timer != null) {
            timer.stop();
        }
        DocPane pane = pilot.getDocPane();
        timer = new Timer(20, e -> {
            pane.setScroll(pane.getScrollX() + step(x - pane.getScrollX()),
                           pane.getScrollY() + step(y - pane.getScrollY()));
            if (pane.getScrollX() == x && pane.getScrollY() == y) {
                ((Timer) e.getSource()).stop();
            }
        });
        timer.start();
    }

    private static int step(int distance) {
        // 240 away takes steps of 120, 60, 30, 15, 7, 4, 2, 1, 1: nine ticks, with the one-pixel
        // step finishing once halving reaches 0.
        return distance / 2 != 0 ? distance / 2 : Integer.signum(distance);
    }
}
