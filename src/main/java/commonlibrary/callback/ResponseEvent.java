package commonlibrary.callback;

/**
 * An answer of the server, posted on the event bus.
 */
public interface ResponseEvent {
}
