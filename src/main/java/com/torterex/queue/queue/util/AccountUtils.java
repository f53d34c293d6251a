/*
 * Keeps the current Account in one lazily created instance and mirrors it as Gson JSON in SpUtils
 * under ACCOUNT_INFO, so getAccount can rebuild it after the in-memory copy is gone.
 */
package com.torterex.queue.queue.util;

import com.google.gson.Gson;
import com.torterex.queue.queue.net.result.LoginResult;

public class AccountUtils {

    private static AccountUtils accountUtils;

    public static AccountUtils getInstance() {
        if (accountUtils == null) {
            accountUtils = new AccountUtils();
        }
        return accountUtils;
    }

    private AccountUtils() {
    }

    public void setAccount(Account account) {
        this.account = account;
        String AccountJson = new Gson().toJson(account);
        SpUtils.putString(SpUtils.ACCOUNT_INFO, AccountJson);
    }

    /**
     * Copies only sessionid and shop from the login result; no other LoginResult field is kept.
     */
    public void setAccount(LoginResult loginResult) {
        this.account = new Account();
        this.account.sessionid = loginResult.sessionid;
        this.account.shop = loginResult.shop;
        String AccountJson = new Gson().toJson(account);
        SpUtils.putString(SpUtils.ACCOUNT_INFO, AccountJson);
    }

    public Account getAccount() {
        // The stored JSON is parsed only while no account is held in memory; after that the cached
        // object is returned.
        if (account == null) {
            account = new Gson().fromJson(SpUtils.getString(SpUtils.ACCOUNT_INFO), Account.class);
        }
        return account;
    }


    private Account account;

    public class Account {
        public String sessionid;
        public LoginResult.Shop shop;
    }
}
