package com.sun.rave.insync.java;

import com.sun.tools.javac.util.Context;

/** The javac log of a Builder: each error is counted and handed to the builder, which keeps it. */
class Log extends com.sun.tools.javac.util.Log {
    private final Builder builder;

    Log(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    public void error(int pos, String key, Object... args) {
        // The base error method is not called here; the count is raised here so the log still
        // counts every error.
        nerrors++;
        builder.error(pos, format(key, args));
    }
}
