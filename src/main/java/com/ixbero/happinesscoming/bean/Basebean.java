/*
 * Shared base of every bean here: a message string plus a boolean result that is false by default.
 */
package com.ixbero.happinesscoming.bean;

public class Basebean {
    public String message;
    public boolean result;

}
