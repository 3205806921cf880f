// Stand-in for com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar (persian date picker library).
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.util.GregorianCalendar;

/**
 * A calendar set to the current time. The app only constructs it.
 */
public class PersianCalendar extends GregorianCalendar {

    public PersianCalendar() {
        super();
    }
}
