/*
 * Parses money chat lines into a rounded balance and three running totals for the current day:
 * plain transfers, auction sales and auction purchases. Each call first clears the daily totals
 * when the date differs from the stored one. It then credits only the first pattern that matches
 * at the start of the text.
 */
package net.garvania.qol.state;

import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The balance and today's money from the server's money lines. */
public final class MoneyTracker {
    /**
     * A number with optional commas and decimals, then an optional dollar sign; the patterns
     * anchor only at the start, so any text after the amount is ignored.
     */
    static final String AMOUNT = "\\s*([\\d,]+(?:\\.\\d+)?)\\s*\\$?";
    private static final Pattern BALANCE = Pattern.compile("^Balance:" + AMOUNT, Pattern.CASE_INSENSITIVE);
    private static final Pattern RECEIVED = Pattern.compile("^You received" + AMOUNT, Pattern.CASE_INSENSITIVE);
    private static final Pattern PAID = Pattern.compile("^You paid" + AMOUNT, Pattern.CASE_INSENSITIVE);
    private static final Pattern SOLD = Pattern.compile("^You sold .+ for" + AMOUNT, Pattern.CASE_INSENSITIVE);
    private static final Pattern BOUGHT = Pattern.compile("^You bought .+ for" + AMOUNT, Pattern.CASE_INSENSITIVE);

    private long currentBalance;
    private boolean balanceInitialized;
    private String day = "";
    private double nonAh;
    private double ahSold;
    private double ahBought;

    /** "1,200" gives 1200. */
    public static double amount(String text) {
        return Double.parseDouble(text.replace(",", ""));
    }

    public void onChatMessage(String text, LocalDate today) {
        if (!today.toString().equals(day)) {
            day = today.toString();
            // The balance is not reset with the day, so it carries over midnight.
            nonAh = ahSold = ahBought = 0;
        }
        Matcher m;
        if ((m = BALANCE.matcher(text)).find()) {
            // Balance: 1,234.56$ stores 1235 as a whole number.
            currentBalance = Math.round(amount(m.group(1)));
            balanceInitialized = true;
        } else if ((m = RECEIVED.matcher(text)).find()) {
            nonAh += amount(m.group(1));
        } else if ((m = PAID.matcher(text)).find()) {
            // Payments subtract, so nonAh is the day's net and can go below zero: received 500
            // then paid 700 leaves -200.
            nonAh -= amount(m.group(1));
        } else if ((m = SOLD.matcher(text)).find()) {
            ahSold += amount(m.group(1));
        } else if ((m = BOUGHT.matcher(text)).find()) {
            ahBought += amount(m.group(1));
        }
    }

    public boolean isBalanceInitialized() {
        return balanceInitialized;
    }

    public long getCurrentBalance() {
        return currentBalance;
    }

    public String day() {
        return day;
    }

    public double nonAh() {
        return nonAh;
    }

    public double ahSold() {
        return ahSold;
    }

    public double ahBought() {
        return ahBought;
    }
}
