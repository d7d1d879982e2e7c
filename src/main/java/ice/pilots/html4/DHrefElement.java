/*
 * Element class the document creates for link and area tags; it adds nothing to DElement.
 */
package ice.pilots.html4;

class DHrefElement extends DElement {

    DHrefElement(DDocument document, int tagId) { super(document, tagId); }
}
