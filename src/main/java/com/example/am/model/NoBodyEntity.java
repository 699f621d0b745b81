/*
 * An empty class with no fields; its constructor only calls Object's constructor.
 */
package com.example.am.model;

public class NoBodyEntity {

    public NoBodyEntity() {
        super();
    }

}
