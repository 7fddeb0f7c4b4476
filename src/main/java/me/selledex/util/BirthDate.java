/*
 * Holds a birth date as year, month and day, derives an age from today's calendar, and maps month
 * and day to a zodiac sign string resource through a static table of start dates. Both filling
 * constructors go through setDate, which replaces an implausible year; the sign and age methods
 * then only read the three fields.
 */
package me.selledex.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.selledex.R;

public class BirthDate {
	private int year;
    private int month;
    private int day;
	
	/**
	 * Each start date is month * 100 + day, the same number getZodiacSign builds. Entries must
	 * stay in ascending order because the lookup scans from the end.
	 */
	private static List<ZodiacEntry> zodiacEntries = new ArrayList<>();
    static {
        zodiacEntries.add(new ZodiacEntry(120, R.string.user_attribute_zodiac_sign_aquarius));
        zodiacEntries.add(new ZodiacEntry(219, R.string.user_attribute_zodiac_sign_pisces));
        zodiacEntries.add(new ZodiacEntry(321, R.string.user_attribute_zodiac_sign_aries));
        zodiacEntries.add(new ZodiacEntry(420, R.string.user_attribute_zodiac_sign_taurus));
        zodiacEntries.add(new ZodiacEntry(521, R.string.user_attribute_zodiac_sign_gemini));
        zodiacEntries.add(new ZodiacEntry(621, R.string.user_attribute_zodiac_sign_cancer));
        zodiacEntries.add(new ZodiacEntry(723, R.string.user_attribute_zodiac_sign_leo));
        zodiacEntries.add(new ZodiacEntry(823, R.string.user_attribute_zodiac_sign_virgo));
        zodiacEntries.add(new ZodiacEntry(923, R.string.user_attribute_zodiac_sign_libra));
        zodiacEntries.add(new ZodiacEntry(1023, R.string.user_attribute_zodiac_sign_scorpio));
        zodiacEntries.add(new ZodiacEntry(1122, R.string.user_attribute_zodiac_sign_sagittarius));
        zodiacEntries.add(new ZodiacEntry(1222, R.string.user_attribute_zodiac_sign_capricorn));
    }

    public BirthDate() {
    }
	
	public BirthDate(String instance){
		// Expects year, month and day separated by dots; fewer than three parts, or a non-numeric
		// part, throws.
		String[] parts = instance.split("\\.");
		setDate(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]), Integer.valueOf(parts[2]));
	}
    
    public BirthDate(int pYear, int pMonth, int pDay){
    	setDate(pYear, pMonth, pDay);
    }
    
    private void setDate(int pYear, int pMonth, int pDay){
    	int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		// Keeps the year only if it lies 0 to 100 years before the current year; any other year,
		// including a future one, becomes the current year minus 50. Month and day are stored
		// unchecked.
		year = thisYear - pYear <= 100 && thisYear - pYear >= 0 ? pYear : thisYear - 50;
		month = pMonth;
		day = pDay;
    }
    
    public int getZodiacSign() {
        int result = 0;
        // Month 3, day 5 gives "305", so 305; %02d keeps single-digit days from colliding, so 1
        // and 15 give 115, not 11 and 15.
        int signDate = Integer.valueOf(String.format("%d%02d", month, day));
        for (int i = zodiacEntries.size() - 1; i >= 0; i--) {
            ZodiacEntry entry = zodiacEntries.get(i);
            // The first entry from the end whose start is not after signDate is the sign: 305
            // passes over 1222 down to 321 and stops at 219.
            if (entry.getStartDate() <= signDate) {
                result = entry.getSignRes();
                break;
            }
        }
        // Days before the first entry, such as 110, match nothing and fall back to Capricorn, the
        // sign that also covers 1222 onward.
        if (result == 0) {
            result = R.string.user_attribute_zodiac_sign_capricorn;
        }
        return result;
    }
    
    public int getSignAt(int pYear) {
        // Uses the argument as a 1-based table position: 1 gives the first entry, 12 the last, and
        // anything outside 1 to 12 falls back to Capricorn.
        int index = pYear - 1;
        int result = 0;
        if (index >= 0 && zodiacEntries.size() > index) {
            ZodiacEntry entry = zodiacEntries.get(index);
            result = entry.getSignRes();
        }
        if (result == 0) {
            result = R.string.user_attribute_zodiac_sign_capricorn;
        }
        return result;
    }
    
    public int getAge() {
        Calendar birthDate = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        
        // Calendar months are zero-based, hence month - 1. The time of day stays that of now.
        birthDate.set(year, month - 1, day);
        // calculate age.
        int age = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
        // adjust if birthday has not come yet.
        if (today.get(Calendar.MONTH) < birthDate.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birthDate.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < birthDate.get(Calendar.DAY_OF_MONTH))) {
        	// Born in month 6, today in month 3: the plain year difference counts a birthday not
        	// yet reached, so it drops by one.
        	age--;
        }
        return age;
    }

    private static class ZodiacEntry {
        private int startDate;
        private int signRes;

        public ZodiacEntry(int pStartDate, int pSignRes) {
            startDate = pStartDate;
            signRes = pSignRes;
        }

        public int getStartDate() {
            return startDate;
        }

        public int getSignRes() {
            return signRes;
        }
    }
}
