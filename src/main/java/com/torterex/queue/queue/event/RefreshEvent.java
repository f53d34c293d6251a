/*
 * Event that carries a QueueListResult; the no-argument constructor leaves result null, so
 * receivers must check it before use.
 */
package com.torterex.queue.queue.event;

import com.torterex.queue.queue.net.result.QueueListResult;

public class RefreshEvent {
    public QueueListResult result;

    public RefreshEvent(QueueListResult result) {
        this.result = result;
    }

    public RefreshEvent() {
    }
}
