package com.sun.beans2;

/**
 * What a design-time hook (a live bean info's beanCreated, linkBeans...) gives back: whether it did
 * its work.
 */
public class Result {

    /**
     * Shared instances; test with isSuccess, since new Result(true) is a different object.
     */
    public static final Result SUCCESS = new Result(true);
    public static final Result FAILURE = new Result(false);

    private boolean success;

    public Result(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
