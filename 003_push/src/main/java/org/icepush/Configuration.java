package org.icepush;

/**
 * Named settings of the push server. A subclass says where a name's value comes from; a value
 * that is not set gives the default the caller passes.
 */
public abstract class Configuration {
    /**
     * Returns the value set for the name, or null when none is set.
     */
    public abstract String getAttribute(String name);

    public long getAttributeAsLong(final String name, final long defaultValue) {
        final String value = getAttribute(name);
        return value == null ? defaultValue : Long.parseLong(value.trim());
    }

    public int getAttributeAsInteger(final String name, final int defaultValue) {
        final String value = getAttribute(name);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    /**
     * Appends one line "fullName = value" to info, marked when the value is the default.
     */
    public void logLong(final String fullName, final long value, final long defaultValue, final StringBuilder info) {
        info.append(fullName).append(" = ").append(value);
        if (value == defaultValue) {
            info.append(" [default]");
        }
        info.append("\r\n");
    }
}
