package android.akimi;

public interface PositionListener
{

    /**
     * Receives the update check's result: 0 a newer version, 1 up to date, 2 no network, 3 a failed
     * request.
     */
    public abstract void onPositionChanged(int i);
}
