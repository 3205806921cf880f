// Stand-in for m.pedram.formview.textview.FormsTextView of the FormView font library.
package m.pedram.formview.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view that FormsView sets fonts on; subclasses apply the font.
 */
public class FormsTextView extends AppCompatTextView {

    public FormsTextView(Context context) {
        super(context);
    }

    public FormsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
