/*
 * Login reply that adds a session id and a nested block of the shop's contact details.
 */
package com.torterex.queue.queue.net.result;

public class LoginResult extends BaseResult {

    public Shop shop;
    public String sessionid;

    public static class Shop {

        public String id;
        public String address;
        public String name;
        public String logo;
        public String tel;
    }
}
