/*
 * Checks how TimeUtil names days: today and yesterday get words, older dates fall back to getDay,
 * and a null date or text that cannot be parsed gives "Ошибка".
 */
package ru.galnozo.yaplakalcom.utils;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class TimeUtilTest {

    @Test
    public void daysAreBucketedAsTheFeedAndChatShowThem() {
        assertEquals("Сегодня", TimeUtil.returnLocalDay(new Date()));
        assertEquals("Вчера", TimeUtil.returnLocalDay(TimeUtil.getPreviusDay(-1)));
        Date old = TimeUtil.stringToDate("2020-01-05", TimeUtil.dayArchivePattern);
        assertEquals(TimeUtil.getDay(old), TimeUtil.returnLocalDay(old));
        assertEquals("Ошибка", TimeUtil.returnLocalDay((Date) null));
        assertEquals("Ошибка", TimeUtil.returnLocatTime("not a date"));
    }
}
