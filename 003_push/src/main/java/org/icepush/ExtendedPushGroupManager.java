package org.icepush;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a push group manager that is built, in place of the local one, from the class named in
 * the context attribute or init parameter "org.icepush.PushGroupManager".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ExtendedPushGroupManager {
}
