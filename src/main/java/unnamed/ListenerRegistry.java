package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the login-error listeners. Each listener is told once: notifyLoginError hands the error to
 * the listeners waiting and then drops them.
 */
public class ListenerRegistry {
    private static final ListenerRegistry INSTANCE = new ListenerRegistry();

    private final List<LoginErrorListener> loginErrorListeners = new ArrayList<>();

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void addLoginErrorListener(LoginErrorListener listener) {
        if (listener != null) {
            loginErrorListeners.add(listener);
        }
    }

    public synchronized void removeLoginErrorListener(LoginErrorListener listener) {
        loginErrorListeners.remove(listener);
    }

    /**
     * Returns false when no listener was waiting.
     */
    public boolean notifyLoginError(int code, String message) {
        List<LoginErrorListener> waiting;
        synchronized (this) {
            waiting = new ArrayList<>(loginErrorListeners);
            loginErrorListeners.clear();
        }
        for (LoginErrorListener listener : waiting) {
            listener.onLoginError(code, message);
        }
        return !waiting.isEmpty();
    }
}
