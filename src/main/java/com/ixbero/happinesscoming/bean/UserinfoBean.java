/*
 * Holds only a user's image and name, nested as data.user.
 */
package com.ixbero.happinesscoming.bean;

public class UserinfoBean extends Basebean {

    public Data data;

    public class Data{

        public User user;

        public class User{

            public String image;
            public String name;
        }
    }
}
