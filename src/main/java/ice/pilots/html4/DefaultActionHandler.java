/*
 * Gives default browser behaviour to DOM events: mouse clicks follow links and press buttons,
 * mouse-down moves focus, and keys move focus, scroll, submit forms, copy text or zoom.
 * handleEvent is the single entry point: it skips events whose default is already done, runs the
 * event's own action listener first, then routes by typeId to a private handler. Key and mouse
 * handlers hand the real work to a FocusManager, a ScrollHandler and the pilot. The Ctrl state
 * stored by handleEvent is read later by doDirectionKey, so each event must pass through
 * handleEvent before its handler runs.
 */
package ice.pilots.html4;

import ice.dombase.Nbrs;
import ice.storm.DocPane;
import ice.util.Defs;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * Registered as an event listener; the FocusManager it builds is also installed in the pilot's CSS
 * layout, so layout and key handling share one focus state.
 */
class DefaultActionHandler implements EventListener, Nbrs {

    /**
     * Key codes compared against getKeyCode(); the submit test accepts either KEY_SUBMIT or
     * KEY_SUBMIT2.
     */
    final static int KEY_TAB       = 9;
    final static int KEY_HELP      = 112;
    final static int KEY_ACTION    = 32;
    final static int KEY_SUBMIT    = 10;
    final static int KEY_SUBMIT2   = 13;

    final static int KEY_UP        = 38;
    final static int KEY_DOWN      = 40;
    final static int KEY_LEFT      = 37;
    final static int KEY_RIGHT     = 39;

    final static int KEY_PGDOWN    = 34;
    final static int KEY_PGUP      = 33;
    final static int KEY_END       = 35;
    final static int KEY_HOME      = 36;
    
    /**
     * Set once in the constructor; the focus manager and scroll handler also receive this pilot.
     */
    ThePilot        pilot;
    FocusManager    focusManager;
    ScrollHandler   scrollHandler;

    private boolean shouldScrollOnly = false;
    private boolean shouldFocusOnly  = false;

    // This records last tab-action. It is used for trapping an infinite loop tab action
    private long     previousTabAction = -1;

    DefaultActionHandler(ThePilot pilot) {
        this.pilot = pilot;
        CSSLayout layout = pilot.getCSSLayout();
        // The property is matched without case, so "TRUE" also picks the direction-based focus
        // manager; absent or any other value gives the plain one.
        String focusManagerStr = 
            Defs.sysProperty("ice.browser.directionFocus");
        if (focusManagerStr != null &&
            focusManagerStr.equalsIgnoreCase("true")) {
            focusManager = 
                new DirectionFocusManager
                (pilot.getDDocument(), layout, pilot);
        } else {
            focusManager = 
                new FocusManager
                (pilot.getDDocument(), layout, pilot);
        }
        // Must follow the choice above so the layout talks to the same manager this handler
        // drives.
        layout.setFocusManager(focusManager);
        String scrollHandlerStr = 
            Defs.sysProperty("ice.browser.scroll");
        // Only "smooth", in any case, selects SmoothScrollHandler.
        if (scrollHandlerStr != null &&
            scrollHandlerStr.equalsIgnoreCase("smooth")) {
            scrollHandler = new SmoothScrollHandler(pilot);
        } else {
            scrollHandler = new ScrollHandler(pilot);
        }
    }

    private void copySelectedToClipboard() {
        String selection = pilot.getSelectedText();
        // A null or empty selection leaves the clipboard untouched.
        if (selection != null && selection.length() > 0) {
            Clipboard clipboard = 
                Toolkit.getDefaultToolkit().getSystemClipboard();
            StringSelection content = new StringSelection(selection);
            // The same StringSelection serves as both content and clipboard owner.
            clipboard.setContents(content, content);
        }
    }

    protected boolean isTabKey(long keyCode) {
        return keyCode == KEY_TAB;
    }

    protected boolean isActionKey(long keyCode) {
        return (keyCode == KEY_ACTION);
    }

    protected boolean isFormSubmitKey(long keyCode) {
        return (keyCode == KEY_SUBMIT ||
                keyCode == KEY_SUBMIT2);
    }

    protected boolean isDirectionKey(long keyCode) {
        return (keyCode == KEY_UP || keyCode == KEY_DOWN ||
                keyCode == KEY_LEFT || keyCode == KEY_RIGHT);
    }

    // True while Ctrl is held: direction keys then only scroll.
    protected boolean scrollOnly() {
        return shouldScrollOnly;
    }

    protected boolean focusOnly() {
        return shouldFocusOnly;
    }

