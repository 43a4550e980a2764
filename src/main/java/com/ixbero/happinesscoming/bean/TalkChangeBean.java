/*
 * Holds a list of talk entries under Data, each an id plus three single-letter string fields.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

public class TalkChangeBean extends Basebean {

    public Data data;

    public class Data {

        public List<talk> talk;

        public class talk {
            public String id;
            public String t;
            public String f;
            public String c;
        }
    }
}
