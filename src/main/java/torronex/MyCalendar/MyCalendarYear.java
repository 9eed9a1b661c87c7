/*
 * Models one year. The constructor builds twelve MyCalendarMonth objects for months 0 to 11, and
 * each of them, while being built, calls checkIsHoliday for every day of its month. checkIsHoliday
 * reads holidays(), which on first use builds and caches sixteen named holidays. Fixed ones are
 * set directly on a Calendar. Movable ones are day offsets from getOsterSonntag, which applies the
 * Gauss Easter formula, and Buß und Bettag steps back from 22 November to a Wednesday.
 */
package torronex.MyCalendar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Beinhaltet ein Objekt, daß das Jahr mit allen 12 Monten + Feiertagen beheimatet.
 * 
 * 
 */
public class MyCalendarYear implements Serializable {
	static final long	serialVersionUID	= 5935476903576938380L;

	int					year				= 0;					// Aktuelles Jahr
	/**
	 * Filled by init in order, so index i holds month i, with January = 0.
	 */
	ArrayList<MyCalendarMonth>	monthList		= new ArrayList<MyCalendarMonth>();
	/**
	 * Cache for holidays(); stays null until its first call, which already happens while the
	 * months are being built.
	 */
	ArrayList<MyHoliDay>	list	= null;

	public MyCalendarYear(int year) {
		// year must be set before init, because each MyCalendarMonth constructor reads getYear and
		// looks up holidays for its days.
		this.year = year;
		init();
	}

	public int getYear() {
		return year;
	}

	private void init() {
		for (int i = 0; i < 12; i++) {
			monthList.add(new MyCalendarMonth(this, i));
		}
	}

	/**
	 * Die Liste der Monate im Jahr
	 */
	public ArrayList<MyCalendarMonth> months() {
		return monthList;
	}

	@Override
	public String toString() {
		return "" + year;
	}

