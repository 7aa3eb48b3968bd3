/*
 * Resolves short block keys such as "txt" or "nav" to LinkKey constants through a map built once
 * at class load.
 */
package com.nortano.ps.commonUtils;

import java.util.HashMap;

public enum LinkKey {
    LINK_TEXT("txt"), LINK_KEY("key"), DATA_DEF_LIST_NAME("ddl"),
    CHILD_NAME("child"), NAVIGATION_LINK("nav"), DEFAULT("def");
    private static HashMap<String, LinkKey> markersMap;
    private String blockKey;

    static {
        markersMap = new HashMap<String, LinkKey>(LinkKey.values().length);
        for (LinkKey key : LinkKey.values()) {
            markersMap.put(key.getBlockKey(), key);
        }
    }

    LinkKey(String key) {
        this.blockKey = key;
    }

    public String getBlockKey() {
        return blockKey;
    }

    /**
     * Unknown keys and null return DEFAULT, as does "def" itself.
     */
    public static LinkKey getLinkKey(String blockKey) {
        LinkKey key = markersMap.get(blockKey);
        return key == null ? LinkKey.DEFAULT : key;
    }
}
