/*
 * One waiting entry, with every value held as a string, including times and numbers.
 */
package com.torterex.queue.queue.net.result;

import java.io.Serializable;

public class ListBean implements Serializable{
    public String id;
    public String status;
    public String queue_no;
    public String queue_type;
    public String create_time;
    public String no;
}
