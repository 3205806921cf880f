/*
 * A form dialog for adding or editing a book. It collects a Persian and an English name, a
 * barcode, an author, a price, a category and an uploaded image id, checks them, and passes a new
 * Book to the add listener. Callers configure it with the chained setters before show(). show()
 * fills the form from any book passed to setBook, and hide() clears every field and drops that
 * book. The ViewHolder owns the views and the form state (the image and category ids and the
 * loading flags), while the outer class holds the listeners and the activity used for error
 * strings and toasts. Dashes are inserted into the barcode through the input's text-change
 * callbacks.
 */
package com.allavo.bookshop.inventory.ui.component.materialdialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.book.Book;
import com.allavo.bookshop.inventory.data.model.book.Category;
import com.allavo.bookshop.inventory.ui.activities.BaseActivity;
import com.allavo.bookshop.inventory.ui.component.input.MaterialInput;
import com.allavo.bookshop.inventory.ui.component.selector.Data;
import com.allavo.bookshop.inventory.ui.component.selector.SelectorMenuView;
import com.allavo.bookshop.inventory.utilities.ImageUtils;
import com.allavo.bookshop.inventory.utilities.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class AddBookDialog extends MaterialDialog<AddBookDialog.ViewHolder> {

    /**
     * Used to track the keyboard and, in isValid, to fetch error strings and show toasts through a
     * cast to BaseActivity. Accepting the form therefore needs setActivity to have been called
     * with a BaseActivity.
     */
    private Activity activity;
    private Handler handler;
    private OnChangeImageButtonClickListener onChangeImageButtonClickListener;
    private OnAddBookClickListener onItemClickListener;
    private OnBarcodeScanClickListener onBarcodeScanClickListener;
    private List<Category> categories;
    /**
     * Updated only by the keyboard listener registered in show(); hide() reads it to decide
     * whether the keyboard must be dismissed as well.
     */
    private boolean isKeyboardOpen;
    private boolean isKeyboardListenerSet;
    /**
     * Book being edited; it is read by show() to fill the form and by onAcceptButtonClick for its
     * id, and it is cleared by refresh(), so it applies to one show/hide cycle only.
     */
    private Book book;

    /**
     * Each constructor builds the dialog at once with the add-book layout, so getViewHolder() is
     * available to the setters right after construction.
     */
    public AddBookDialog(Context context) {
        super(context);
        build();
    }

    public AddBookDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public AddBookDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    @Override
    protected ViewHolder onCreateView(int layoutId) {
        return new AddBookDialog.ViewHolder(getSpecialLayout(layoutId));
    }

    @Override
    protected void onBindView(ViewHolder viewHolder) {
        // Caps the form's height; the argument is passed through to the base class as given.
        setMaxHeight(viewHolder.infoRoot, 70);
        // The category menu is filled here from the current categories, so categories must be set
        // before the view is bound for them to appear.
        viewHolder.configMenu();
    }

    /**
     * Hides the soft keyboard using the window token of the given view, then clears that view's
     * focus so the keyboard is not reopened for it.
     */
    private void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    @Override
    public void show() {
        // The callback sets up the inputs once and then, in an edit, copies the preset book into
        // the fields.
        super.specialShow(() -> {
            getViewHolder().configInputs();
            if (book != null) {
                getViewHolder().setBookInfo(book);
            }
        }, getViewHolder().infoRoot);

        // The keyboard state is tracked only when an activity was given, with one listener for
        // all shows. Without one, isKeyboardOpen stays false and hide never dismisses the keyboard.
        if (activity != null && !isKeyboardListenerSet) {
            isKeyboardListenerSet = true;
            KeyboardVisibilityEvent.setEventListener(activity, isOpen -> isKeyboardOpen = isOpen);
        }
    }

    @Override
    public void hide() {
        // When the keyboard is open, the hide animation's callback also dismisses it before the
        // form is cleared. Otherwise only the form is cleared.
        if (isKeyboardOpen)
            specialHide(getViewHolder().infoRoot, () -> {
                hideKeyboardFrom(getContext(), getRootView());
                refreshInfo();
            });
        else
            super.specialHide(getViewHolder().infoRoot, this::refreshInfo);
    }

    @Override
    public void onClick(View v) {
        // Any click that reaches the dialog itself both runs the base handling and closes the
        // dialog, which also resets the form.
        super.onClick(v);
        hide();
    }

    public AddBookDialog setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public AddBookDialog setBookCategories(List<Category> categories) {
        this.categories = categories;
        return this;
    }

    public AddBookDialog setBook(Book book) {
        this.book = book;
        return this;
    }

    public AddBookDialog setOnChangeBookImageButtonClickListener(OnChangeImageButtonClickListener onChangeImageButtonClickListener) {
        this.onChangeImageButtonClickListener = onChangeImageButtonClickListener;
        return this;
    }

    public AddBookDialog setOnBarcodeScanClickListener(OnBarcodeScanClickListener onBarcodeScanClickListener) {
        this.onBarcodeScanClickListener = onBarcodeScanClickListener;
        return this;
    }

    public AddBookDialog setOnAddBookClickListener(OnAddBookClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public AddBookDialog setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Builds from the add-book layout. It is called from every constructor and again from
     * notifyDataChange.
     */
    public void build() {
        build(R.layout.material_dialog_add_book);
    }

    /**
     * Switches between the "has image" and "no image" panels without changing the recorded image
     * id.
     */
    public AddBookDialog setHasImage(boolean hasImage) {
        getViewHolder().setImageRootStatus(hasImage);
        return this;
    }

    /**
     * Records an uploaded image: its shown name, the id sent with the book, and the local file
     * shown as a preview.
     */
    public AddBookDialog setImageName(String name, int imageId, File file) {
        getViewHolder().setImageInfo(name, imageId, file);
        return this;
    }

    /**
     * Rebuilds the dialog. Categories set after construction only reach the selector menu through
     * configMenu, which runs from onBindView.
     */
    public void notifyDataChange() {
        build();
    }

    /**
     * Clears every input and the preset book; hide() calls this after its animation.
     */
    public AddBookDialog refreshInfo() {
        getViewHolder().refresh();
        return this;
    }

    /**
     * Returns true when the back press was used up by closing an open category menu. A false
     * result leaves the back press to the caller.
     */
    public boolean handleOnBackPressed() {
        if (getViewHolder().selectorMenuView.isShow()) {
            getViewHolder().selectorMenuView.hide();
            return true;
        }
        return false;
    }

    /**
     * Does nothing while no view holder exists. Otherwise it swaps the accept button's icon for a
     * spinner, and while it shows, repeated accept taps are ignored.
     */
    public void showLoading(boolean isLoading) {
        if (getViewHolder() != null)
            getViewHolder().showLoading(isLoading);
    }

    /**
     * Does nothing while no view holder exists. While true, isValid refuses the form with a
     * warning toast.
     */
    public void showUploadImageLoading(boolean isLoading) {
        if (getViewHolder() != null)
            getViewHolder().showUploadImageLoading(isLoading);
    }

    /**
     * Goes through setIsbn, so a scanned barcode of digits is shown with the same dashes as typed
     * input.
     */
    public void setBarcode(String barcode) {
        getViewHolder().setIsbn(barcode);
    }

    public interface OnChangeImageButtonClickListener {
        void onChangeImageButtonClick();
    }

    public interface OnAddBookClickListener {
        void onAddBookClick(Book book);
    }

    public interface OnBarcodeScanClickListener {
        void onBarcodeScanClick();
    }

    /**
     * Binds the views of the add-book layout and owns the form state. It also listens to the
     * barcode input to add and remove dashes.
     */
    class ViewHolder extends MaterialDialog.ViewHolder implements MaterialInput.OnTextChangeListener, MaterialInput.OnRemoveTextChangeListener {

        private MaterialInput bookNamePersian,
                bookNameEnglish,
                bookBarcode,
                bookWriter,
                bookPrice;

        private AppCompatTextView categorySelectorName, imageName;
        private AppCompatImageView bookImage, tempBookImage, uploadImageTickImg, editBtnImg;
        private ProgressBar uploadImageLoading, loading;
        private RelativeLayout infoRoot, hasImageRoot, noImageRoot;
        private SelectorMenuView selectorMenuView;
        private NestedScrollView scroller;
        private View cover, changeImgBtn;

        /**
         * -1 means no image or category chosen yet; isValid rejects the form while either is still
         * -1, and refresh() puts both back to -1.
         */
        private int imageId = -1,
                categoryId = -1;

        /**
         * isInfoSet makes configInputs run once per holder. isUploadImageLoading blocks accepting,
         * and isLoading makes accept taps do nothing.
         */
        private boolean isInfoSet, isUploadImageLoading, isLoading;

        ViewHolder(View view) {
            super(view);
            bookNamePersian = view.findViewById(R.id.book_name_persian);
            infoRoot = view.findViewById(R.id.add_book_main_root);
            bookImage = view.findViewById(R.id.uploaded_book_image);
            bookNameEnglish = view.findViewById(R.id.book_name_english);
            tempBookImage = view.findViewById(R.id.temp_book_image);
            scroller = view.findViewById(R.id.add_book_dialog_scroller);
            uploadImageTickImg = view.findViewById(R.id.add_booK_tick_icon);
            uploadImageLoading = view.findViewById(R.id.upload_image_loading);
            editBtnImg = view.findViewById(R.id.edit_btn_img);
            categorySelectorName = view.findViewById(R.id.category_selector_title);
            bookBarcode = view.findViewById(R.id.book_qr_code);
            bookWriter = view.findViewById(R.id.writer_name);
            selectorMenuView = view.findViewById(R.id.category_menu_view);
            cover = view.findViewById(R.id.add_book_menu_cover);
            loading = view.findViewById(R.id.edit_btn_loading);
            bookPrice = view.findViewById(R.id.book_price);
            noImageRoot = view.findViewById(R.id.no_image_root);
            hasImageRoot = view.findViewById(R.id.has_image_root);
            imageName = view.findViewById(R.id.book_image_name);

            // The scan button only notifies the listener; the scanned value is expected back
            // through setBarcode.
            findViewById(R.id.scan_barcode_btn).setOnClickListener(view1 -> {
                if (onBarcodeScanClickListener != null)
                    onBarcodeScanClickListener.onBarcodeScanClick();
            });

            RelativeLayout rootBtn = view.findViewById(R.id.add_book_dialog_root);
            // Tapping the dialog's outer root closes it just like the close button.
            rootBtn.setOnClickListener(view1 -> hide());

            RelativeLayout acceptBtn = view.findViewById(R.id.next_btn_root);
            acceptBtn.setOnClickListener(view12 -> onAcceptButtonClick());

            changeImgBtn = view.findViewById(R.id.change_book_image_button);
            changeImgBtn.setOnClickListener(view1 -> {
                if (onChangeImageButtonClickListener != null)
                    onChangeImageButtonClickListener.onChangeImageButtonClick();
            });

            // Starts with the spinner hidden and isLoading false, so the accept button is active.
            showLoading(false);

            AppCompatImageView closeBtn = view.findViewById(R.id.add_book_close_btn);
            closeBtn.setOnClickListener(v -> hide());

            AppCompatImageView deleteImg = view.findViewById(R.id.delete_img);
            // Deleting the image fires the same listener as the change-image button; neither
            // resets imageId here.
            deleteImg.setOnClickListener(v -> {
                if (onChangeImageButtonClickListener != null)
                    onChangeImageButtonClickListener.onChangeImageButtonClick();
            });

            RelativeLayout categorySelector = view.findViewById(R.id.category_selector);
            // The title row and its icon both open the category menu.
            categorySelector.setOnClickListener(v -> selectorMenuView.show());
            AppCompatImageView categorySelectorIcon = view.findViewById(R.id.category_selector_btn);
            categorySelectorIcon.setOnClickListener(v -> selectorMenuView.show());
        }

        private void configMenu() {
            // With no categories set, the menu is left unfilled and selecting a category is not
            // possible.
            if (categories == null)
                return;

            // The selection callback receives the list and the tapped position and forwards the
            // item at that position.
            selectorMenuView.setSelects(cover, convertData(categories), (items, position) -> onCategorySelect(items.get(position)));
        }

        /**
         * Stores the chosen id for the Book, shows the name in the selector title, and closes the
         * menu.
         */
        private void onCategorySelect(Data data) {
            categoryId = data.getId();
            categorySelectorName.setText(data.getName());
            selectorMenuView.hide();
        }

        /**
         * Maps each Category to a Data item with the same id and name, keeping the list order.
         */
        private List<Data> convertData(List<Category> categories) {
            List<Data> data = new ArrayList<>();
            for (Category category : categories)
                data.add(new Data(category.getId(), category.getName()));

            return data;
        }

        /**
         * Shows either the spinner or the tick icon, never both, and records the state for
         * isValid.
         */
        private void showUploadImageLoading(boolean isLoading) {
            uploadImageLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            uploadImageTickImg.setVisibility(isLoading ? View.GONE : View.VISIBLE);
            isUploadImageLoading = isLoading;
        }

        /**
         * The flag is set before the posted work runs, so a second show() cannot queue the setup
         * twice.
         */
        private void configInputs() {
            if (isInfoSet)
                return;

            isInfoSet = true;
            // Deferred to the view's message queue, so it runs after work already posted there.
            infoRoot.post(() -> {
                bookNamePersian.setOnlyImeOption(EditorInfo.IME_ACTION_NEXT);
                bookNameEnglish.setOnlyImeOption(EditorInfo.IME_ACTION_NEXT);
                bookBarcode.setOnlyImeOption(EditorInfo.IME_ACTION_NEXT);
                bookWriter.setOnlyImeOption(EditorInfo.IME_ACTION_NEXT);
                bookPrice.setOnlyImeOption(EditorInfo.IME_ACTION_DONE);
                bookNamePersian.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                bookNameEnglish.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                bookWriter.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                bookBarcode.setInputType(InputType.TYPE_CLASS_NUMBER);
                bookPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
                bookBarcode.setOnTextChangeListener(this);
                bookBarcode.setOnRemoveTextChangeListener(this);
                // 17 fits 13 digits plus the four dashes added by onTextChange, e.g.
                // 978-123-4567-89-0.
                bookBarcode.setMaxLength(17);
                bookPrice.setMaxLength(9);
                bookBarcode.setIsBarcode(true);
                bookPrice.setHasDivider(true);
            });
        }

        private void setBookInfo(Book info) {
            setBookNamePersian(info.getName());
            setBookNameEnglish(info.getNameEnglish());
            setBookImage(info.getBookImage());
            setBookCategory(info.getCategoryId(), info.getCategory());
            setBookPrice(info.getPrice());
            setImageInfo(info.getBookImageId());
            setBookWriter(info.getAuthorName());
            // posted after the input setup of configInputs, so that the dashes are inserted
            infoRoot.post(() -> setIsbn(info.getBarcode()));
        }

        /**
         * Every check runs rather than stopping at the first failure, so all errors are marked at
         * once. Focus ends on the last failing field. For example, with both names and the price
         * empty, focus goes to the price.
         */
        private boolean isValid() {
            boolean isValid = true;
            if (bookNamePersian.getStringText().equals("")) {
                bookNamePersian.setError(activity.getString(R.string.error_empty_book_name));
                bookNamePersian.requestFocus();
                isValid = false;
            }
            if (bookNameEnglish.getStringText().equals("")) {
                bookNameEnglish.setError(activity.getString(R.string.error_empty_book_name_en));
                bookNameEnglish.requestFocus();
                isValid = false;
            }
            if (imageId == -1) {
                ((BaseActivity) activity).toast(activity.getString(R.string.error_empty_book_image));
                imageName.requestFocus();
                isValid = false;
            }
            if (bookBarcode.getStringText().equals("")) {
                bookBarcode.setError(activity.getString(R.string.error_empty_book_barcode));
                bookBarcode.requestFocus();
                isValid = false;
            }
            if (bookWriter.getStringText().equals("")) {
                bookWriter.setError(activity.getString(R.string.error_empty_writer_name));
                bookWriter.requestFocus();
                isValid = false;
            }
            if (bookPrice.getStringText().equals("")) {
                bookPrice.setError(activity.getString(R.string.error_empty_book_price));
                bookPrice.requestFocus();
                isValid = false;
            }
            if (categoryId == -1) {
                ((BaseActivity) activity).toast(activity.getString(R.string.error_empty_category));
                categorySelectorName.requestFocus();
                isValid = false;
            }
            if (isUploadImageLoading) {
                ((BaseActivity) activity).warningToast(activity.getString(R.string.error_upload_image));
                imageName.requestFocus();
                isValid = false;
            }

            return isValid;
        }

        private void showLoading(boolean isLoading) {
            editBtnImg.setVisibility(isLoading ? View.GONE : View.VISIBLE);
            loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            this.isLoading = isLoading;
        }

        /**
         * The loading guard keeps a request already in progress from being sent again, and
         * validation must pass before any Book is built.
         */
        private void onAcceptButtonClick() {
            if (isLoading)
                return;

            if (!isValid())
                return;

            Book book = new Book();
            // In an edit the new Book carries the preset book's id; otherwise the id is left
            // unset.
            if (AddBookDialog.this.book != null)
                book.setId(AddBookDialog.this.book.getId());
            book.setNameEnglish(bookNameEnglish.getStringText());
            book.setName(bookNamePersian.getStringText());
            // Dashes added for display are removed, so "978-123-4567-89-0" is sent as
            // 9781234567890.
            book.setBarcode(bookBarcode.getStringText().replace("-", ""));
            book.setAuthorName(bookWriter.getStringText());
            book.setBookImageId(imageId);
            // Commas and surrounding spaces are stripped before parsing, so "120,000" becomes
            // 120000. Validation only guarantees the field is not empty.
            book.setPrice(Integer.parseInt(bookPrice.getStringText().replace(",", "").trim()));
            book.setCategoryId(categoryId);
            if (onItemClickListener != null)
                onItemClickListener.onAddBookClick(book);
        }

        private void refresh() {
            // Each field is cleared only when it holds text.
            if (!bookNamePersian.getStringText().equals(""))
                bookNamePersian.setText("");
            if (!bookNameEnglish.getStringText().equals(""))
                bookNameEnglish.setText("");
            if (!bookBarcode.getStringText().equals(""))
                bookBarcode.setText("");
            if (!bookWriter.getStringText().equals(""))
                bookWriter.setText("");
            if (!imageName.getText().toString().equals(""))
                imageName.setText("");
            if (!bookPrice.getText().toString().equals(""))
                bookPrice.setText("");

            // Returns the form to its blank state: no image or category, the default title,
            // scrolled to the top, the image panel swapped back, the menu closed and the
            // placeholder image shown again.
            imageId = -1;
            categoryId = -1;
            categorySelectorName.setText(R.string.select_event_txt);
            scroller.smoothScrollTo(0, 0);
            setImageRootStatus(false);
            selectorMenuView.hide();
            tempBookImage.setVisibility(View.VISIBLE);
            bookImage.setImageResource(0);
            // Dropping the preset book means the next show() opens an empty form unless setBook is
            // called again.
            AddBookDialog.this.book = null;
        }

        // Appends one character at a time so the dash formatting in onTextChange is applied.
        private void setIsbn(String text) {
            // The field is emptied first so the text is rebuilt from scratch. Each one-character
            // append fires onTextChange, and that is where the dashes are inserted. For example,
            // "9781234567890" ends up as "978-123-4567-89-0".
            bookBarcode.setText("");
            for (int i = 0; i < text.length(); i++) {
                bookBarcode.setText(bookBarcode.getText() + text.substring(i, i + 1));
                Log.d("ISBN_TAG", bookBarcode.getStringText());
            }
        }

        private void setBookNamePersian(String name) {
            bookNamePersian.setText(name);
        }

        private void setBookNameEnglish(String name) {
            bookNameEnglish.setText(name);
        }

        private void setBookPrice(int price) {
            bookPrice.setText(TextUtils.getPrice(price));
        }

        /**
         * Loads the image from its URL into the preview and hides the placeholder image.
         */
        private void setBookImage(String imageURL) {
            ImageUtils.setImage(imageURL, bookImage);
            tempBookImage.setVisibility(View.GONE);
        }

        /**
         * Used when filling from an existing book: it shows a fixed file name, records the id and
         * switches to the image panel, so the image check in isValid passes.
         */
        private void setImageInfo(int imageId) {
            imageName.setText("jelde_ketab.jpg");
            this.imageId = imageId;
            setImageRootStatus(true);
        }

        private void setBookWriter(String name) {
            bookWriter.setText(name);
        }

        /**
         * Sets the id and the shown name directly, without going through the selector menu.
         */
        private void setBookCategory(int categoryId, String categoryName) {
            this.categoryId = categoryId;
            categorySelectorName.setText(categoryName);
        }

        private void setImageInfo(String name, int imageId, File file) {
            imageName.setText(name);
            this.imageId = imageId;
            setImageRootStatus(true);
            setBookImage(file);
        }

        /**
         * Hides the placeholder image and shows the local file in the preview.
         */
        private void setBookImage(File imageFile) {
            tempBookImage.setVisibility(View.GONE);
            ImageUtils.setImage(imageFile, bookImage);
        }

        /**
         * The image panel and the no-image panel are mutually exclusive, and the change button
         * shows only when there is no image.
         */
        private void setImageRootStatus(boolean isVisible) {
            hasImageRoot.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            noImageRoot.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            changeImgBtn.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }

        // Inserts the ISBN group dashes as the barcode is typed.
        @Override
        public void onTextChange(String text) {
            // The check uses the length including earlier dashes. Typing "978" gives length 3 and
            // "978-"; the next dashes come at lengths 7, 12 and 15.
            int length = text.length();
            if(length == 3 || length == 7 || length == 12 || length == 15)
            {
                // The listener is detached during this setText so the code's own change does not
                // call back in. The cursor is then moved to the end.
                bookBarcode.removeTextChangeListener();
                bookBarcode.setText(text + "-");
                bookBarcode.setOnTextChangeListener(this);
                bookBarcode.setSelection(bookBarcode.getText().length());
            }
        }

        @Override
        public void onRemove(int length) {
            // On these lengths the text is cut to just before the character that precedes the last
            // dash. For example, "978-123-" becomes "978-12".
            if(length == 3 || length == 7 || length == 12 || length == 15)
            {
                bookBarcode.removeTextChangeListener();
                bookBarcode.setText(bookBarcode.getStringText().substring(0, bookBarcode.getStringText().lastIndexOf("-") - 1));
                bookBarcode.setOnTextChangeListener(this);
                bookBarcode.setSelection(bookBarcode.getText().length());
            }
        }
    }
}
