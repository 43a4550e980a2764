// Stand-in for the picker's county entity: one county-level area, filled by gson from the area data file.
package cn.qqtheme.framework.entity;

public class County extends Area {
}
