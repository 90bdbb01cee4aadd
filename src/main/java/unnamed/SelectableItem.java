/*
 * A mutable pairing of an image path with a selected flag. toggle flips the flag, and
 * ImageGridAdapter draws each thumbnail from that flag.
 */
package unnamed;

/**
 * 选中组件
 */
public class SelectableItem {

    private String path;
    private boolean selected;

    public SelectableItem(String path, boolean selected) {
        this.path = path;
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void toggle() {
        this.selected = !this.selected;
    }
}
