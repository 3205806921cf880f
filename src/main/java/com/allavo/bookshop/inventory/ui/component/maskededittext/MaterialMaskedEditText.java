package com.allavo.bookshop.inventory.ui.component.maskededittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.allavo.bookshop.inventory.ui.component.input.FormEditText;

/**
 * Date field behind the mask "####/##/##". The text always shows the whole mask: typed digits in
 * order, the hint letters of "yyyymmdd" in the free places, e.g. "1402/01/5d". getRawText gives
 * the typed digits alone.
 */
public class MaterialMaskedEditText extends FormEditText implements TextWatcher {

    private static final String MASK = "####/##/##";
    private static final String HINT = "yyyymmdd";

    private String rawText = "";
    private boolean isFormatting;

    public MaterialMaskedEditText(Context context) {
        super(context);
        init();
    }

    public MaterialMaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialMaskedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(this);
        // Masks whatever text the layout gave, or shows the bare mask.
        setText(getText().toString());
    }

    public String getRawText() {
        return rawText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (isFormatting)
            return;
        String digits = digitsOf(s);
        // Deleting only a slash or hint letter removes the digit before it instead.
        if (count == 0 && before > 0 && digits.equals(rawText)) {
            int n = digitsOf(s.subSequence(0, start)).length();
            if (n > 0)
                digits = digits.substring(0, n - 1) + digits.substring(n);
        }
        rawText = digits.length() > HINT.length() ? digits.substring(0, HINT.length()) : digits;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isFormatting)
            return;
        isFormatting = true;
        String masked = mask(rawText);
        if (!masked.contentEquals(s)) {
            // A digits-only key listener (e.g. the phone input type) also filters the text; the
            // hint letters of the mask must pass.
            InputFilter[] filters = s.getFilters();
            s.setFilters(new InputFilter[0]);
            s.replace(0, s.length(), masked);
            s.setFilters(filters);
        }
        setSelection(cursorPosition());
        isFormatting = false;
    }

    private static String digitsOf(CharSequence s) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9')
                digits.append(c);
        }
        return digits.toString();
    }

    private static String mask(String raw) {
        StringBuilder text = new StringBuilder();
        int n = 0;
        for (int i = 0; i < MASK.length(); i++) {
            if (MASK.charAt(i) == '#') {
                text.append(n < raw.length() ? raw.charAt(n) : HINT.charAt(n));
                n++;
            } else {
                text.append(MASK.charAt(i));
            }
        }
        return text.toString();
    }

    /**
     * Right after the last typed digit, e.g. 4 for "1402/mm/dd".
     */
    private int cursorPosition() {
        int n = 0;
        for (int i = 0; i < MASK.length(); i++) {
            if (n == rawText.length())
                return i;
            if (MASK.charAt(i) == '#')
                n++;
        }
        return MASK.length();
    }
}
