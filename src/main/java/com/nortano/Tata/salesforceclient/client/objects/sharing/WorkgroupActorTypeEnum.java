package com.nortano.Tata.salesforceclient.client.objects.sharing;

public enum WorkgroupActorTypeEnum {
    USER("user"),
    GROUP("group"),
    GROUP_INCLUSIVE("groupInclusive");
    private final String value;

    WorkgroupActorTypeEnum(String action) {
        this.value = action;
    }

    public String toString() {
        return this.value;
    }

    public String getValue() {
        return this.value;
    }

    public static WorkgroupActorTypeEnum fromValue(String value) {
        for (WorkgroupActorTypeEnum actionEnum : WorkgroupActorTypeEnum.values()) {
            if (actionEnum.value.equals(value)) {
                return actionEnum;
            }
        }
        throw new IllegalArgumentException("Incorrect value " + value + " for role permission attribute!");
    }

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
