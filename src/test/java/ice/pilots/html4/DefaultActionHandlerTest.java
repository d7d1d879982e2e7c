/*
 * Builds one page: a form with text, checkbox, two radios, image, reset and button controls, a
 * link around an image map, an area, a base target and a textarea, under a 100 by 40 pane. It then
 * drives clicks, mouse moves and keys through dispatch and checks the pane's load, focus, scroll
 * and zoom. Fields initialise in order, so the pilot comes after the tree.
 */
package ice.pilots.html4;

import static org.junit.Assert.*;

import ice.dombase.Nbrs;
import ice.storm.DocPane;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import org.junit.Test;

public class DefaultActionHandlerTest implements Nbrs {

    DDocument doc = new DDocument("http://h/p");
    DocPane pane = new DocPane(100, 40);
    DElement form = el(doc, E_FORM, A_ACTION, "find");
    DElement q = el(form, E_INPUT, A_NAME, "q", A_VALUE, "a b");
    DInputElement c = (DInputElement) el(form, E_INPUT, A_TYPE, "checkbox", A_NAME, "c");
    DElement r1 = el(form, E_INPUT, A_TYPE, "radio", A_NAME, "r", A_CHECKED, "");
    DElement r2 = el(form, E_INPUT, A_TYPE, "radio", A_NAME, "r", A_VALUE, "2");
    DElement img = el(form, E_INPUT, A_TYPE, "image", A_NAME, "i");
    DElement reset = el(form, E_INPUT, A_TYPE, "reset");
    DElement button = el(form, E_BUTTON);
    DElement inButton = el(button, 0);
    DElement a = el(doc, E_A, A_HREF, "next", A_TARGET, "t", A_ACCESSKEY, "n");
    DElement map = el(a, E_IMG, A_ISMAP, "");
    DElement area = el(doc, E_AREA, A_HREF, "x");
    DElement base = el(doc, E_BASE, A_TARGET, "b");
    DElement text = el(doc, E_TEXTAREA); // y 260 of 280
    ThePilot pilot = new ThePilot(pane, doc);

    /**
     * Attributes come as id, value pairs; an odd count throws.
     */
    DElement el(DNode parent, int id, Object... attributes) {
        DElement element = parent.appendChild(doc.createElement(id));
        for (int i = 0; i < attributes.length; i += 2) {
            element.setAttribute((Integer) attributes[i], (String) attributes[i + 1]);
        }
        return element;
    }

    DOMUIEvent ev(int type, long key) {
        DOMUIEvent event = doc.createDOMEvent(type);
        event.keyCode = key;
        event.posX = 3;
        event.posY = 4;
        return event;
    }

    void send(int type, DNode target) { target.dispatchEvent(ev(type, 0)); }
    /**
     * True when the keydown's default was cancelled during dispatch, read back from
     * dispatchEvent's result.
     */
    boolean key(long key) { return !doc.dispatchEvent(ev(9, key)); }
    DElement focused() { return pilot.getCSSLayout().focusManager.getFocusedElement(); }

    void pilotWith(String property, String value) {
        System.setProperty(property, value);
        // Clearing the property right after construction keeps it from reaching other tests'
        // pilots.
        pilot = new ThePilot(pane, doc);
        System.clearProperty(property);
    }

    String sent() { return pane.getLocation() + " " + pane.getTarget(); }

    @Test
    public void linkClick() {
        DOMUIEvent middle = ev(1, 0);
        middle.button = 1;
        map.dispatchEvent(middle);
        // Button 1 on the ismap image inside the link is expected to open the link with the click
        // position and target _blank.
        assertEquals("http://h/next?3,4 _blank", sent());
        send(1, area);
        assertEquals("http://h/x b", sent());
        send(1, a);
        area.setAttribute(A_HREF, "#");
        // An area whose href is # is expected to leave the link's earlier load in place.
        send(1, area);
        assertEquals("http://h/next t", sent());
    }

    @Test
    public void statusLine() {
        StringBuilder status = new StringBuilder();
        pilot.addPropertyChangeListener(e -> status.append(e.getNewValue()).append(';'));
        send(5, a);
        send(6, map);
        send(7, a);
        // Over and moving on the link report its url, the map adding its coordinates, and leaving
        // reports an empty status.
        assertEquals("http://h/next;http://h/next?3,4;;", status.toString());
    }

