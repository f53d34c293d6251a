/*
 * Reply listing queue types, each entry holding a queue number and type as strings.
 */
package com.torterex.queue.queue.net.result;

import java.util.List;

public class QueueTypeListResult extends BaseResult {

    public List<TypeListBean> type_list;
    public static class TypeListBean {
        public String queue_no;
        public String queue_type;
    }
}
