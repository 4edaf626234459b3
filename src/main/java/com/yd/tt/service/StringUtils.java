/*
 * Turns a byte count into a short readable size such as "5.25 GB": bytesToHuman scans the parallel
 * RADIX and UNITS arrays from terabytes down, and format divides the size by the first unit that
 * fits and keeps at most two decimals.
 */
package com.yd.tt.service;

import java.text.DecimalFormat;

public class StringUtils  {

    //Byte(字节)、KB、MB、TB、GB的单位换算关系,1TB=1024GB 1GB=1024MB 1MB=1024KB 1KB=1024Byte
    /* 1K等于1024(2^10)个字节。2的n次方写成二进制，只有开头为1，后面都是n个0. */
    private static final long K = 1024L;
    private static final long M = K * K;
    private static final long G = M * K;
    private static final long T = G * K;

    //将字节(byte)转换为可读的(Human-readable)字节文件大小，类似如下的输出结果：1 KB，2 MB，5.25 GB

    public static String bytesToHuman(long size) {
        //字节数小于1,直接返回
        if (size < 1L) {
            return "0 " + UNITS[UNITS.length-1];
        }
        String resultString = null;
        for (int i = 0; i <RADIX.length; i++) {
            long unit = RADIX[i];
            // RADIX is ordered largest first, so the first match is the biggest unit not above
            // size; e.g. 1536 skips T, G and M, matches K and yields "1.5 KB", and since RADIX
            // ends at 1 any size of 1 or more finds a unit.
            if (size>=unit) {
                resultString = format(size, unit, UNITS[i]) ;
                break;
            }
        }
        return resultString;
    }
    //计算字节大小
    private  static String format(long size, long divider, String unitName) {
        double result = divider > 1 ? (double) size / (double) divider : (double) size;
        //将double 浮点型数据转换成最多两位小数
        DecimalFormat decimalFormat=new DecimalFormat("#.##");
        return decimalFormat.format(result)+' '+unitName;
    }
    private  final  static  long[] RADIX={T,G,M,K,1};
    private  final  static  String[] UNITS=new String[]{
            "TB",
            "GB",
            "MB",
            "KB",
            "B",
    };
}
