/*
 * Composite form field that inflates an edit text together with a leading icon, an important or
 * valid indicator, an error line and a password toggle, then redraws them all from its own fields.
 * Layout attributes or setters fill those fields, and each setter that changes appearance ends in
 * drawInput, which rebuilds the whole look. Text edits go through onTextChanged instead, which
 * clears the error, can reformat digits with separators and calls the lighter miniDrawInput.
 * afterTextChanged then recomputes validity as a barcode, phone, email or non-empty check and
 * redraws only when validity flips. Focus and click events set the background and are passed on to
 * an outer listener.
 */
package com.allavo.bookshop.inventory.ui.component.input;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.utilities.TextUtils;

public class MaterialInput extends RelativeLayout implements
        TextWatcher, View.OnFocusChangeListener,
        View.OnClickListener {

    /**
     * Drawable ids for the field's frame. ERROR wins over everything, ACTIVE is used while
     * focused, SUCCESS appears only when focus is lost with valid text, and DEFAULT covers the
     * rest.
     */
    private static class InputBackground {

        static final int ACTIVE = R.drawable.active_input_background;

        static final int SUCCESS = R.drawable.success_input_background;

        static final int ERROR = R.drawable.error_input_background;

        static final int DEFAULT = R.drawable.default_input_background;
    }

    private AppCompatImageView inputIcon;

    private RelativeLayout inputIconRoot;

    private AppCompatTextView errorText;

    private AppCompatEditText input;

    private AppCompatImageView importantIcon;

    private RelativeLayout inputRoot;

    private AppCompatImageView showPass;

    /**
     * Listener of this class's own interface. It receives this MaterialInput rather than the inner
     * edit text, and it also gets a true on every click of the text.
     */
    private OnFocusChangeListener onFocusChangeListener;

    private OnTextChangeListener onTextChangeListener;

    private OnRemoveTextChangeListener onRemoveTextChangeListener;

    private String hintStr;

    private String error;

    /**
     * Set by setError and cleared by the next text change. While true, the error drawable, error
     * colour and error text override the focus and validity styling.
     */
    private boolean isErrorVisible;

    private int icon;

    /**
     * Result of the last validity check. drawInput and the focus handler read it to show the tick
     * and the success background.
     */
    private boolean isValid;

    /**
     * Shows the important marker while the text is not yet valid, and setValid(true) also forces
     * it on.
     */
    private boolean isImportant;

    /**
     * True whenever the text is non-empty, as set in onTextChanged. It controls the icon area, the
     * password toggle and the wider right padding.
     */
    boolean isInputIconVisible;

    private int gravity;

    /**
     * Holds -1 for none, the bare password variation, or the text class combined with a variation.
     * setInputType, drawInput and afterTextChanged compare against these exact values.
     */
    private int inputType;

    /**
     * Pixels, applied with COMPLEX_UNIT_PX in drawInput.
     */
    private float textSize;

    /**
     * Fifteen lines is the maximum when the layout gives none.
     */
    private int maxLines = 15;

    private boolean hasDivider;

    private boolean isBarcode;

    private boolean isPasswordVisible;

    /**
     * Zero means no fixed line count is applied.
     */
    private int lines = 0;

    /**
     * Pixel height for the inner edit text; any negative value means wrap content.
     */
    private int height = -1;

    private int imeOption = -10516135;

    /**
     * Holds the last barcode, phone or email result and its message for callers of getValidation.
     * The default non-empty check leaves it untouched.
     */
    private InputValidation validation = new InputValidation();

    /**
     * Bar whose height is animated to mark whether the password is shown or hidden.
     */
    private View passwordVisibilityLine;

    public MaterialInput(Context context) {
        super(context);
        // the same default text size as a layout without the textSize attribute gets
        textSize = (int) getResources().getDimension(R.dimen.text_size_small);
        init(context);
    }

    public MaterialInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Copies the layout attributes into fields before the child views exist, then init(context)
     * inflates the views and draws them from those fields.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MaterialInput, 0, 0);
        hintStr = a.getString(R.styleable.MaterialInput_inputHint);
        // Enum mapping: -1 none, 1 multi-line, 2 email, 3 phone, 5 person name. Any other value
        // means password, stored as the bare variation that setInputType and drawInput check.
        int attrInputType = a.getInt(R.styleable.MaterialInput_inputKind, -1);
        if (attrInputType == -1) {
            inputType = -1;
        } else if (attrInputType == 1) {
            inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT;
        } else if (attrInputType == 3) {
            // TYPE_CLASS_PHONE is 3 and TYPE_CLASS_TEXT is 1, so the OR is just 3, which is the
            // value the phone case in afterTextChanged matches.
            inputType = InputType.TYPE_CLASS_PHONE | InputType.TYPE_CLASS_TEXT;
        } else if (attrInputType == 2) {
            // 0x20 | 0x01 gives 0x21, the exact value the email case in afterTextChanged checks.
            inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT;
        } else if (attrInputType == 5) {
            inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_CLASS_TEXT;
        } else {
            inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        gravity = a.getInteger(R.styleable.MaterialInput_inputGravity, Gravity.CENTER);

        icon = a.getResourceId(R.styleable.MaterialInput_inputIcon, 0);
        maxLines = a.getInteger(R.styleable.MaterialInput_inputMaxLines, maxLines);
        lines = a.getInteger(R.styleable.MaterialInput_inputLines, lines);
        height = a.getDimensionPixelSize(R.styleable.MaterialInput_inputHeight, -1);
        // Stored as pixels; without the attribute, the small text size dimension is used.
        textSize = a.getDimensionPixelSize(R.styleable.MaterialInput_inputTextSize,
                (int) getResources().getDimension(R.dimen.text_size_small));
        isImportant = a.getBoolean(R.styleable.MaterialInput_inputImportant, isImportant);
        a.recycle();
        init(context);
    }

    private void init(Context context) {
        // Attaching to this layout lets the findViewById calls below resolve the inflated
        // children, and every later method assumes these fields are set.
        LayoutInflater.from(context).inflate(R.layout.view_input, this, true);
        inputIcon = findViewById(R.id.input_icon);
        inputIconRoot = findViewById(R.id.input_icon_root);
        importantIcon = findViewById(R.id.important_img);
        errorText = findViewById(R.id.error_text);
        input = findViewById(R.id.input);
        inputRoot = findViewById(R.id.input_main_root);
        passwordVisibilityLine = findViewById(R.id.password_visibility_line);
        showPass = findViewById(R.id.show_password);
        input.addTextChangedListener(this);
        input.setOnClickListener(this);
        showPass.setOnClickListener(this);
        input.setOnFocusChangeListener(this);
        // a type from the layout's attributes is applied to the inner edit text as setInputType does
        if (inputType > 0)
            setInputType(inputType);
        // Applies the stored field: center when the layout omits the attribute, and the field's
        // default of zero in the context-only constructor.
        setGravity(gravity);
        drawInput();
        invalidate();
        requestLayout();
    }

    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
        input.setGravity(gravity);
    }

    public void setHint(String text) {
        hintStr = text;
        drawInput();
    }

    /**
     * Unlike setHint, this changes only the hint and does not run a full redraw.
     */
    public void setOnlyHint(String text) {
        hintStr = text;
        input.setHint(text);
    }

    /**
     * The password variation is applied as plain text plus a PasswordTransformationMethod, so the
     * characters are masked while the stored type stays the bare variation that drawInput checks
     * for the toggle. Other types get the text class added, so 0x20 becomes 0x21.
     */
    public void setInputType(int inputType) {
        this.inputType = inputType;
        if (inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            setTransformationMethod(new PasswordTransformationMethod());
        } else {
            input.setInputType(inputType == InputType.TYPE_CLASS_TEXT ?
                    inputType : InputType.TYPE_CLASS_TEXT | inputType);
        }
        drawInput();
    }

    public void setTransformationMethod(TransformationMethod method) {
        input.setTransformationMethod(method);
    }

    public void setIconSource(int src) {
        icon = src;
        drawInput();
    }

    public void setImportant(boolean isImportant) {
        this.isImportant = isImportant;
        drawInput();
    }

    /**
     * A valid field is also marked important, so the redraw shows the tick with the smaller
     * padding.
     */
    public void setValid(boolean valid) {
        isValid = valid;
        if (isValid)
            isImportant = true;
        validation.setValid(isValid);
        drawInput();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        drawInput();
    }

    public void setError(String text) {
        error = text;
        isErrorVisible = true;
        drawInput();
    }

    /**
     * No redraw happens here; the flag is read on the next text change.
     */
    public void setHasDivider(boolean hasDivider) {
        this.hasDivider = hasDivider;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        drawInput();
    }

    /**
     * Zero is ignored, so once a line count is set, this method cannot clear it.
     */
    public void setLines(int lines) {
        if (lines == 0) return;
        this.lines = lines;
        drawInput();
    }

    private void setMainRootBackground(@DrawableRes int background) {
        inputRoot.setBackgroundResource(background);
    }

    private void setInputIconColor(@ColorRes int color) {
        inputIcon.setColorFilter(ContextCompat.getColor(getContext(),
                color), PorterDuff.Mode.SRC_IN);
    }

    /**
     * The inner edit text must sit in a RelativeLayout, since its layout params are cast to that
     * type.
     */
    private void setHeight() {
        LayoutParams layoutParams = (RelativeLayout.LayoutParams) input.getLayoutParams();
        layoutParams.height = height < 0 ? LayoutParams.WRAP_CONTENT : height;
        input.setLayoutParams(layoutParams);
    }

    /**
     * Skips the full redraw when the option is unchanged.
     */
    public void setImeOption(int imeOption) {
        if (this.imeOption == imeOption) return;
        this.imeOption = imeOption;
        drawInput();
    }

    /**
     * Applies the option directly, without running the rest of drawInput.
     */
    public void setOnlyImeOption(int imeOption) {
        if (this.imeOption == imeOption) return;
        this.imeOption = imeOption;
        input.setImeOptions(imeOption);
    }

    /**
     * Read on the next text change, where the barcode check then takes precedence over the input
     * type.
     */
    public void setIsBarcode(boolean isBarcode) {
        this.isBarcode = isBarcode;
    }

    public void setRawInputType(int rawInputType) {
        input.setRawInputType(rawInputType);
    }

    /**
     * Rebuilds every part of the view from the fields, so each setter can change one field and
     * then call it. It does more work than miniDrawInput.
     */
    private void drawInput() {
        // -10516135 marks that no IME option has been set
        if (imeOption != -10516135)
            input.setImeOptions(imeOption);

        setHeight();

        // The tick with six dp padding shows whenever the text is valid. Otherwise the important
        // circle with eleven dp padding is visible only for important fields, and for other fields
        // it is invisible but keeps its space.
        if (isValid && !isImportant) {
            int padding = getResources().getDimensionPixelSize(R.dimen.six_dp);
            importantIcon.setVisibility(VISIBLE);
            importantIcon.setImageResource(R.drawable.ic_tick);
            importantIcon.setPadding(padding, padding, padding, padding);
        } else {
            int padding = getResources().getDimensionPixelSize(isValid ? R.dimen.six_dp : R.dimen.eleven_dp);
            importantIcon.setPadding(padding, padding, padding, padding);
            importantIcon.setVisibility(isValid | isImportant ? VISIBLE : INVISIBLE);
            importantIcon.setImageResource(isValid ? R.drawable.ic_tick : R.drawable.important_circle);
        }


        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        input.setHint(hintStr);
        input.setMaxLines(maxLines);

        if (lines != 0)
            input.setLines(lines);

        if (icon != 0)
            inputIcon.setImageResource(icon);

        // Tints the leading icon with the error colour while an error is shown, and the success
        // colour otherwise.
        setInputIconColor(isErrorVisible ? R.color.error_input_color : R.color.success_input_color);

        inputIconRoot.setVisibility(isInputIconVisible ? VISIBLE : GONE);

        // The password toggle follows the icon area, so it appears only for password fields that
        // contain text.
        if (inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            showPass.setVisibility(isInputIconVisible ? VISIBLE : GONE);
        } else {
            showPass.setVisibility(GONE);
        }

        // The wider right padding leaves room for the icon area while text is present.
        int dimensionPixelSize = getResources().getDimensionPixelSize(isInputIconVisible ?
                R.dimen.input_padding_right : R.dimen.sixteen_dp);
        input.setPadding(input.getPaddingLeft(), input.getPaddingTop(),
                dimensionPixelSize, input.getPaddingBottom());

        errorText.setText(error);
        errorText.setVisibility(isErrorVisible ? VISIBLE : INVISIBLE);

        // set background
        setMainRootBackground(isErrorVisible ?
                InputBackground.ERROR :
                (input.hasFocus() ? InputBackground.ACTIVE : InputBackground.DEFAULT));

        invalidate();
        requestLayout();
    }

    /**
     * Null becomes an empty string. The change still runs the text watcher, so it clears any error
     * and revalidates.
     */
    public void setText(String str) {
        str = (str == null) ? "" : str;
        input.setText(str);
    }

    /**
     * Refreshes only what a text edit can change: background, error visibility, icon area, toggle
     * and right padding. It skips visibility and padding calls whose value is already in place.
     */
    private void miniDrawInput() {
        int newBackground = isErrorVisible ?
                InputBackground.ERROR :
                (input.hasFocus() ? InputBackground.ACTIVE : InputBackground.DEFAULT);

        int newErrorTextVisibility = isErrorVisible ? VISIBLE : INVISIBLE;
        int newInputIconRootVisibility = isInputIconVisible ? VISIBLE : GONE;

        int newInputPaddingRight = getResources().getDimensionPixelSize(isInputIconVisible ?
                R.dimen.input_padding_right : R.dimen.sixteen_dp);

        // The toggle is updated only when the icon area changes visibility, which happens as the
        // text goes from empty to non-empty or back.
        if (inputIconRoot.getVisibility() != newInputIconRootVisibility) {
            inputIconRoot.setVisibility(newInputIconRootVisibility);
            if (inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                showPass.setVisibility(newInputIconRootVisibility);
            } else {
                showPass.setVisibility(GONE);
            }

        }
        if (errorText.getVisibility() != newErrorTextVisibility) {
            errorText.setVisibility(newErrorTextVisibility);
        }
        setMainRootBackground(newBackground);
        setInputIconColor(isErrorVisible ?
                R.color.error_input_color : R.color.success_input_color);
        if (newInputPaddingRight != input.getPaddingRight()) {
            input.setPadding(input.getPaddingLeft(), input.getPaddingTop(),
                    newInputPaddingRight, input.getPaddingBottom());
        }
    }

    public Editable getText() {
        return input.getText();
    }

    public String getStringText() {
        return getText().toString();
    }

    /**
     * Runs on every edit of the inner text, including edits made through setText.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit hides the current error; a new setError call is needed to show it again.
        isErrorVisible = false;
        isInputIconVisible = s.toString().length() > 0;
        miniDrawInput();
        if (onTextChangeListener != null)
            onTextChangeListener.onTextChange(s.toString());

        // Removing the watcher first keeps setText from re-entering onTextChanged. The cursor then
        // moves to the end of the reformatted text. Only digits, at most 18 of them so that they
        // fit a long, are reformatted; any other text is left as typed.
        String digits = input.getText().toString().trim().replace(",", "");
        // For example, "1,2345" has its commas stripped to "12345", which is parsed as 12345 and
        // replaced with what TextUtils.getPrice returns.
        if (hasDivider
                && !digits.equals("") && digits.length() <= 18 && android.text.TextUtils.isDigitsOnly(digits)) {

            input.removeTextChangedListener(this);

            input.setText(TextUtils.getPrice(
                    Long.parseLong(digits))
            );

            input.setSelection(input.getText().toString().length());

            input.addTextChangedListener(this);
        }

        // count below before means characters were removed; for example, one backspace gives
        // before 1 and count 0. The listener gets the new length while the watcher is detached,
        // and the cursor is then moved to the end.
        if (onRemoveTextChangeListener != null && (count < before)) {
            input.removeTextChangedListener(this);
            onRemoveTextChangeListener.onRemove(s.length());
            input.setSelection(input.getText().toString().length());
            input.addTextChangedListener(this);
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Barcode mode overrides the input type checks. The validation object is updated on every
        // edit, but the view redraws only when validity flips.
        if (isBarcode) {
            boolean valid = isBarcodeValid(editable.toString().trim());
            validation.setValid(valid);
            validation.setMessage(getContext().getString(R.string.error_bad_input_barcode));

            if (valid == isValid) return;
            isValid = valid;
            drawInput();
            return;
        }
        switch (inputType) {
            // Matches fields set up as phone, since the stored phone type equals TYPE_CLASS_PHONE.
            case InputType.TYPE_CLASS_PHONE:
                boolean valid = isPhoneValid(editable.toString().trim());
                validation.setValid(valid);
                validation.setMessage(getContext().getString(R.string.error_bad_input_phone_number));

                if (valid == isValid) return;
                isValid = valid;
                drawInput();
                break;
            // Matches the stored email type, 0x21.
            case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT:
                valid = isEmailValid(editable.toString().trim());
                validation.setValid(valid);
                validation.setMessage(getContext().getString(R.string.error_bad_input_email));

                if (valid == isValid) return;
                isValid = valid;
                drawInput();
                break;
            // Any other type, including password and multi-line, is valid once the trimmed text is
            // non-empty, and the validation object is not updated here.
            default:
                boolean newValidValue = editable.toString().trim().length() > 0;
                if (newValidValue == isValid) return;
                isValid = newValidValue;
                drawInput();
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The field starts non-null, and the null check recreates it if it is ever cleared.
     */
    public InputValidation getValidation() {
        return validation == null ?
                validation = new InputValidation() : validation;
    }

    private boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * EAN-13 style checksum: after hyphens are removed there must be 13 characters. Odd indices
     * weigh 3 and even indices 1, and the sum must be a multiple of 10. For "4006381333931" the
     * sum is 90, so it is valid. A non-digit character makes the code invalid.
     */
    private boolean isBarcodeValid(String code) {
        code = code.replace("-", "").trim();
        if (code.length() != 13) return false;
        char[] codeArray = code.toCharArray();
        int sum = 0;
        for (int i = 0; i < codeArray.length; i++) {
            if (!Character.isDigit(codeArray[i])) return false;
            sum += (Integer.valueOf(String.valueOf(codeArray[i])) * (i % 2 != 0 ? 3 : 1));
        }
        return sum % 10 == 0;
    }

    /**
     * Checks only the "09" prefix and a total length of 11, so "09123456789" passes and
     * "0912345678" fails.
     */
    private boolean isPhoneValid(String phone) {
        if (!phone.startsWith("09")) return false;
        return phone.length() == 11;
    }

    /**
     * Goes straight to the inner edit text, so editor actions never pass through this class.
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        input.setOnEditorActionListener(listener);
    }

    /**
     * Overloads View's method with this class's own listener type. The inner edit text keeps this
     * class as its focus listener, and the stored listener is called from onFocusChange and
     * onClick.
     */
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    public void setOnRemoveTextChangeListener(OnRemoveTextChangeListener onRemoveTextChangeListener) {
        this.onRemoveTextChangeListener = onRemoveTextChangeListener;
    }

    public void removeOnRemoveTextChangeListener() {
        this.onRemoveTextChangeListener = null;
    }

    public void removeTextChangeListener() {
        this.onTextChangeListener = null;
    }

    /**
     * The outer listener hears every focus change first. After that, a visible error keeps its
     * background; otherwise focus gives ACTIVE, and losing focus gives SUCCESS or DEFAULT
     * depending on validity.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (onFocusChangeListener != null)
            onFocusChangeListener.onFocusChange(this, hasFocus);

        if (isErrorVisible) return;

        if (hasFocus)
            setMainRootBackground(InputBackground.ACTIVE);
        else {
            setMainRootBackground(isValid ? InputBackground.SUCCESS : InputBackground.DEFAULT);
        }

    }

    public void setSelection(int index) {
        input.setSelection(index);
    }

    public void setSelection(int start, int stop) {
        input.setSelection(start, stop);
    }

    /**
     * Handles both the toggle and the edit text. A click on the text is reported to the outer
     * listener as focus gained, even when focus did not change.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.show_password) {
            isPasswordVisible = !isPasswordVisible;
            showPassword(isPasswordVisible);
            return;
        }
        if (onFocusChangeListener != null)
            onFocusChangeListener.onFocusChange(this, true);

    }

    /**
     * A null transformation shows the raw characters, and the cursor is then put at the end of the
     * text.
     */
    private void showPassword(boolean isVisible) {
        animatePasswordVisibility(isVisible);
        setTransformationMethod(isVisible ? null : new PasswordTransformationMethod());
        input.setSelection(input.getText().length());
    }

    public interface OnFocusChangeListener {
        void onFocusChange(MaterialInput v, boolean hasFocus);
    }

    public interface OnTextChangeListener {
        void onTextChange(String s);
    }

    public interface OnRemoveTextChangeListener {
        void onRemove(int length);
    }

    /**
     * Showing grows the line from 0 to the icon_size2 pixel height and hiding shrinks it back,
     * over 200 ms. Each frame writes the height into the line's RelativeLayout params.
     */
    private void animatePasswordVisibility(boolean isShow) {
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(isShow ? 0 :
                        getResources().getDimensionPixelSize(R.dimen.icon_size2),
                isShow ? getResources().getDimensionPixelSize(R.dimen.icon_size2) : 0);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(animation -> {
            LayoutParams layoutParams = (RelativeLayout.LayoutParams) passwordVisibilityLine.getLayoutParams();
            layoutParams.height = (int) animation.getAnimatedValue();
            passwordVisibilityLine.setLayoutParams(layoutParams);
        });
        valueAnimator.start();
    }

    /**
     * Also selects all the text on every later focus, not just now.
     */
    public void setSelectAll() {
        input.setSelectAllOnFocus(true);
        input.selectAll();
    }

    /**
     * Replaces every filter on the inner edit text with a single length limit.
     */
    public void setMaxLength(int length) {
        input.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(length)
        });
    }
}
