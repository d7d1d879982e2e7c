/*
 * Event carrying key and char codes, modifier flags, mouse button and position, and an opaque
 * objectPainter reference; callers fill the public fields before dispatch and handlers read them
 * through the package getters.
 */
package ice.pilots.html4;

public class DOMUIEvent extends DOMEvent {

    public long keyCode;
    public long charCode;
    public boolean ctrlKey;
    public boolean shiftKey;
    public boolean altKey;
    public short button;
    public int posX;
    public int posY;
    public Object objectPainter;

    DOMUIEvent(int typeId) { super(typeId); }

    long getKeyCode() { return keyCode; }
    long getCharCode() { return charCode; }
    boolean getCtrlKey() { return ctrlKey; }
    boolean getShiftKey() { return shiftKey; }
    boolean getAltKey() { return altKey; }
    short getButton() { return button; }
    Object getObjectPainter() { return objectPainter; }
}
