/*
 * Gson fills data from the reply. Each Data keeps its fields private behind getters, and setStatus
 * lets the client change a task's status locally after parsing.
 */
package com.ixbero.happinesscoming.bean;

import java.util.List;

/**
 * Reply listing a level's tasks with each task's status.
 */
public class GameStartBean extends Basebean {

    public List<Data> data;

    public class Data {
        private String id;
        private String name;
        private String status;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
