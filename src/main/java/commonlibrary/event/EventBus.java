package commonlibrary.event;

import commonlibrary.model.AbstractModel;
import commonlibrary.volley.RequestManager;

/**
 * The app's event bus, handing on to greenrobot EventBus. A model posted with postModel goes
 * to the network layer once, however many screens are registered, and also when none is.
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private final de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        // greenrobot EventBus throws when a subscriber registers twice. This check makes repeated
        // register calls harmless.
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }

    public void postModel(AbstractModel model) {
        // With a subscriber, the model goes through the bus; otherwise it goes straight to
        // RequestManager. setModel ignores an instance it has already sent.
        if (bus.hasSubscriberForEvent(model.getClass())) {
            bus.post(model);
        } else {
            RequestManager.getInstance().setModel(model);
        }
    }
}
