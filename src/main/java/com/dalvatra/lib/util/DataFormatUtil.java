/*
 * One shared set of DecimalFormat patterns for money, plain decimals, one-decimal values and
 * integers. The default HALF_EVEN rounding applies throughout.
 */
package com.dalvatra.lib.util;

import java.text.DecimalFormat;

public class DataFormatUtil {

    private static DataFormatUtil ourInstance = new DataFormatUtil();

    /**
     * Groups by thousands with two decimals: 1234.5 gives "1,234.50".
     */
    private DecimalFormat cashFormat = new DecimalFormat("###,###,##0.00");

    /**
     * Two fixed decimals without grouping: 1234.5 gives "1234.50".
     */
    private DecimalFormat dataFormat = new DecimalFormat("########0.00");

    /**
     * At most one decimal, with no forced leading zero: 12.34 gives "12.3", and 12.0 gives "12".
     */
    private DecimalFormat presentPopularity = new DecimalFormat("#########.#");

    /**
     * At most one decimal: 12.34 gives "12.3", and 12.0 gives "12".
     */
    private DecimalFormat percentFormat = new DecimalFormat("########0.#");

    private DecimalFormat integerFormat = new DecimalFormat("########0");

    public static DataFormatUtil getInstance() {
        return ourInstance;
    }

    private DataFormatUtil() {

    }


    /**
     * 金额格式
     *
     * @param cash 金额
     * @return 0,000.00
     */
    public String getFormatCash(int cash) {

        return cashFormat.format(cash);
    }

    /**
     * 金额格式
     *
     * @param cash 金额
     * @return 0,000.00
     */
    public String getFormatCash(double cash) {

        return cashFormat.format(cash);
    }

    /**
     * @return 数据格式
     */
    public String getFormatData(double data) {
        return dataFormat.format(data);
    }


    /**
     * @param data :人气值格式化
     */
    public String getFormatDataShow(double data) {
        return presentPopularity.format(data);
    }


    /**
     * @return 百分比
     */
    public String getFormatPercent(double percent) {

        // NaN returns "0" instead of the NaN symbol that DecimalFormat would print.
        if(Double.isNaN(percent)){
            return "0";
        }

        return percentFormat.format(percent);
    };

    public String getFormatInteger(double value){

        if(Double.isNaN(value)){
            return "0";
        }

        // HALF_EVEN rounding means 2.5 gives "2" and 3.5 gives "4".
        return integerFormat.format(value);
    }
}
