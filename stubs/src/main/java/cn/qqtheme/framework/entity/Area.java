// Stand-in for the picker's area base entity: the id and name every province, city and county has.
package cn.qqtheme.framework.entity;

public abstract class Area {
    private String areaId;
    private String areaName;

    public String getAreaName() {
        return areaName;
    }
}
