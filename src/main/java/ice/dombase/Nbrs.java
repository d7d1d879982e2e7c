/*
 * Integer ids for element and attribute names. The two families are separate number spaces: E_IMG
 * and A_HREF are both 46, so an id means something only together with its kind.
 */
package ice.dombase;

/** Name ids: places, from 1, in HTML 4.01's alphabetical lists. */
public interface Nbrs {
    int E_A = 1;
    int E_AREA = 6;
    int E_BASE = 8;
    int E_BUTTON = 15;
    int E_FORM = 32;
    int E_IMG = 46;
    int E_INPUT = 47;
    int E_SELECT = 71;
    int E_TEXTAREA = 82;

    int A_ACCESSKEY = 4;
    int A_ACTION = 5;
    int A_CHECKED = 19;
    int A_DISABLED = 38;
    int A_HREF = 46;
    int A_ISMAP = 51;
    int A_METHOD = 61;
    int A_NAME = 63;
    int A_TARGET = 108;
    int A_TYPE = 111;
    int A_VALUE = 114;
}
