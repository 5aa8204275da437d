/*
 * Holds the account string for one list entry and exposes only a getter.
 */
package com.pelrora.bean;

/**
 * 账号列表中的一项
 */
public class AccountBean {

    private String account;

    public String getAccount() {
        return account;
    }
}
