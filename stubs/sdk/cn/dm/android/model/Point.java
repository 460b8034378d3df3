package cn.dm.android.model;

/** Stand-in of the Domob SDK's points record (third-party, not rebuilt). */
public class Point {
    public int point;
    public int consumed;
}
