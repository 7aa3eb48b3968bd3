/*
 * Mutable holder for one sharing entry of a workgroup object: an access name, a flag that starts
 * as false, an actor string and the actor's type. Each field is read and written through plain
 * accessors. The actor accessors are protected, so only this package and subclasses can use them.
 */
package com.nortano.Tata.salesforceclient.client.objects.sharing;

/**
 * User privileges for Workgroup Object
 *
 */
public class ObjectPrivileges {
    protected String accessName;
    protected boolean positive = false;
    private String actor;
    protected WorkgroupActorTypeEnum actorType;

    public String getAccessName() {
        return accessName;
    }

    public void setAccessName(String value) {
        accessName = value;
    }

    public boolean isPositive() {
        return positive;
    }

    public void setPositive(boolean positive) {
        this.positive = positive;
    }

    protected String getActor() {
        return actor;
    }

    protected void setActor(String actor) {
        this.actor = actor;
    }

    public void setActorType(WorkgroupActorTypeEnum value) {
        this.actorType = value;
    }

    public WorkgroupActorTypeEnum getActorType() {
        return actorType;
    }
}
