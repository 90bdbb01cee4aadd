/*
 * Holds an anchor point on a rectangle together with an integer offset from that point. The
 * constructor sets both values, and the setters replace them without checking either one.
 */
package unnamed;

public class AnchorOffset {

    /**
     * 矩形定位点
     */
    private AnchorPosition anchor;

    /**
     * 相对于矩形定位点的偏移量
     */
    private int offset;

    public AnchorOffset(AnchorPosition anchor, int offset) {
        this.anchor = anchor;
        this.offset = offset;
    }

    public AnchorPosition getAnchor() {
        return anchor;
    }

    public void setAnchor(AnchorPosition anchor) {
        this.anchor = anchor;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
