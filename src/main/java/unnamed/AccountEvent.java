package unnamed;

/**
 * What changed about the account (type) and the new value (data), passed to
 * AccountSubscriber.update.
 */
public class AccountEvent<T> {
    public static final int TYPE_UPDATE = 1;

    private final int type;
    private final T data;

    public AccountEvent(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
