package org.icepush;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands the push IDs of each push to every receiver, e.g. the waiting listen connections.
 */
public class NotificationBroadcaster {
    private final Set<Receiver> receivers = new CopyOnWriteArraySet<Receiver>();

    public void addReceiver(final Receiver receiver) {
        receivers.add(receiver);
    }

    public void deleteReceiver(final Receiver receiver) {
        receivers.remove(receiver);
    }

    public void broadcast(final String[] pushIDs) {
        for (final Receiver receiver : receivers) {
            receiver.receive(pushIDs);
        }
    }

    public static interface Receiver {
        void receive(String[] pushIDs);
    }
}
