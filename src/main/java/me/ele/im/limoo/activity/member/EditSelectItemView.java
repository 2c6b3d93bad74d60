package me.ele.im.limoo.activity.member;

public class EditSelectItemView {
}
