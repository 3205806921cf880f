// Stand-in for m.pedram.formview.edittext.FormsEditText of the FormView font library.
package m.pedram.formview.edittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The edit text that FormsView sets fonts on; subclasses apply the font.
 */
public class FormsEditText extends AppCompatEditText {

    public FormsEditText(Context context) {
        super(context);
    }

    public FormsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormsEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
