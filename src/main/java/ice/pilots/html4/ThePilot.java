/*
 * Ties one document to one pane: it creates the layout, links the document back to itself,
 * installs the handler the document calls after dispatch, passes page loads to the pane and fires
 * property changes, which the example and test read as status updates. getView and getCSSLayout
 * return the same layout.
 */
package ice.pilots.html4;

import ice.storm.DocPane;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ThePilot {

    private final DocPane pane;
    private final DDocument document;
    private final CSSLayout layout;
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private String selectedText;

    public ThePilot(DocPane pane, DDocument document) {
        this.pane = pane;
        this.document = document;
        layout = new CSSLayout(this);
        // Forms reach the pane through document.pilot, so this link must exist before any submit.
        document.pilot = this;
        document.defaultActionHandler = new DefaultActionHandler(this);
    }

    CSSLayout getCSSLayout() { return layout; }
    CSSLayout getView() { return layout; }
    public DocPane getDocPane() { return pane; }
    public DDocument getDDocument() { return document; }
    DNode getDocument() { return document; }
    String getSelectedText() { return selectedText; }
    public void setSelectedText(String text) { selectedText = text; }

    void renderContent(String url, String postData, String target) {
        pane.renderContent(url, postData, target);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    void firePropertyChange(String name, Object oldValue, Object newValue) {
        changes.firePropertyChange(name, oldValue, newValue);
    }
}
