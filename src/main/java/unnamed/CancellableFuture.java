/*
 * Holds a Future in an atomic reference so cancellation happens once: cancel clears the slot
 * before cancelling, and an empty slot counts as done.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

public final class CancellableFuture extends AtomicReference<Future<?>> implements Cancellable {
    public static final long serialVersionUID = 6545242830671168775L;
    public final boolean allowInterrupt;

    public CancellableFuture(Future<?> future, boolean allowInterrupt) {
        super(future);
        this.allowInterrupt = allowInterrupt;
    }

    @Override
    public boolean isDone() {
        Future<?> future = get();
        return future == null || future.isDone();
    }

    @Override
    public void cancel() {
        // getAndSet(null) hands the Future to only one concurrent caller, so repeated or racing
        // cancels do nothing.
        Future<?> future = getAndSet(null);
        if (future != null) {
            future.cancel(allowInterrupt);
        }
    }
}
