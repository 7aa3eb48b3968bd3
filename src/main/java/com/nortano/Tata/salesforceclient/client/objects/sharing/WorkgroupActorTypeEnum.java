/*
 * Enumerates three workgroup actor kinds, each carrying the string form that toString and getValue
 * return.
 */
package com.nortano.Tata.salesforceclient.client.objects.sharing;

public enum WorkgroupActorTypeEnum {
    USER("user"),
    GROUP("group"),
    GROUP_INCLUSIVE("groupInclusive");
    private final String value;

    WorkgroupActorTypeEnum(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Matches the exact, case-sensitive string against each constant's value. For example,
     * "groupInclusive" gives GROUP_INCLUSIVE, while "GroupInclusive", null or any unknown text
     * throws IllegalArgumentException.
     */
    public static WorkgroupActorTypeEnum fromValue(String value) {
        for (WorkgroupActorTypeEnum actorType : WorkgroupActorTypeEnum.values()) {
            if (actorType.value.equals(value)) {
                return actorType;
            }
        }
        throw new IllegalArgumentException("Incorrect value " + value + " for role permission attribute!");
    }

    /**
     * Compares string values rather than identity; because every constant has a distinct value,
     * this is true only for USER, and the two methods below work the same way.
     */
    public boolean isUser() {
        return value.equals(USER.value);
    }

    public boolean isGroup() {
        return value.equals(GROUP.value);
    }

    public boolean isGroupInclusive() {
        return value.equals(GROUP_INCLUSIVE.value);
    }
}
