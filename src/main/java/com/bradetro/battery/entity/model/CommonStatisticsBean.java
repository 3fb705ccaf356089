package com.bradetro.battery.entity.model;

/**
 * One statistics event, named by its operation code.
 */
public class CommonStatisticsBean {

    private final String operation;

    public CommonStatisticsBean(String operation) {
        this.operation = operation;
    }

    public String getOperation() {
        return operation;
    }
}
