package org.icepush;

/**
 * A push that also carries a text for the user: a subject and a detail. Sent out of band (SMS,
 * BlackBerry push) to a push ID that does not pick up its notification itself.
 */
public class PushNotification extends PushConfiguration {
    /**
     * Both keys live in the inherited attributes, where the getters read them back.
     */
    public static final String SUBJECT = "subject";
    public static final String DETAIL = "detail";

    /**
     * Leaves subject and detail unset, so both getters return null until something puts them.
     */
    protected PushNotification() {
    }

    public PushNotification(final String subject, final String detail) {
        getAttributes().put(SUBJECT, subject);
        getAttributes().put(DETAIL, detail);
    }

    public String getSubject() {
        return (String) getAttributes().get(SUBJECT);
    }

    public String getDetail() {
        return (String) getAttributes().get(DETAIL);
    }
}
