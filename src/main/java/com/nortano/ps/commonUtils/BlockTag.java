/*
 * Pairs each block type with a short marker and an HTML tag name, and resolves markers back to
 * constants through a static map built once when the enum is loaded.
 */
package com.nortano.ps.commonUtils;

import java.util.HashMap;

public enum BlockTag {
    IMAGE("i", "img"), BOLD_TEXT("b", "b"), PARAGRAPH("p", "p"), STRONG("s", "strong"), COLOR("c", "color"),
    LINK("l", "a"), FONT("f", "font"), LIST("li", "li"), STYLE("st", "style"),
    SPAN("span", "span"), HEADER("h", "h"), TEXT("", ""), NEXT_STRING("br", "br"), TABLE("t", "table"), LOGIC_DIVIDER("or", "");

    private static HashMap<String, BlockTag> markersMap;
    private final String marker;
    private final String htmlTag;

    static {
        // Enum constants are created before this block runs, so values() is complete here; all
        // fifteen markers differ, so no entry overwrites another.
        markersMap = new HashMap<String, BlockTag>(BlockTag.values().length);
        for (BlockTag type : BlockTag.values()) {
            markersMap.put(type.getMarker(), type);
        }
    }

    BlockTag(String marker, String htmlTag) {
        this.marker = marker;
        this.htmlTag = htmlTag;
    }

    public String getMarker() {
        return marker;
    }

    public String getHtmlTag() {
        return htmlTag;
    }

    /**
     * Any marker not in the map, such as "x" or null, yields TEXT, as does TEXT's own empty
     * marker.
     */
    public static BlockTag getValue(String codeValue) {
        BlockTag blockTag = markersMap.get(codeValue);
        return blockTag == null ? TEXT : blockTag;
    }
}
