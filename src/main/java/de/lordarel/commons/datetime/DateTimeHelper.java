package de.lordarel.commons.datetime;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Date;

public final class DateTimeHelper {

   private DateTimeHelper() {
   }

   /** @return the start of the day in the system's time zone */
   public static Date convertLocalDateToDate(final LocalDate localDate) {
      return Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
   }

   /** @return the start of the day in UTC */
   public static Date convertLocalDateToDateUTC(final LocalDate localDate) {
      return Date.from(localDate.atStartOfDay(ZoneOffset.UTC).toInstant());
   }
}
