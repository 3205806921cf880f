// Stand-in for m.pedram.formview.FormsView of the FormView font library (no registry serves it).
package m.pedram.formview;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Puts the bold or the normal typeface on a text view.
 */
public class FormsView {

    private final Typeface bold;
    private final Typeface normal;
    private final boolean isBold;

    private FormsView(Builder builder) {
        bold = builder.bold;
        normal = builder.normal;
        isBold = builder.isBold;
    }

    public void setFont(TextView textView) {
        textView.setTypeface(isBold ? bold : normal);
    }

    public static class Builder {

        private Typeface bold;
        private Typeface normal;
        private boolean isBold;

        public Builder(Context context) {
        }

        public Builder setBold(Typeface bold) {
            this.bold = bold;
            return this;
        }

        public Builder setNormal(Typeface normal) {
            this.normal = normal;
            return this;
        }

        public Builder setIsBold(boolean isBold) {
            this.isBold = isBold;
            return this;
        }

        public FormsView build() {
            return new FormsView(this);
        }
    }
}
