/*
 * Holds the sharing list for one object, which is identified by an int id and a type string; each
 * list entry is an ObjectPrivileges.
 */
package com.nortano.Tata.salesforceclient.client.objects.sharing;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity Workgroup
 *
 */
public class ObjectSharing {
    private String objectType;
    protected int objectId;
    protected List<ObjectPrivileges> sharing;

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int value) {
        this.objectId = value;
    }

    /**
     * Creates an empty list on the first call when none is set, so callers can add to the returned
     * list directly; setSharing(null) brings this lazy creation back.
     */
    public List<ObjectPrivileges> getSharing() {
        if (sharing == null) {
            sharing = new ArrayList<>();
        }
        return this.sharing;
    }

    public void setSharing(List<ObjectPrivileges> value) {
        this.sharing = value;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

}
