/*
 * Keeps a fixed pane size, a scroll offset that is stored exactly as given with no clamping, and
 * the url, post data and target of the last load request for callers to read back.
 */
package ice.storm;

/** Stand-in for the browser core's pane: it keeps the page asked for instead of loading it. */
public class DocPane {

    private final int width;
    private final int height;
    private int scrollX;
    private int scrollY;
    private String location;
    private String postData;
    private String target;

    public DocPane(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getPaneWidth() { return width; }
    public int getPaneHeight() { return height; }
    public int getScrollX() { return scrollX; }
    public int getScrollY() { return scrollY; }

    public void setScroll(int x, int y) {
        scrollX = x;
        scrollY = y;
    }

    /**
     * Each request overwrites all three fields, so a GET leaves the post data null.
     */
    public void renderContent(String url, String postData, String target) {
        location = url;
        this.postData = postData;
        this.target = target;
    }

    public String getLocation() { return location; }
    public String getPostData() { return postData; }
    public String getTarget() { return target; }
}
