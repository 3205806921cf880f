package com.allavo.bookshop.inventory.utilities;

import android.content.Context;

import com.allavo.bookshop.inventory.data.model.general.CloneableModel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Small helpers for the screens.
 */
public final class Utils {

    public static int abs(int value) {
        return Math.abs(value);
    }

    /**
     * Pixels to dp with the screen density, e.g. 300 px at density 3 gives 100 dp.
     */
    public static float convertPxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * A new list of clones, so changing one list or its items leaves the other as it was.
     */
    public static <T extends CloneableModel<T>> List<T> cloneList(List<T> list) {
        List<T> clones = new ArrayList<>();
        try {
            for (T item : list)
                clones.add(item.clone());
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        return clones;
    }

    /**
     * Position of the first item that matches, or -1 when none does.
     */
    public static <T> int indexOf(List<T> list, Predicate<T> match) {
        for (int i = 0; i < list.size(); i++)
            if (match.test(list.get(i))) return i;
        return -1;
    }
}
