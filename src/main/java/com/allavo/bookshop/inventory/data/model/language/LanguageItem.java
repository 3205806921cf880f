package com.allavo.bookshop.inventory.data.model.language;

/**
 * One language of the language screen: its code ("fa" or "en"), the name shown and whether it is
 * the current one.
 */
public class LanguageItem {

    private String language;
    private String languageName;
    private boolean isSelect;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
