package me.ele.im.location;

public class SuggestionAddressView {
}
