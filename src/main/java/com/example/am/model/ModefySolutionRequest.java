/*
 * Request holder whose vendor id, uuidKey and fqId are set only in the constructor. Nothing is
 * validated, and no accessors exist.
 */
package com.example.am.model;

public class ModefySolutionRequest {
    private String vendorId;
    private String uuidKey;
    private String fqId;
    public ModefySolutionRequest(String vendorId, String uuidKey, String fqId){
        this.vendorId = vendorId;
        this.uuidKey = uuidKey;
        this.fqId = fqId;
    }

}
