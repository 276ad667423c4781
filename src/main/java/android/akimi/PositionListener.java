package android.akimi;

public interface PositionListener
{

    /**
     * Receives the new position as an int.
     */
    public abstract void onPositionChanged(int i);
}
