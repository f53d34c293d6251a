/*
 * Minimal response model with a single public no field, used as the result type by most
 * JavaServerApi calls.
 */
package com.torterex.queue.queue.bean;

public class BaseBean {

    public String no;
}
