package unnamed;

/**
 * A task that can be cancelled once it has been started.
 */
public interface Cancellable {
    boolean isDone();

    void cancel();
}
