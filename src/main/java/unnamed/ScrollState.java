/*
 * Integer scroll-state constants for pager callbacks: idle 0, dragging 1, settling 2.
 */
package unnamed;

public interface ScrollState {
    int SCROLL_STATE_IDLE = 0;

    int SCROLL_STATE_DRAGGING = 1;

    int SCROLL_STATE_SETTLING = 2;
}
