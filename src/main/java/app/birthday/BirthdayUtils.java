/*
 * Date helpers for birthday display. describeDaysUntil turns the gap between today and a date into
 * a short Chinese label for today, tomorrow, the day after, or "N days left". A date already
 * passed is measured to the same day one year later.
 */
package app.birthday;

import me.iweek.DDate.DDate;

import model.CalendarEvent;

public abstract class BirthdayUtils {
    public static boolean isInCurrentMonth(CalendarEvent event) {
        DDate c = DDate.now();
        return event.getStartDate().month == c.month;
    }

    public static String describeDaysUntil(DDate then) {
        DDate now = DDate.now().startOfDay();
        // The caller's DDate is changed in place: its time is zeroed so that both ends of the
        // interval sit at midnight and the division below gives whole days.
        then.second = 0;
        then.minute = 0;
        then.hour = 0;
        long interval = now.dateInterval(then);
        if (interval >= 0) {
            // For example, a date two days ahead gives an interval of 172800 seconds, which is 2
            // days and selects the third label.
            int days = (int) (interval / 86400L);
            String innerText = "";
            switch (days) {
                case 0:
                    innerText = " 今天";
                    break;
                case 1:
                    innerText = " 明天";
                    break;
                case 2:
                    innerText = " 后天";
                    break;
                default:
                    innerText = " 还有" + days + "天";
                    break;
            }
            return innerText;
        } else {
            // 日期已过，按明年的同一天计算
            DDate nextYearThen = then.copy();
            nextYearThen.year += 1;
            long nextYearInterval = now.dateInterval(nextYearThen);
            long nextYearDays = nextYearInterval / 86400L;
            return " 还有" + nextYearDays + "天";
        }
    }
}
