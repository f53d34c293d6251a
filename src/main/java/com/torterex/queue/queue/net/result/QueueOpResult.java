/*
 * Reply to a queue operation; unlike the list reply, its lists start as null.
 */
package com.torterex.queue.queue.net.result;

import java.util.List;

public class QueueOpResult extends BaseResult {

    public String server_info;
    public List<QueueBean> queue;
    public List<ListBean> list;
}
