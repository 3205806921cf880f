/*
 * Text view that sets its bold and normal typefaces from font files in assets, choosing one pair
 * for English and another pair otherwise, based on the stored language. Constructors that take
 * attributes also read the isBold styled attribute to choose which face applies. The context-only
 * constructor always uses the normal face. The fonts are applied through the FormsView builder
 * from the formview library.
 */
package com.allavo.bookshop.inventory.ui.component.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.utilities.PrefManager;

import m.pedram.formview.FormsView;
import m.pedram.formview.textview.FormsTextView;

public class FormTextView extends FormsTextView {

    /**
     * Set only from XML attributes, and false when none were given.
     */
    private boolean isBold;

    public FormTextView(Context context) {
        super(context);
        init(context);
    }

    public FormTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public FormTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    /**
     * Used only by the context-only constructor, where there are no attributes, so setIsBold is
     * false. Both typefaces are loaded from assets again each time a view is constructed.
     */
    private void init(Context context){

        FormsView.Builder builder = new FormsView.Builder(context)
                                     .setBold(Typeface.createFromAsset(context.getAssets(),"fonts/"+(isEnglish(context) ? "robotobold" : "iransfb")+".ttf"))
                                    .setNormal(Typeface.createFromAsset(context.getAssets(),"fonts/"+(isEnglish(context) ? "robotomedium" : "iransfm")+".ttf"))
                                    .setIsBold(false);

        builder.build().setFont(this);
    }

    protected boolean isBold() {
        return isBold;
    }

    /**
     * obtainStyledAttributes is called with no default style attribute or resource, so only values
     * set on the view or its style count. recycle releases the TypedArray after its one read.
     */
    private void init(Context context, AttributeSet attrs){

        if(attrs != null){
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FormsTextView, 0, 0);
            // If the attribute is missing, the value stays false.
            isBold = a.getBoolean(R.styleable.FormsTextView_isBold,isBold);
            a.recycle();
        }

        FormsView.Builder builder = new FormsView.Builder(context)
                                    .setBold(Typeface.createFromAsset(context.getAssets(),"fonts/"+(isEnglish(context) ? "robotobold" : "iransfb")+".ttf"))
                                    .setNormal(Typeface.createFromAsset(context.getAssets(),"fonts/"+(isEnglish(context) ? "robotomedium" : "iransfm")+".ttf"))
                                    .setIsBold(isBold);

        builder.build().setFont(this);

    }

    /**
     * Compares the stored language to exactly "en"; any other value selects the second font pair.
     */
    private boolean isEnglish(Context context){
        return new PrefManager(context).getLanguage().equals("en");
    }
}
