package com.allavo.bookshop.inventory.ui.component.input;

/**
 * The validity of an input and the message to show when it is not valid. An input counts as
 * valid until a check says otherwise.
 */
public class InputValidation {

    private boolean isValid = true;

    private String message;

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
