package com.ixbero.happinesscoming.Utils;

/**
 * Finds a bank card's issuer from the card number's leading digits (its BIN).
 */
public class BankInfo {

    /** Prefix, then "<bank>.<card type>". The first matching prefix wins. */
    private static final String[][] BINS = {
            {"622202", "工商银行.储蓄卡"}, {"622208", "工商银行.储蓄卡"}, {"621226", "工商银行.储蓄卡"},
            {"621225", "工商银行.储蓄卡"}, {"620200", "工商银行.储蓄卡"},
            {"621700", "建设银行.储蓄卡"}, {"622700", "建设银行.储蓄卡"}, {"436742", "建设银行.储蓄卡"},
            {"622280", "建设银行.储蓄卡"},
            {"622848", "农业银行.储蓄卡"}, {"622845", "农业银行.储蓄卡"}, {"622846", "农业银行.储蓄卡"},
            {"95599", "农业银行.储蓄卡"},
            {"621661", "中国银行.储蓄卡"}, {"621660", "中国银行.储蓄卡"}, {"456351", "中国银行.储蓄卡"},
            {"601382", "中国银行.储蓄卡"},
            {"622588", "招商银行.储蓄卡"}, {"622580", "招商银行.储蓄卡"}, {"621483", "招商银行.储蓄卡"},
            {"621485", "招商银行.储蓄卡"}, {"621486", "招商银行.储蓄卡"},
            {"622575", "招商银行.信用卡"}, {"439225", "招商银行.信用卡"}
    };

    /**
     * Returns "<bank>.<card type>" for the card number in charBin starting at offset, for example
     * "工商银行.储蓄卡". An unknown number gives "暂不支持该卡...", whose part before the first "."
     * is "暂不支持该卡".
     */
    public static String getNameOfBank(char[] charBin, int offset) {
        String number = new String(charBin, offset, charBin.length - offset);
        for (String[] bin : BINS) {
            if (number.startsWith(bin[0])) {
                return bin[1];
            }
        }
        return "暂不支持该卡...";
    }
}
