/*
 * Expands placeholder blocks in HTML text into image URLs and hyperlinks. updateHtml finds each
 * block and sends IMAGE blocks to getImageUrl and LINK blocks to processLink. processLink parses
 * the block's key:value pairs and builds a view, edit or navigation link through ServiceAPI or
 * ActionManager. wrapLink then formats that link as a styled anchor or as an embedded link
 * pattern. Blocks that yield no link stay unchanged in the text.
 */
package com.nortano.ps.commonUtils;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.controller.ActionManager;
import com.nortano.definition.Definition;
import com.nortano.fq.FQNode;
import com.nortano.navsumm.AbstractNavNode;
import com.nortano.navsumm.NavSummManager;
import com.nortano.navsumm.NonBundleNavNode;
import com.nortano.tools.LocaleUtil;
import com.nortano.user.ServiceAPI;
import com.nortano.user.messages.EmbeddedLinkEnum;
import com.nortano.wf.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkUtils {

    /**
     * One key:value pair: the key is letters and spaces, and the value runs to the next comma. For
     * "a : x" the key group is "a " (trimmed later) and the value is " x", keeping its leading
     * space.
     */
    private static final Pattern KEY_VALUE = Pattern.compile("([A-Za-z ]+)[ ]*:([^,]+)");
    /**
     * A letters-only tag, a dot, then brace-wrapped content with no nested braces; "Tag.{a:x}"
     * gives tag "Tag" and content "a:x".
     */
    private static final Pattern BLOCK_PATTERN = Pattern.compile("([A-Za-z]+)[.]{1}[{]{1}([^{}]*)[}]{1}");

    /**
     * Turns on use of the current transaction before handing out the service; every ServiceAPI
     * call in this class goes through here.
     */
    public static ServiceAPI getServiceAPI() {
        ServiceAPI.getServiceAPI().setUseCurrentTransaction(true);
        return ServiceAPI.getServiceAPI();
    }

    public static String getViewModeLink(Bundle bundle, String defListName, String childName) {
        Definition attachLink = bundle.getBundleDefinition().getDataDefinitionList(defListName).getChildDefinitionByName(childName);
        return getServiceAPI().getViewDataDefLink(attachLink,bundle);
    }

    public static String getEditModeLink(Bundle bundle, String componentName) {
        FQNode sigComponent = (FQNode) bundle.getBundleDefinition().get(componentName);
        return getServiceAPI().getEditComponentLink(sigComponent);
    }

    public static String getNavigationLink(UserEntity user, String navNodePath) {
        String navNodeLink = getNavNodeLink(navNodePath, user);
        return navNodeLink == null ? null : getServiceAPI().getHostUrl() + navNodeLink;
    }

    /**
     * Searches two levels of the user's navigation nodes and returns the summary link of the first
     * child whose unique path ends with the given path, or null if none does.
     */
    private static String getNavNodeLink(String path, UserEntity userEntity) {
        FQNode.FQNodeList dataList = NavSummManager.getNavNodeList(userEntity);
        for (Object aDataList : dataList) {
            AbstractNavNode node = (AbstractNavNode) aDataList;
            FQNode.FQNodeList list = node.getChildrenDefinitions();
            for (Object aList : list) {
                FQNode subNode = (FQNode) aList;
                if (subNode.getUniquePath().getPath().endsWith(path)) {
                    if (subNode instanceof NonBundleNavNode) {
                        NonBundleNavNode nbnv = (NonBundleNavNode) subNode;
                        return ActionManager.getManager().getViewNonBundleSummaryLink(subNode.getUniquePath().getPath(), nbnv.getJspPath());
                    }
                    return ActionManager.getManager().getViewBundleSummaryLink(subNode.getUniquePath().getPath());
                }
            }
        }
        return null;
    }

    public static String getImageUrl(String name) {
        // Only success and alert have images, matched case-insensitively; "Alert" reads the
        // localized key "alert.image".
        if (name.equalsIgnoreCase("success") || name.equalsIgnoreCase("alert")) {
            return LocaleUtil.getString(name.toLowerCase() + ".image");
        }
        return null;
    }

    public static String updateHtml(Bundle bundle, UserEntity user, String html, boolean isTip) {
        if (html == null || html.length() ==0) return html;
        String link;
        Matcher blockMatcher = BLOCK_PATTERN.matcher(html);
        // The matcher keeps scanning the original text while html is rebuilt below, so each block
        // is still found.
        while (blockMatcher.find()) {
            String block = blockMatcher.group();
            Matcher matcher = BLOCK_PATTERN.matcher(block);
            if (matcher.matches()) {
                BlockTag tag = BlockTag.getValue(matcher.group(1));
                String value = matcher.group(2);
                link = null;
                if (tag.equals(BlockTag.IMAGE)) {
                    link = getImageUrl(value);
                } else if (tag.equals(BlockTag.LINK)) {
                    link = processLink(bundle, user, value, isTip);
                }
                if (link != null) {
                    // Replaces every copy of this exact block at once; a null link leaves the
                    // block as written.
                    html = html.replace(block, link);
                }
            }
        }
        return html;
    }

    private static String processLink(Bundle bundle, UserEntity user, String value, boolean isTip) {
        Matcher keyMatcher = KEY_VALUE.matcher(value);
        Map<LinkKey,String> params = new HashMap<LinkKey,String>(LinkKey.values().length);
        String link = null;
        // Each pair is re-matched alone to split key from value; a repeated key keeps its last
        // value.
        while (keyMatcher.find()) {
            Matcher splitMatcher = KEY_VALUE.matcher(keyMatcher.group());
            if (splitMatcher.matches()) {
                params.put(LinkKey.getLinkKey(splitMatcher.group(1).trim()),splitMatcher.group(2));
            }
        }
        // With no pairs, the block is replaced by its bare content.
        if (params.size() == 0) return value;
        // Precedence: list name plus child name gives a view link, a child name alone gives an
        // edit link, and a navigation path is used only when a user is given.
        if (params.get(LinkKey.DATA_DEF_LIST_NAME) != null && params.get(LinkKey.CHILD_NAME) != null) {
            link = getViewModeLink(bundle, params.get(LinkKey.DATA_DEF_LIST_NAME), params.get(LinkKey.CHILD_NAME));
        } else if ( params.get(LinkKey.CHILD_NAME) != null) {
            link = getEditModeLink(bundle, params.get(LinkKey.CHILD_NAME));
        } else if ( params.get(LinkKey.NAVIGATION_LINK) != null && user != null) {
            link = getNavigationLink(user, params.get(LinkKey.NAVIGATION_LINK));
        }
        if (link != null) {
            return wrapLink(isTip, link, params.get(LinkKey.LINK_TEXT));
        }
        return null;
    }

    /**
     * Tips get a fixed-style anchor; all other text uses the service's URL-link pattern.
     */
    private static String wrapLink(boolean isTip, String link, String text) {
        if (isTip) {
            return "<a href=\"" + link + "\" style='color: blue; text-decoration: underline; font-weight : bold'>" + text + "</a>";
        } else {
            return getServiceAPI().generateEmbeddedLinkPattern(EmbeddedLinkEnum.URLLINK, link, text);
        }
    }

}
