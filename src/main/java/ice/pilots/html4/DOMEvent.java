/*
 * Event object carried through the document's bubbling dispatch. Type ids index TYPES, target and
 * currentTarget follow the walk, and two flags record stopped propagation and a cancelled default.
 * action and defaultDone are public for callers to set before dispatch.
 */
package ice.pilots.html4;

import java.util.Arrays;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

public class DOMEvent implements Event {

    // By type id; 11 to 20 are unnamed here.
    static final String[] TYPES = (",click,dblclick,mousedown,mouseup,mouseover,mousemove,"
        + "mouseout,keypress,keydown,keyup,,,,,,,,,,,focus,blur").split(",");

    public int typeId;
    public DNode target;
    public EventListener action;
    public boolean defaultDone;

    DNode currentTarget;
    boolean stopped;
    private String type;
    private boolean cancelled;
    private boolean bubbles = true;
    private boolean cancelable = true;
    /**
     * Taken when the object is built, not when it is dispatched.
     */
    private final long timeStamp = System.currentTimeMillis();

    DOMEvent(int typeId) { this.typeId = typeId; }
    /**
     * initEvent with a name not in TYPES leaves the id at -1, so the stored name is returned
     * instead.
     */
    public String getType() { return typeId < 0 ? type : TYPES[typeId]; }
    public EventTarget getTarget() { return target; }
    public EventTarget getCurrentTarget() { return currentTarget; }

    /**
     * 0 outside dispatch; with no capturing phase every node above the target reports bubbling.
     */
    public short getEventPhase() {
        return currentTarget == null ? 0 : currentTarget == target ? AT_TARGET : BUBBLING_PHASE;
    }

    public boolean getBubbles() { return bubbles; }
    public boolean getCancelable() { return cancelable; }
    public long getTimeStamp() { return timeStamp; }
    public void stopPropagation() { stopped = true; }

    public void preventDefault() {
        // No effect on events made non-cancelable through initEvent.
        if (cancelable) {
            cancelled = true;
        }
    }

    public void initEvent(String type, boolean canBubble, boolean cancelable) {
        this.type = type;
        // A known name maps back to its id, e.g. focus to 21, so code that compares ids treats it
        // as that type.
        typeId = Arrays.asList(TYPES).indexOf(type);
        bubbles = canBubble;
        this.cancelable = cancelable;
    }

    public boolean isDefaultCancelled() { return cancelled; }
    boolean isDefaultDone() { return defaultDone; }
    EventListener getAction() { return action; }
}
