package unnamed;

/** The app session under its other name: Session.getSession() is ClinicSession.getInstance(). */
public final class Session {
    private Session() {
    }

    public static ClinicSession getSession() {
        return ClinicSession.getInstance();
    }
}
