/*
 * Root of the node tree: it builds typed elements from tag ids, flattens the tree for the layout,
 * focus and form code, and dispatches events. Dispatch walks from the target up through parents,
 * running each node's listeners for that type, then hands the event to the handler the pilot
 * installs unless a listener cancelled the default. Without a pilot there is no default action.
 */
package ice.pilots.html4;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.events.EventListener;

public class DDocument extends DNode {

    final String url;
    ThePilot pilot;
    EventListener defaultActionHandler;

    public DDocument(String url) {
        super(null, 0);
        // The document owns itself; super cannot be given this, so the field is set here.
        document = this;
        this.url = url;
    }

    public DElement createElement(int id) {
        switch (id) {
        case E_A:
        case E_AREA:
            return new DHrefElement(this, id);
        case E_INPUT:
        case E_BUTTON:
            return new DInputElement(this, id);
        case E_FORM:
            return new DFormElement(this, id);
        case E_IMG:
            return new DImageElement(this, id);
        }
        return new DElement(this, id);
    }

    public DOMUIEvent createDOMEvent(int typeId) { return new DOMUIEvent(typeId); }

    public void processEvent(DOMEvent event) {
        DNode node = event.target;
        while (node != null && !event.stopped) {
            event.currentTarget = node;
            List<EventListener> listeners = node.listeners.getOrDefault(event.getType(), List.of());
            // Iterates over a copy so a listener may add or remove listeners while it runs.
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.handleEvent(event);
            }
            // A non-bubbling event stops after its target. stopPropagation ends the walk only
            // after every listener on the current node has run.
            node = event.getBubbles() ? getEventChainParent(node, event) : null;
        }
        event.currentTarget = null;
        // The default action still runs after stopPropagation; only preventDefault on a cancelable
        // event skips it.
        if (!event.isDefaultCancelled() && defaultActionHandler != null) {
            defaultActionHandler.handleEvent(event);
        }
    }

    String resolveUrl(String link) {
        try {
            return new URL(new URL(url), link).toString();
        } catch (MalformedURLException e) {
            return link;
        }
    }

    String getBaseTarget() {
        for (DElement element : elements()) {
            if (element.tagId == E_BASE) {
                return element.getAttribute(A_TARGET);
            }
        }
        return null;
    }

    static DNode getEventChainParent(DNode node, DOMEvent event) { return node.parent; }

    /**
     * Preorder: a parent comes before its children, so focus order and layout rows follow source
     * order.
     */
    List<DElement> elements() {
        List<DElement> list = new ArrayList<>();
        addElements(this, list);
        return list;
    }

    private static void addElements(DNode node, List<DElement> list) {
        for (DNode child : node.children) {
            // Every node below the document must be a DElement, or this cast throws.
            list.add((DElement) child);
            addElements(child, list);
        }
    }
}
