/*
 * One queue's number and type, both held as strings.
 */
package com.torterex.queue.queue.net.result;

import java.io.Serializable;

public class QueueBean implements Serializable {
    public String queue_no;
    public String queue_type;

}