    private void changeZoom(int level) {
        CSSLayout layout = pilot.getCSSLayout();
        // Adds level to the current zoom; from 100, the '+' key gives 116.
        layout.setLayoutZoom(layout.getLayoutZoom() + level);
    }

    public void handleEvent(Event event) {
        DOMEvent domEvent = (DOMEvent) event;
        // An earlier listener may already have run the default, so nothing more is done.
        if (domEvent.isDefaultDone()) {
            return;
        }
        EventListener action = domEvent.getAction();
        if (action != null) {
            action.handleEvent(event);
            // The event's own action can complete the default itself, which ends processing here.
            if (domEvent.isDefaultDone()) {
                return;
            }
        }
        if (domEvent instanceof DOMUIEvent) {
            // Updated on every UI event before dispatch, so doDirectionKey sees the Ctrl state of
            // the current key.
            shouldScrollOnly = 
                ((DOMUIEvent)domEvent).getCtrlKey();
        }
        // Type ids not listed fall through and get no default action.
        switch (domEvent.typeId) {
        case 1:      onClick((DOMUIEvent) domEvent); break;
        case 3:      onMouseDown((DOMUIEvent) domEvent); break;
        case 4:      onMouseUp((DOMUIEvent) domEvent); break;
        case 5:      onMouseOver((DOMUIEvent) domEvent); break;
        case 6:      onMouseMove((DOMUIEvent) domEvent); break;
        case 7:      onMouseOut((DOMUIEvent) domEvent); break;
        case 8:      onKeyPress((DOMUIEvent) domEvent); break;
        case 9:      onKeyDown((DOMUIEvent) domEvent); break;
        case 10:
            onKeyUp((DOMUIEvent) domEvent);
            break;
        case 21:     onFocus((DOMUIEvent) domEvent); break;
        case 22:     onBlur((DOMUIEvent) domEvent); break;
        }
    }

    /**
     ** Event handlers
     **/
    private void onMouseMove(DOMUIEvent event) {
        mouseAction(event);
    }

    private void onMouseOver(DOMUIEvent event) {
        mouseAction(event);
    }

    private void onMouseOut(DOMUIEvent event) {
        mouseAction(event);
    }

    private void onMouseDown(DOMUIEvent event) {
        // Starting from an enclosing button makes a press on the button's inner content focus the
        // button itself.
        DNode target= (DNode)event.getTarget();
        DNode button = getButtonBox(target);
        if (button == null) {
            button = target;
        }
        DNode box = button;
        // Climbs the event chain until a focusable DElement; if none exists, box ends as null and
        // that null is passed to setFocusedBox.
        while (box != null &&
               (!(box instanceof DElement) ||
                (!((DElement)box).isFocusable()))) {
            box = DDocument.getEventChainParent(box, event);
        }
        focusManager.setFocusedBox(box);
    }

    // Nearest enclosing BUTTON, searching up to BODY (name id 13)
    private DNode getButtonBox(DNode node) {
        while (node != null &&
               node.getNameId() != 13) {
            if (node.getNameId() == E_BUTTON) {
                return node;
            }
            node = node.getParentNode();
        }
        return null;
    }

    private void onMouseUp(DOMUIEvent event) {
    }

    private void onClick(DOMUIEvent event) {
        mouseAction(event);
    }

