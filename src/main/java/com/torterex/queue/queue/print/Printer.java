package com.torterex.queue.queue.print;

public class Printer {

    // 前台打印 和 后台打印
    public static final String NOTETYPE_FOREGROUND = "前台";
    public static final String NOTETYPE_BACKGROUND = "后厨";

    // 不同的打印机
    public static final String PRINT_NETWORK = "网络打印机";
    public static final String PRINT_USB = "USB打印机";
    public static final String PRINT_BT = "蓝牙打印机";
    public static final String PRINT_INNER = "内置打印机";

    /**
     * Bluetooth address for the built-in printer; PrintManager prints to it.
     */
    public static final String INNER_PRINT_ADDRESS = "00:11:22:33:44:55";

    // 规格
    public static final String SPE_58 = "58mm";
    public static final String SPE_80 = "80mm";


}
