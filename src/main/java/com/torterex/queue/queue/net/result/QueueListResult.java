/*
 * Queue list reply; both lists start empty rather than null, and queue_info stays null until it is
 * set.
 */
package com.torterex.queue.queue.net.result;

import com.torterex.queue.queue.bean.QueueInfo;

import java.util.ArrayList;
import java.util.List;

public class QueueListResult extends BaseResult {

    //排队列表
    public List<QueueBean> queue = new ArrayList<>();

    //等位用户
    public List<ListBean> list = new ArrayList<>();

    //排号信息
    public QueueInfo queue_info;
}
