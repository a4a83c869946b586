package com.just.agentweb;

/**
 * Stand-in for AgentWeb's DefaultWebClient (com.just.agentweb:agentweb is not served): only the
 * choice of how a link to another app is opened, which the AgentWeb stand-in keeps.
 */
public class DefaultWebClient {

    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }
}