    private void onKeyDown(DOMUIEvent event) {
        if (event.isDefaultCancelled()) {
            return;
        }
        long keyCode = event.getKeyCode();
        // Ctrl+Tab is excluded and falls through to the later branches.
        if (isTabKey(keyCode) && !event.getCtrlKey())
        {
            // Tab action occurred twice with the same direction, and
            // no focusable object. So we lock focusManager until the
            // next direction action comes.
            if (previousTabAction == keyCode + (event.getShiftKey() ? 1 :0) &&
                focusManager.getFocusedElement() == null) {
                previousTabAction = -1;
                return;
            }
            // Records the direction as key code plus one for Shift, so Tab stores 9 and Shift+Tab
            // stores 10.
            previousTabAction = 
                keyCode + (event.getShiftKey() ? 1 :0);
            int nextBlock;
            if (event.getShiftKey())
                nextBlock = focusManager.previousFocus();
            else 
                nextBlock = focusManager.nextFocus();
            focusManager.setFocusedBox(nextBlock);
            // Stops the Tab from reaching any other default handling once focus has moved.
            event.preventDefault();
        } 
        else if (isActionKey(keyCode)) {
            DNode element = focusManager.getFocusedElement();
            if (element == null) {
                return;
            }
            // Text input fields keep the SPACE key for themselves.
            int nameId = element.getNameId();
            if (nameId == E_SELECT) {
                return;
            }
            if (nameId == E_TEXTAREA) {
                return;
            }
            if (nameId == E_INPUT) {
                String type = ((DInputElement)element).getType();
                if (type == null || type.equalsIgnoreCase("text") ||
                    type.equalsIgnoreCase("password")) {
                    return;
                }
            }
            // Space on other focusable elements acts like a click on them.
            doAction(element);
            event.preventDefault();
        }
        else if (isFormSubmitKey(keyCode)) {
            DNode element = focusManager.getFocusedElement();
            if (element == null) {
                return;
            }
            // Enter on a text or password field asks its form to submit; on button-like inputs or
            // links it clicks them.
            if (element instanceof DInputElement) {
                DInputElement input = (DInputElement)element;
				String type = input.getType();
				if (type == null || type.equalsIgnoreCase("text") ||
                    type.equalsIgnoreCase("password")) {
                    DFormElement form = input.getDForm();
                    // The default is cancelled only when the form reports it submitted.
                    if (form != null &&
                        form.submitUsingSubmitkey()) {
                        event.preventDefault();
                    }
				} else if (type.equalsIgnoreCase("button") ||
                        type.equalsIgnoreCase("submit") ||
                        type.equalsIgnoreCase("image") ||
                        type.equalsIgnoreCase("reset")) {
					doAction(element);
					event.preventDefault();
				}
			} else if (element instanceof DHrefElement) {
				doAction(element);
				event.preventDefault();
			}
        } else if (isDirectionKey(keyCode)) {
            // Alt plus an arrow is left alone, so other handlers can act on it.
            if ( !event.getAltKey()
                && doDirectionKey((int)keyCode)) {
                event.preventDefault();
            }
        } else if (event.getObjectPainter() != null) {
            return;
        } else if (!scrollAction((int)keyCode)) {
            switch ((int)keyCode) {
            case 155: // Insert
            case 67:  // 'C'
            case 88:  // 'X'
                // Copy needs Ctrl; the bare letter keys do nothing here.
                if (event.getCtrlKey()) {
                    copySelectedToClipboard();
                    event.preventDefault();
                }
                break;
            case 107: // '+' zooms in
                // Zoom acts only without Ctrl, in steps of 16.
                if (!event.getCtrlKey()) {
                    changeZoom(16);
                    event.preventDefault();
                }
                break;
            case 109: // '-' zooms out
                if (!event.getCtrlKey()) {
                    changeZoom(-16);
                    event.preventDefault();
                }
                break;
            default:
                break;
            }
        } else {
            // Reached when a page key did scroll, so the key is consumed.
            event.preventDefault();
        }
    }

    /**
     * Tries in order: moving focus within the current element, scrolling, then moving focus across
     * the page. Ctrl (scrollOnly) skips both focus moves. Returns true as soon as one step handles
     * the key.
     */
    protected boolean doDirectionKey(int keyCode) {
        if (!scrollOnly() && focusManager.localDFM(keyCode)) {
            return true;
        } else if (!focusOnly() && scrollHandler.scrollRequest(keyCode)) {
            return true;
        } else if (!scrollOnly() && focusManager.globalDFM(keyCode)) {
            return true;
        } else {
            return false;
        }
    }

    private void onKeyUp(DOMUIEvent event) {
    }

    private void onKeyPress(DOMUIEvent event) {
        if (event.isDefaultCancelled()) {
            return;
        }
        if (event.getAltKey()) {
            long key = event.getCharCode();
            if (!event.getShiftKey() &&
                (key >= 'A' && key <= ']')) {
                key += 'a' - 'A';
            }
            // The default is cancelled only if some element claims the access key.
            if (focusManager.processAccessKey(key)) {
                event.preventDefault();
            }
        }
    }

    private void onFocus(DOMUIEvent event) {
        DocPane pane = pilot.getDocPane();
        Rectangle rect = new Rectangle();
        pilot.getView().findBoundingBox((DNode)event.getTarget(), rect);
        Point p = new Point();
        pilot.getView().findPosition((DNode)event.getTarget(), p);

        int scrollX = pane.getScrollX();
        int scrollY = pane.getScrollY();
        int width = pane.getPaneWidth();
        int height = pane.getPaneHeight();
        int targetX = scrollX;
        int targetY = scrollY;
        // Horizontally, a target left of the view aligns to the left edge; one past the right edge
        // is brought in. With width 800, scrollX 0 and p.x 1000, targetX = 5 + 1000 - 800 = 205.
        if (p.x < scrollX || p.x > (scrollX + width)) {
            if (p.x < scrollX) {
                targetX = p.x;
            } else {
                targetX = 5 + p.x - width;
            }
        }
        // Vertically, the element's height is counted so its bottom edge reaches the view's
        // bottom: height 600, scrollY 0, p.y 900, rect.height 40 gives 340.
        if (p.y < scrollY || p.y > (scrollY + height)) {
            if (p.y < scrollY) {
                targetY = p.y;
            } else {
                targetY = rect.height + p.y - height;
            }
        }
        // No scroll request is made if the element is already within the view on both axes.
        if (targetX != scrollX || targetY != scrollY) {
            scrollHandler.scrollRequest(targetX, targetY);
        }
    }