    @Test
    public void copy() throws Exception {
        pilot.setSelectedText("sel");
        DOMUIEvent ctrlC = ev(9, 67);
        ctrlC.ctrlKey = true;
        doc.dispatchEvent(ctrlC);
        // Reads the system clipboard, so a display toolkit is needed.
        assertEquals("sel", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    @Test
    public void zoom() {
        key(107);
        key(109);
        key(109);
        assertEquals(84, pilot.getCSSLayout().getLayoutZoom());
    }

    @Test
    public void dispatchRules() {
        DOMUIEvent done = ev(9, 107);
        DOMUIEvent embedded = ev(9, 107);
        done.action = e -> done.defaultDone = true;
        embedded.objectPainter = this;
        doc.dispatchEvent(done);
        doc.dispatchEvent(embedded);
        a.addEventListener("keydown", e -> e.preventDefault(), false);
        // The link's listener cancels the default as the event bubbles up from the map, so
        // processEvent skips the default handler.
        map.dispatchEvent(ev(9, 107));
        // None of the three key events may change zoom from 100.
        assertEquals(100, pilot.getCSSLayout().getLayoutZoom());
    }

    @Test
    public void tab() {
        DOMUIEvent back = ev(9, 9);
        back.shiftKey = true;
        doc.dispatchEvent(back);
        assertTrue(key(9));
        assertFalse(key(9));
        key(9);
        // Expects shift then Tab presses to report handled, then not handled, and to finish on q,
        // the first focusable element.
        assertSame(q, focused());
    }

    @Test
    public void mouseDownFocus() {
        send(3, inButton);
        // Mouse down on a plain child of the button is expected to focus the button, and on the
        // document to clear focus.
        assertSame(button, focused());
        send(3, doc);
        assertNull(focused());
    }

    @Test
    public void accessKey() {
        DOMUIEvent altN = ev(8, 0);
        altN.altKey = true;
        altN.charCode = 'N';
        doc.dispatchEvent(altN);
        assertSame(a, focused());
    }

    @Test
    public void focusScrollsIntoView() {
        send(3, text);
        // 240 shows the textarea's row at y 260 at the bottom of the 40 px pane: 260 + 20 - 40.
        assertEquals(240, pane.getScrollY());
    }

    @Test
    public void directionFocus() {
        pilotWith("ice.browser.directionFocus", "true");
        key(40);
        key(40);
        key(40);
        // From no focus a first press can reach q at y 20 inside the view, but c at y 40 lies just
        // outside it, so local direction focus alone cannot reach c.
        assertSame(c, focused());
        assertEquals(20, pane.getScrollY());
    }

    @Test
    public void arrowsScroll() {
        assertTrue(key(40));
        key(38);
        assertFalse(key(38));
    }

    @Test
    public void pageKeys() {
        key(34);
        key(35);
        key(33);
        // With ScrollHandler's steps: 0 + 40, then clamped to 240, then 240 - 40 = 200.
        assertEquals(200, pane.getScrollY());
    }

    @Test
    public void smoothScroll() throws Exception {
        pilotWith("ice.browser.scroll", "smooth");
        key(35);
        assertNotEquals(240, pane.getScrollY());
        Thread.sleep(500);
        // The halving needs about nine 20 ms ticks, well inside the 500 ms wait.
        assertEquals(240, pane.getScrollY());
    }

    @Test
    public void enterSendsForm() {
        send(3, q);
        assertTrue(key(13));
        // q is encoded, the unchecked box is left out, r1 is sent with an empty value, and the
        // target comes from base.
        assertEquals("http://h/find?q=a+b&r= b", sent());
        form.setAttribute(A_METHOD, "post");
        key(10);
        assertEquals("q=a+b&r=", pane.getPostData());
    }

    @Test
    public void enterActivates() {
        assertFalse(key(13));
        send(3, img);
        key(13);
        // With the image input focused, Enter sends coordinates 0,0 rather than the event's 3,4.
        assertEquals("http://h/find?q=a+b&r=&i.x=0&i.y=0 b", sent());
    }

    @Test
    public void spaceClicks() {
        send(3, c);
        assertTrue(key(32));
        assertTrue(c.isChecked());
    }

    @Test
    public void clicksOnControls() {
        send(1, c);
        send(1, r2);
        send(1, inButton);
        // c is sent with an empty value, r2 replaces r1, and the click inside the button submits;
        // the reset then drops c's override.
        assertEquals("http://h/find?q=a+b&c=&r=2 b", sent());
        send(1, reset);
        assertFalse(c.isChecked());
    }
}
