/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.user.messages;

public enum EmbeddedLinkEnum {
    URLLINK
}
