package org.icepush;

import java.security.SecureRandom;

import javax.servlet.ServletContext;

/**
 * What an application does with push: make push IDs, put them in groups and push to groups.
 * One per web application, kept in the context.
 */
public class PushContext {
    private static final String NAME = PushContext.class.getName();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final PushGroupManager pushGroupManager;

    public PushContext(final ServletContext servletContext, final PushGroupManager pushGroupManager) {
        this.pushGroupManager = pushGroupManager;
        servletContext.setAttribute(NAME, this);
    }

    /**
     * The push context of the web application, or null before its push servlet started.
     */
    public static PushContext getInstance(final ServletContext servletContext) {
        return (PushContext) servletContext.getAttribute(NAME);
    }

    public String createPushId() {
        return Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
    }

    public void addGroupMember(final String groupName, final String pushID) {
        pushGroupManager.addMember(groupName, pushID);
    }

    public void removeGroupMember(final String groupName, final String pushID) {
        pushGroupManager.removeMember(groupName, pushID);
    }

    public void push(final String groupName) {
        pushGroupManager.push(groupName);
    }

    public void push(final String groupName, final PushConfiguration pushConfiguration) {
        pushGroupManager.push(groupName, pushConfiguration);
    }

    /**
     * Asks the browser to wait this long (ms) before it listens again.
     */
    public void backOff(final String browserID, final long delay) {
        pushGroupManager.backOff(browserID, delay);
    }
}
