package com.sun.rave.insync;

import com.sun.beans2.Result;
import com.sun.rave.insync.models.FacesModel;

import org.openide.ErrorManager;

/**
 * Applies what a live hook returned: a failed hook is reported in the log with the page it ran on.
 */
public class ResultHandler {

    public static void handleResult(Result result, FacesModel model) {
        // A null result counts as success. Only a result reporting failure is logged, as a
        // warning, and nothing is thrown.
        if (result != null && !result.isSuccess()) {
            ErrorManager.getDefault().log(ErrorManager.WARNING, "A live hook failed on " + model.getFile()); // NOI18N
        }
    }
}
