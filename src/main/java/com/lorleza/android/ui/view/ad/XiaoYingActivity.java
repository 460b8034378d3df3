package com.lorleza.android.ui.view.ad;

/**
 * 小赢通道：与米积分通道相同的通道页（这个通道的积分墙 SDK 也不在应用里）
 */
public class XiaoYingActivity extends MiJiActivity {
}
