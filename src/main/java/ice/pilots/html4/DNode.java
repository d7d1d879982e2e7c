/*
 * Base tree node holding its owner document, parent, ordered children and per-type listener lists.
 * It implements the W3C EventTarget contract by routing every dispatch through the document, which
 * bubbles the event up the parent chain; useCapture is accepted and ignored, as there is no
 * capture phase.
 */
package ice.pilots.html4;

import ice.dombase.Nbrs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

public class DNode implements EventTarget, Nbrs {

    public int tagId;
    DDocument document;
    DNode parent;
    final List<DNode> children = new ArrayList<>();
    final Map<String, List<EventListener>> listeners = new HashMap<>();

    DNode(DDocument document, int tagId) {
        this.document = document;
        this.tagId = tagId;
    }

    public int getNameId() { return tagId; }
    public DNode getParentNode() { return parent; }

    /**
     * Only the parent link moves; the child stays in any earlier parent's children list.
     */
    public <T extends DNode> T appendChild(T child) {
        child.parent = this;
        children.add(child);
        return child;
    }

    public void addEventListener(String type, EventListener listener, boolean useCapture) {
        // The same listener added twice runs twice.
        listeners.computeIfAbsent(type, k -> new ArrayList<>()).add(listener);
    }

    public void removeEventListener(String type, EventListener listener, boolean useCapture) {
        // Removes only the first matching entry; an unknown type does nothing.
        listeners.getOrDefault(type, new ArrayList<>()).remove(listener);
    }

    /**
     * Only DOMEvent objects can be passed in. The result is false when the default was cancelled
     * during dispatch.
     */
    public boolean dispatchEvent(Event event) {
        DOMEvent domEvent = (DOMEvent) event;
        domEvent.target = this;
        document.processEvent(domEvent);
        return !domEvent.isDefaultCancelled();
    }
}
