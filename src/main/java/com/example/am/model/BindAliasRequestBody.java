/*
 * Request body pairing a user id with an alias, both set in the constructor.
 */
package com.example.am.model;

public class BindAliasRequestBody {
    private String userId;
    private String alias;

    public BindAliasRequestBody(String userId, String alias) {
        this.userId = userId;
        this.alias = alias;
    }
}
