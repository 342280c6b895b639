/*
 * Holds one validator identifier string, null until set, as the validatorId bean property.
 */
package com.sun.jsfcl.xhtml;

public class F_Validator {

    private String validatorId;

    public F_Validator() {
    }

    public String getValidatorId() {
        return validatorId;
    }

    public void setValidatorId(String validatorId) {
        this.validatorId = validatorId;
    }
}
