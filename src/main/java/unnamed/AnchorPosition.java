/*
 * Enumerates the fourteen named anchor points a rectangle can be positioned by: outer edges,
 * content edges, centres and edge-centre points.
 */
package unnamed;

/**
 * 矩形定位点
 */
public enum AnchorPosition {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,

    CONTENT_LEFT,
    CONTENT_TOP,
    CONTENT_RIGHT,
    CONTENT_BOTTOM,

    CENTER_X,
    CENTER_Y,

    LEFT_EDGE_CENTER_X,

    TOP_EDGE_CENTER_Y,

    RIGHT_EDGE_CENTER_X,

    BOTTOM_EDGE_CENTER_Y
}
