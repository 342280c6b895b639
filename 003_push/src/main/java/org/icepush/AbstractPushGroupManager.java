package org.icepush;

/**
 * Base of the push group managers.
 */
public abstract class AbstractPushGroupManager implements PushGroupManager {
}
