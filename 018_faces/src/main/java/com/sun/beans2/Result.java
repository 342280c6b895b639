package com.sun.beans2;

/**
 * What a live hook (LiveBeanInfo.beanCreated and the like) returns: whether its work succeeded.
 */
public class Result {

    public static final Result SUCCESS = new Result(true);

    public static final Result FAILURE = new Result(false);

    private final boolean success;

    public Result(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