    private void onBlur(DOMUIEvent event) {
    }

    /**
     * Simulates a click by building a type-1 event, which handleEvent routes to onClick, and
     * sending it through the document so other listeners see it too. Nothing happens when the
     * pilot has no document.
     */
    protected void doAction(DNode target) {
        DDocument document = (DDocument)pilot.getDocument();
        if (document == null) {
            return;
        }
        DOMEvent event = document.createDOMEvent(1);
        event.target = target;
        document.processEvent(event);
    }

    private boolean scrollAction(int keyCode) {
        // Only the four page keys can scroll here; any other key returns false at once.
        if (!(keyCode == KEY_PGDOWN || keyCode == KEY_PGUP ||
              keyCode == KEY_END || keyCode == KEY_HOME)) {
            return false;
        }
        return scrollHandler.scrollRequest(keyCode);
    }

    private void mouseAction(DOMUIEvent event) {
        // Walks up the event chain to the nearest link, area, button or input; only the first
        // match is handled.
        DNode element = event.target;
        while (element != null) {
            switch(element.tagId) {
            case E_A:
                handleDefaultActionOnLinks(event, (DElement)element);
                break;
            case E_AREA:
                handleDefaultActionOnLinks(event, (DElement)element);
                break;
            case E_BUTTON:
            case E_INPUT:
                inputMouseAction(event, (DInputElement)element);
                break;
            default: 
                // Non-matching nodes move to the event-chain parent; the loop ends with no action
                // when it runs out of parents.
                element = DDocument.getEventChainParent(element, event); continue;
            }
            return;
        }
    }

    private void inputMouseAction(DOMUIEvent event, DInputElement element) {
        // Only clicks are forwarded, with the event coordinates; hover and move on inputs do
        // nothing.
        if (event.typeId == 1) {
            element.mouseClick(event.posX, event.posY);
        }
    }

    private void handleDefaultActionOnLinks(DOMUIEvent event, DElement element) {
        // An element without href gets no default action.
        String link = element.getAttribute(A_HREF);
        if (link == null) {
            return;
        }
        // A bare "#" link is never followed on click, though it still updates the status line.
        boolean intraDocRef = link.equals("#");
        boolean isServerSideHit = false;
        if (element.tagId == E_A &&
            event.target instanceof DImageElement &&
            !intraDocRef &&
            ((DImageElement)event.target).getIsMap()) {
            // Server-side image maps append the click position, so a click at (10, 20) on
            // "map.cgi" becomes "map.cgi?10,20".
            link = link + "?" + event.posX + "," + event.posY;
            isServerSideHit = true;
        }
        DDocument document = pilot.getDDocument();
        String hrefUrl = document.resolveUrl(link);

        switch(event.typeId) {
        case 1:
            if (!intraDocRef) {
                short button = event.getButton();
                // Button 1 opens in "_blank", button 0 uses the element's target or the document's
                // base target, and other buttons are ignored.
                if (button == 0 || button == 1) {
                    String target;
                    if (button == 1) {
                        target = "_blank";
                    } else {
                        target = element.getAttribute(A_TARGET);
                        if (target == null || target.length() == 0) {
                            target = document.getBaseTarget();
                        }
                    }
                    pilot.renderContent(hrefUrl, null, target);
                }
            }
            break;
        // Type 5 (routed to onMouseOver) shows the resolved URL in the status line.
        case 5:
            pilot.firePropertyChange("statusLine", null, hrefUrl);
            break;
        case 6:
            // On move only server-side maps refresh, since only their URL changes with position.
            if (isServerSideHit) {
                pilot.firePropertyChange("statusLine", null, hrefUrl);
            }
            break;
        case 7:
            // Type 7 (routed to onMouseOut) clears the status line with an empty string.
            pilot.firePropertyChange("statusLine", null, "");
            break;
        }
    }
}
