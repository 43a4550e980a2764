/*
 * Extends Basebean with a data object holding a single favorite string.
 */
package com.ixbero.happinesscoming.bean;

public class FavoriteAddBean extends Basebean {
    public Data data;

    public class Data {
        public String favorite;
    }
}
