/*
 * Holds shared string constants: an internal path segment and two identifiers matching their
 * names.
 */
package com.nortano.ps.xp;

public interface PSPackageManager
{
    public final static String INTERNAL = "/internal";
    public final static String TemplateMgmtBO = "TemplateMgmtBO";
    public final static String EmailTemplateBO = "EmailTemplateBO";
}
