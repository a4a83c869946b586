/*
 * Carries whether a member change came from a login, plus an optional flag asking for the member's
 * details to be fetched again.
 */
package com.pelnelix.ventures.usercenter.event;

/**
 * Posted on EventBus when the stored member changed (signed in, out, or edited); login true when
 * it follows a login.
 */
public class ModifyMemberSuccessEvent {

    public final boolean login;
    /** Whether the member's details should be fetched again. */
    private boolean getMemberNewMessage;

    /**
     * The no-argument form means the change did not come from a login.
     */
    public ModifyMemberSuccessEvent() {
        this(false);
    }

    public ModifyMemberSuccessEvent(boolean login) {
        this.login = login;
    }

    public void setGetMemberNewMessage(boolean getMemberNewMessage) {
        this.getMemberNewMessage = getMemberNewMessage;
    }
}