	public Date getOsterSonntag() {
		// Gaußsche Osterformel, Ergebnis als Tag ab dem 22. März
		int a = 0;
		int b = 0;
		int c = 0;
		int d = 0;
		int e = 0;
		int f = 0;

		// Traced for 2012: a = 17, b = 20, c = 173 / 25 - 2 = 4, d = 20 - 5 - 2 = 13, e = (323 +
		// 24) % 30 = 17, and below f = (13 + 102 + 0 + 12 + 6) % 7 = 0.
		a = this.year % 19;
		b = this.year / 100;
		c = (8 * b + 13) / 25 - 2;
		d = b - (this.year / 400) - 2;
		e = (19 * (this.year % 19) + (15 - c + d) % 30) % 30;
		// An e of 29 becomes 28, and an e of 28 becomes 27 when a > 10. With f at most 6, e + f +
		// 22 then stays at most 56, which is 25 April.
		if (e == 28) {
			if (a > 10) {
				e = 27;
			}
		} else {
			if (e == 29) {
				e = 28;
			}
		}
		f = (d + 6 * e + 2 * (this.year % 4) + 4 * (this.year % 7) + 6) % 7;

		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.YEAR, this.year);
		ca.set(Calendar.MONTH, Calendar.MARCH);
		// Values above 31 roll into April through the lenient default Calendar: for 2012, 17 + 0 +
		// 22 = 39 gives 8 April.
		ca.set(Calendar.DAY_OF_MONTH, e + f + 22);
		ca.set(Calendar.HOUR_OF_DAY, 0);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);

		return ca.getTime();
	}

	public Date getNeuJahr() {
		// The Calendar starts at the current moment, so year, month, day and the time down to
		// seconds are all set. checkIsHoliday only compares the day of year, so the time part does
		// not affect matching.
		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.YEAR, this.year);
		ca.set(Calendar.MONTH, Calendar.JANUARY);
		ca.set(Calendar.DAY_OF_MONTH, 1);
		ca.set(Calendar.HOUR_OF_DAY, 0);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);

		return ca.getTime();
	}

	public Date getErscheinungsfest() {
		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.YEAR, this.year);
		ca.set(Calendar.MONTH, Calendar.JANUARY);
		ca.set(Calendar.DAY_OF_MONTH, 6);
		ca.set(Calendar.HOUR_OF_DAY, 0);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);

		return ca.getTime();
	}

	/**
	 * 2 Tage vor Ostersonntag
	 * 
	 * @return
	 */
	public Date getKarfreitag() {
		Calendar ca = Calendar.getInstance();
		ca.setTime(getOsterSonntag());
		// Adding on DAY_OF_YEAR carries across month ends: 8 April 2012 minus 2 gives 6 April.
		ca.add(Calendar.DAY_OF_YEAR, -2);
		return ca.getTime();
	}

	/**
	 * 1 Tag nach Ostersonntag
	 * 
	 * @return
	 */
	public Date getOsterMontag() {
		Calendar ca = Calendar.getInstance();
		ca.setTime(getOsterSonntag());
		ca.add(Calendar.DAY_OF_YEAR, 1);
		return ca.getTime();
	}

	/**
	 * immer 1.Mai
	 * 
	 * @return
	 */
	public Date getMaifeiertag() {
		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.YEAR, this.year);
		ca.set(Calendar.MONTH, Calendar.MAY);
		ca.set(Calendar.DAY_OF_MONTH, 1);
		ca.set(Calendar.HOUR_OF_DAY, 0);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);

		return ca.getTime();
	}

	/**
	 * 39 Tage nach Ostersonntag
	 * 
	 * @return
	 */
	public Date getChristiHimmelfahrt() {
		Calendar ca = Calendar.getInstance();
		ca.setTime(getOsterSonntag());
		// For 2012, 8 April plus 39 days gives 17 May.
		ca.add(Calendar.DAY_OF_YEAR, 39);
		return ca.getTime();
	}

	/**
	 * 50 Tage nach Ostersonntag
	 * 
	 * @return
	 */
	public Date getPfingstmontag() {
		Calendar ca = Calendar.getInstance();
		ca.setTime(getOsterSonntag());
		// For 2012 this gives 28 May.
		ca.add(Calendar.DAY_OF_YEAR, 50);
		return ca.getTime();
	}

	/**
	 * 49 Tage nach Ostersonntag
	 * 
	 * @return
	 */
	public Date getPfingstSonntag() {
		Calendar ca = Calendar.getInstance();
		ca.setTime(getOsterSonntag());
		// For 2012 this gives 27 May.
		ca.add(Calendar.DAY_OF_YEAR, 49);
		return ca.getTime();
	}

	/**
	 * 60 Tage nach Ostersonntag
	 * 
	 * @return
	 */
	public Date getFronleichnam() {
		Calendar ca = Calendar.getInstance();
		ca.setTime(getOsterSonntag());
		// For 2012 this gives 7 June.
		ca.add(Calendar.DAY_OF_YEAR, 60);
		return ca.getTime();
	}

	/**
	 * immer 15. August
	 * 
	 * @return
	 */
	public Date getMariaeHimmelfahrt() {
		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.YEAR, this.year);
		ca.set(Calendar.MONTH, Calendar.AUGUST);
		ca.set(Calendar.DAY_OF_MONTH, 15);
		ca.set(Calendar.HOUR_OF_DAY, 0);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);

		return ca.getTime();
	}

	/**
	 * immer 3. Oktober
	 * 
	 * @return
	 */
	public Date getTagDerDeutschenEinheit() {
		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.YEAR, this.year);
		ca.set(Calendar.MONTH, Calendar.OCTOBER);
		ca.set(Calendar.DAY_OF_MONTH, 3);
		ca.set(Calendar.HOUR_OF_DAY, 0);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);

		return ca.getTime();
	}

	/**
	 * immer 31. Oktober
	 * 
	 * @return
	 */
	public Date getReformationstag() {
		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.YEAR, this.year);
		ca.set(Calendar.MONTH, Calendar.OCTOBER);
		ca.set(Calendar.DAY_OF_MONTH, 31);
		ca.set(Calendar.HOUR_OF_DAY, 0);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);

		return ca.getTime();
	}

	/**
	 * immer 1. November
	 * 
	 * @return
	 */
	public Date getAllerheiligen() {
		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.YEAR, this.year);
		ca.set(Calendar.MONTH, Calendar.NOVEMBER);
		ca.set(Calendar.DAY_OF_MONTH, 1);
		ca.set(Calendar.HOUR_OF_DAY, 0);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);

		return ca.getTime();
	}

	/**
	 * Mittwoch vor dem 23. November
	 * 
	 * @return
	 */
	public Date getBussBettag() {
		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.YEAR, this.year);
		ca.set(Calendar.MONTH, Calendar.NOVEMBER);
		// Starting at 22 November and stepping back at most six days yields a Wednesday between 16
		// and 22 November. In 2012 the 22nd is a Thursday, so the result is 21 November.
		ca.set(Calendar.DAY_OF_MONTH, 22);
		ca.set(Calendar.HOUR_OF_DAY, 0);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);
		while (ca.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY) {
			ca.add(Calendar.DAY_OF_YEAR, -1);
		}

		return ca.getTime();
	}

	/**
	 * Immer am 25.12.
	 * 
	 * @return
	 */
	public Date getErsterWeihnachtsTag() {
		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.YEAR, this.year);
		ca.set(Calendar.MONTH, Calendar.DECEMBER);
		ca.set(Calendar.DAY_OF_MONTH, 25);
		ca.set(Calendar.HOUR_OF_DAY, 0);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);
		return ca.getTime();
	}

	/**
	 * immer am 26.12.
	 * 
	 * @return
	 */
	public Date getZweiterWeihnachtsTag() {
		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.YEAR, this.year);
		ca.set(Calendar.MONTH, Calendar.DECEMBER);
		ca.set(Calendar.DAY_OF_MONTH, 26);
		ca.set(Calendar.HOUR_OF_DAY, 0);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);
		return ca.getTime();
	}

	/**
	 * Alle Feiertage für dieses Jahr
	 * 
	 * @return
	 */
	public ArrayList<MyHoliDay> holidays() {
		// Built on the first call and cached; later calls return the same list object.
		if (list == null) {
			// Liefert alle Daten vom Feiertag
			list = new ArrayList<MyHoliDay>();
			// Order matters because checkIsHoliday returns the first match. In 2008 Easter falls
			// on 23 March, so Christi Himmelfahrt and Maifeiertag both land on 1 May, and Christi
			// Himmelfahrt is reported. The third argument is kept as MyHoliDay.isSet: eleven
			// entries pass true, five pass false.
			list.add(new MyHoliDay("Neujahr", getNeuJahr(), true));
			list.add(new MyHoliDay("Ostersonntag", getOsterSonntag(), true));
			list.add(new MyHoliDay("Ostermontag", getOsterMontag(), true));
			list.add(new MyHoliDay("Allerheiligen", getAllerheiligen(), false));
			list.add(new MyHoliDay("Buß und Bettag", getBussBettag(), false));
			list.add(new MyHoliDay("ChristiHimmelfahrt", getChristiHimmelfahrt(), true));
			list.add(new MyHoliDay("Erscheinungsfest", getErscheinungsfest(), false));
			list.add(new MyHoliDay("Erster Weihnachtstag", getErsterWeihnachtsTag(), true));
			list.add(new MyHoliDay("Zweiter Weihnachtstag", getZweiterWeihnachtsTag(), true));
			list.add(new MyHoliDay("Karfreitag", getKarfreitag(), true));
			list.add(new MyHoliDay("Maifeiertag", getMaifeiertag(), true));
			list.add(new MyHoliDay("Mariä Himmelfahrt", getMariaeHimmelfahrt(), false));
			list.add(new MyHoliDay("Pfingstsonntag", getPfingstSonntag(), true));
			list.add(new MyHoliDay("Pfingstmontag", getPfingstmontag(), true));
			list.add(new MyHoliDay("Tag der deutschen Einheit", getTagDerDeutschenEinheit(), true));
			list.add(new MyHoliDay("Reformationstag", getReformationstag(), false));
		}
		return list;
	}

	/**
	 * Compares only the day of year, so the time of day and the year of time are ignored.
	 * MyCalendarMonth.init passes dates of this same year. Returns null when nothing matches.
	 */
	public MyHoliDay checkIsHoliday(Date time) {
		MyHoliDay ret = null;
		Calendar c = Calendar.getInstance();
		c.setTime(time);
		int day = c.get(Calendar.DAY_OF_YEAR);
		for (MyHoliDay m : holidays()) {
			if (m.getDayInYear() == day) {
				ret = m;
				break;
			}
		}
		return ret;
	}

	/**
	 * Builds 2012 and prints every day with its holiday or weekday name and its day number.
	 * System.exit(0) ends the JVM afterwards.
	 */
	public static void main(String[] args) {

		try {
			MyCalendarYear y = new MyCalendarYear(2012);
			for (MyCalendarMonth m : y.months()) {
				System.out.println("Monat: " + m.toString());
				for (MyCalendarDay d : m.days()) {
					System.out.println(" Tag: " + d.getName() + " " + d.getDay());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(0);
	}

}
