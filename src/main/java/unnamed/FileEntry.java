/*
 * A plain holder for a file's path, name and integer type code. Each value is set and read through
 * accessors with no validation.
 */
package unnamed;

public class FileEntry {

    private int type;
    private String path;
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
