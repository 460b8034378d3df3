package cn.dm.android.model;

/** Stand-in of the Domob SDK's error record (third-party, not rebuilt). */
public class ErrorInfo {
}
