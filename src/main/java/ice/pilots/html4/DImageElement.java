/*
 * Element class for image tags; getIsMap reports whether ismap is present, whatever its value.
 */
package ice.pilots.html4;

class DImageElement extends DElement {

    DImageElement(DDocument document, int tagId) { super(document, tagId); }

    boolean getIsMap() { return getAttribute(A_ISMAP) != null; }
}
