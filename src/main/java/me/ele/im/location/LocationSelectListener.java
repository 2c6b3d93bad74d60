package me.ele.im.location;

/**
 * Told which item the user picked, such as a PoiItem from SuggestionAddressView.
 */
public interface LocationSelectListener<T> {
    void selectUpdate(T data);
}
