/*
 * Describes a transfer flavor that carries a LiveBean as an in-JVM object reference; its equality
 * test compares only the human-presentable name.
 */
package com.sun.rave.designer;

import java.awt.datatransfer.DataFlavor;

public class LiveBeanDataFlavor extends DataFlavor {
    public static final String HUMAN_NAME = "LiveBean"; // NOI18N
    
    public LiveBeanDataFlavor() {
        super(
            "application/x-java-jvm-local-objectref; class=com.sun.beans2.live.LiveBean",
            HUMAN_NAME);
    }

    public boolean equals(DataFlavor f) {  
        return f.getHumanPresentableName().equals(HUMAN_NAME);
    }

}
