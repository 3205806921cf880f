/*
 * Styles a form text field with a pair of typefaces loaded from the app's font assets, choosing
 * the Roboto files when the stored language is "en" and the other pair otherwise. Each constructor
 * ends in an init that hands both faces and a bold flag to a FormsView builder, which then applies
 * the font to this view. Only the attribute-based constructors can turn the flag on, from the
 * isBold attribute of the FormsTextView styleable.
 */
package com.allavo.bookshop.inventory.ui.component.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.utilities.PrefManager;

import m.pedram.formview.FormsView;
import m.pedram.formview.edittext.FormsEditText;

public class FormEditText extends FormsEditText {
    /**
     * Set only while the attributes are read during construction, so the face chosen at creation
     * is the one the view keeps.
     */
    private boolean isBold ;

    public FormEditText(Context context) {
        super(context);
        init(context);
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public FormEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    /**
     * Used when no attributes exist, so this path always applies the normal face.
     */
    private void init(Context context) {
        new FormsView.Builder(context)
                .setBold(Typeface.createFromAsset(context.getAssets(), "fonts/" + (isEnglish(context) ? "robotobold" : "iransfb") + ".ttf"))
                .setNormal(Typeface.createFromAsset(context.getAssets(), "fonts/" + (isEnglish(context) ? "robotomedium" : "iransfm") + ".ttf"))
                .setIsBold(false)
                .build().setFont(this);
    }

    protected boolean isBold() {
        return isBold;
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FormsTextView, 0, 0);
            // The bold flag stays false when the attribute is absent.
            isBold = a.getBoolean(R.styleable.FormsTextView_isBold, isBold);
            a.recycle();
        }
        new FormsView.Builder(context)
                .setBold(Typeface.createFromAsset(context.getAssets(), "fonts/" + (isEnglish(context) ? "robotobold" : "iransfb") + ".ttf"))
                .setNormal(Typeface.createFromAsset(context.getAssets(), "fonts/" + (isEnglish(context) ? "robotomedium" : "iransfm") + ".ttf"))
                .setIsBold(isBold)
                .build().setFont(this);
    }

    /**
     * A new PrefManager is made on every call, and any stored language other than "en" picks the
     * non-Roboto fonts.
     */
    private boolean isEnglish(Context context) {
        return new PrefManager(context).getLanguage().equals("en");
    }

}
