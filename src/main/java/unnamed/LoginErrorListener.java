package unnamed;

/**
 * Told when a login is needed or failed: a code and a message.
 */
public interface LoginErrorListener {
    void onLoginError(int code, String message);
}
